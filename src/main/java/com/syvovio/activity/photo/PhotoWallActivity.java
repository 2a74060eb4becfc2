/*
 * Shows the family photo wall and keeps its list in step across the server, the local database and
 * the session's UserAppConfig. onCreate10 asks the server for the list with code 40005 when
 * online, or fills the config from the database when offline. Pull-down refresh asks again with
 * 40006, and PhotoWallListCallback feeds each answer into saveLocalPhotos, updateAppConfigPhotos
 * or handleListResponse. The PhotoScrollView draws the tiles and runs select mode, and this
 * screen's buttons reach it through onClick. Adding a photo goes through the picker and then
 * UploadPhotoActivity under code 40001; returning from details under 40004 with haveDelete reloads
 * the list.
 */
package com.syvovio.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.PhotoWallApi;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.UserAppConfig;
import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.photo.refresh.PullDownScrollView;
import com.syvovio.activity.photo.refresh.RefreshHeaderView;
import com.syvovio.activity.widget.PhotoPickerDialog;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.event.ListenerRegistry;

import java.io.File;
import java.util.List;

public class PhotoWallActivity extends NetworkActivity implements
        View.OnClickListener, PullDownScrollView.RefreshListener {
    @ViewId(id = R.id.photo_wall_title)
    public TextView titleText;
    @ViewId(id = R.id.btn_back)
    private ImageButton backButton;
    @ViewId(id = R.id.add_photo)
    private ImageView addPhotoButton;
    @ViewId(id = R.id.select_all)
    public Button selectAllButton;
    @ViewId(id = R.id.cancel_all)
    public Button cancelAllButton;
    @ViewId(id = R.id.linearlayout_delete)
    public RelativeLayout deleteLayout;
    @ViewId(id = R.id.save_to_phone)
    public ImageButton saveToPhoneButton;
    @ViewId(id = R.id.delete_all_photo)
    public ImageButton deleteAllButton;
    /**
     * Grid of photo tiles that runs select mode, saving and deleting. initViews passes it this
     * activity through setmActivity.
     */
    @ViewId(id = R.id.my_scroll_view)
    PhotoScrollView scrollView;
    // 下拉刷新View
    PullDownScrollView pullDownView;

    /**
     * Created on first use by getPhotoPickerPopup; both the add button and onActivityResult go
     * through that method.
     */
    private PhotoPickerDialog photoPickerPopup;
    /**
     * Photo wall API client, taken from the shared ApiFactory when the activity object is
     * constructed.
     */
    private PhotoWallApi photoWallService = (PhotoWallApi) ApiFactory
            .getInstance().getApi(
                    ApiFactory.ServerType.CHCARE_PHOTOWALL_SERVER);
    private File selectedFile;

    /**
     * Read once at construction; saveLocalPhotos reads it again from the session before using it.
     */
    private Family family = UserSession.CurrentUser.getFamily();
    /**
     * Session config whose photo list the wall and the add-photo limit read; initViews creates one
     * if the session has none.
     */
    private UserAppConfig appConfig;
    /**
     * Static flag that any code can set. The next onResume or pull-down refresh reloads the grid
     * once and then clears it.
     */
    public static boolean needsRefresh = false;
    /**
     * Static, so it outlives this activity: only the first successful initial load in the process
     * writes the list to the database.
     */
    static boolean firstLoad = true;

    /**
     * Views must be wired before loading, because the offline branch calls the scroll view at once
     * and the server branch's callback calls it later.
     */
    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        initViews();
        if (ListenerRegistry.isNetworkConnected(this)) {
            // 40005: initial load from the server
            requestPhotoList(40005);
        } else {
            // Offline path: the config's list comes from the database. reloadPhotos is passed
            // false here, but true after a server load.
            loadLocalPhotos();
            scrollView.reloadPhotos(false);
        }
    }

    private void initViews() {
        saveToPhoneButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        cancelAllButton.setOnClickListener(this);
        // The screen starts outside select mode: add is shown, and select-all and cancel-all stay
        // hidden until tiles get selected.
        setAddPhotoVisible(View.VISIBLE);
        setSelectAllVisible(View.GONE);
        setCancelAllVisible(View.GONE);
        scrollView.setmActivity(this);
        appConfig = UserSession.CurrentUser.getAppConfig();
        if (appConfig == null) {
            // No saved config for this user yet: the wall keeps its list in a new one, whose
            // location settings are those the app applies when there is none.
            appConfig = new UserAppConfig();
            appConfig.setIsvisible(true);
            appConfig.setLocationUpdateTime(300000);
            UserSession.CurrentUser.setAppConfig(appConfig);
        }
        // A failure while wiring pull-down refresh is only logged, and the wall stays usable
        // without it.
        try {
            // 下拉刷新
            pullDownView = (PullDownScrollView) findViewById(R.id.refresh_root);
            pullDownView.setRefreshListener(this);
            pullDownView.setPullDownElastic(new RefreshHeaderView(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title shows only while the wall is empty: size 0 sets the photo_wall string, and any
     * other size clears the text.
     */
    public void updateTitle(int size) {
        if (size == 0) {
            titleText.setText(R.string.photo_wall);
        } else {
            titleText.setText("");
        }
    }

    public void setSelectAllVisible(int visible) {
        selectAllButton.setVisibility(visible);
    }

    public void setCancelAllVisible(int visible) {
        cancelAllButton.setVisibility(visible);
    }

    public void setAddPhotoVisible(int visible) {
        addPhotoButton.setVisibility(visible);
    }

    private void requestPhotoList(int queryMode) {
        try {
            // With no family nothing is requested and no loading dialog appears, so no callback
            // arrives for this call.
            if (family != null) {
                showLoadingDialog();
                photoWallService.getPhotoList(family.getID(),
                        new PhotoWallListCallback(this, queryMode));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is passed into the callback, which uses it to drop the local row and the tile once
     * the server confirms.
     */
    public void deletePhoto(int photoId) {
        showLoadingDialog();
        photoWallService.deletePhoto(photoId,
                new PhotoWallDeleteCallback(this, photoId));
    }

    /**
     * Removes the first entry with this id from the session's photo list and from the database,
     * then stores the list back. Any failure is only logged.
     */
    final void removeLocalPhoto(int photoId) {
        try {
            List<PhotoView> localList = UserSession.CurrentUser.getAppConfig().getPhotoViewList();
            for (int i = 0; i < localList.size(); i++) {
                if (photoId == localList.get(i).getID()) {
                    getDatabase().delete(localList.get(i));
                    // The loop breaks right after the removal, so the shifted indexes are never
                    // visited.
                    localList.remove(localList.get(i));
                    UserSession.CurrentUser.getAppConfig().setPhotoViewList(localList);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the result of a pull-down refresh. When nothing seems changed, it only stops the
     * refresh animation. Otherwise it syncs the database, replaces the config list and reloads the
     * grid. Any failure stops the refresh and shows a toast.
     */
    void handleListResponse(ResponseBean<?> responseBean) {
        try {
            List<PhotoView> photoViewList = (List<PhotoView>) responseBean
                    .getData();
            List<PhotoView> localList = UserSession.CurrentUser.getAppConfig().getPhotoViewList();
            int photoViewSize = photoViewList.size();
            int localListSize = localList.size();
            // Change is judged only by count and by the last item's ID. Server [3, 7, 9] against
            // local [3, 7, 9] returns early, while local [3, 7, 8] or [7, 9] goes on to a full
            // sync.
            if (photoViewSize == localListSize && photoViewSize != 0
                    && localListSize != 0) {
                if (photoViewList.get(photoViewSize - 1).getID() == localList
                        .get(localListSize - 1).getID()) {
                    pullDownView.finishRefresh();
                    return;
                }
            }
            saveLocalPhotos(photoViewList);
            updateAppConfigPhotos(photoViewList);
            scrollView.reloadPhotoList();
            pullDownView.finishRefresh();
        } catch (Exception e) {
            e.printStackTrace();
            pullDownView.finishRefresh();
            showToast("更新失败,请检查网络状态！");
        }
    }

    /**
     * Makes the family's rows in the database match the given server list by ID. It saves each
     * server photo not yet stored, then queries again and deletes each stored row that the server
     * list lacks. With server IDs 1, 2, 3 and stored IDs 2, 4, photos 1 and 3 are saved and 4 is
     * deleted.
     */
    void saveLocalPhotos(List<PhotoView> photoViewList) {
        family = UserSession.CurrentUser.getFamily();
        List<PhotoView> localList = null;
        if (family != null) {
            // Rows are scoped to the current family through the FID column, which is set on each
            // photo before it is saved.
            String whereClause = "FID" + "=" + family.getID();
            localList = getDatabase().query(PhotoView.class, true, whereClause,
                    null, null, null, null);
        }
        AppLog.info("PhotoWallActivity", "before--localList.size()=["
                + localList.size() + "]" + "list.size()=["
                + photoViewList.size() + "]");
        // 保存到数据库
        for (PhotoView photo : photoViewList) {
            photo.setFID(family.getID());
            boolean isSaved = false;
            if (localList != null) {
                for (PhotoView historyPoi : localList) {
                    if (historyPoi.getID() == photo.getID()) {
                        isSaved = true;

                        break;
                    }
                }
            }
            if (!isSaved) {
                try {
                    getDatabase().save(photo);
                    AppLog.info("PhotoWallActivity", "save to database success!!");
                } catch (Exception e) {
                    AppLog.error("PhotoWallActivity", "save to database Exception!!");
                    e.printStackTrace();
                }
            }
        }
        // The database is queried again so the delete pass also sees the rows just saved; those
        // are all in the server list, so they are kept.
        if (family != null) {
            String whereClause = "FID" + "=" + family.getID();
            localList = getDatabase().query(PhotoView.class, true, whereClause,
                    null, null, null, null);
        }
        AppLog.info("PhotoWallActivity", "after--localList.size()=["
                + localList.size() + "]" + "list.size()=["
                + photoViewList.size() + "]");
        // 删除数据库中与服务器不一致的
        if (localList != null) {
            for (PhotoView photo : localList) {
                boolean isSaved = false;
                for (PhotoView historyPoi : photoViewList) {
                    if (photo.getID() == historyPoi.getID()) {
                        isSaved = true;

                        break;
                    }
                }
                // Save and delete failures are logged per photo, so one bad row does not stop the
                // rest of the sync.
                if (!isSaved) {
                    try {
                        getDatabase().delete(photo);
                        AppLog.info("PhotoWallActivity",
                                "delete to database success!!");
                    } catch (Exception e) {
                        AppLog.info("PhotoWallActivity",
                                "delete to database Exception!!");

                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Offline load that copies the family's stored rows into the session config. With no family,
     * the config list is left as it was.
     */
    private void loadLocalPhotos() {

        Family family = UserSession.CurrentUser.getFamily();
        List<PhotoView> mPhotoViewList = null;
        if (family != null) {
            String whereClause = "FID" + "=" + family.getID();
            mPhotoViewList = getDatabase().query(PhotoView.class, true,
                    whereClause, null, null, null, null);
            if (mPhotoViewList != null) {
                AppLog.info("PhotoWallActivity",
                        "local photoViewList size=" + mPhotoViewList.size());
            } else {
                AppLog.info("PhotoWallActivity", "local photoViewList is null!!!!");
            }
            updateAppConfigPhotos(mPhotoViewList);
        }
    }

    /**
     * Replaces the config's list with the given one. If the field is still null, it fetches the
     * session config first.
     */
    void updateAppConfigPhotos(List<PhotoView> localList) {
        if (appConfig == null) {
            appConfig = UserSession.CurrentUser.getAppConfig();
        }
        if (appConfig != null) {
            appConfig.setPhotoViewList(localList);
        }
    }

    /**
     * Handles three kinds of return: the picker's gallery or camera result, the upload screen
     * (40001) and the details screen (40004). Any exception is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // 19001 / 19002: results of the photo picker
            if (requestCode == PhotoPickerDialog.REQUEST_GALLERY
                    || requestCode == PhotoPickerDialog.REQUEST_CAMERA) {
                // 0 is RESULT_CANCELED, so any other result code, not only RESULT_OK, counts as a
                // picked photo.
                if (resultCode != 0) {
                    // A gallery result carries a path in the filepath extra, while a camera result
                    // is resolved by the picker.
                    if (requestCode == PhotoPickerDialog.REQUEST_GALLERY) {
                        String filepath = intent.getStringExtra("filepath");
                        selectedFile = new File(filepath);
                    } else {
                        selectedFile = getPhotoPickerPopup().getPickedFile(intent,
                                requestCode);
                    }
                    if (selectedFile == null || !selectedFile.exists()) {
                        showToast(getResources().getString(
                                R.string.upload_failed));
                        return;
                    }
                    // The picked file is passed by path in the photo_file extra, which
                    // UploadPhotoActivity reads in onCreate10.
                    Intent uploadIntent = new Intent(PhotoWallActivity.this,
                            UploadPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("photo_file", selectedFile.getPath());
                    uploadIntent.putExtras(bundle);
                    launchForResult(uploadIntent, 40001);
                }
            } else if (resultCode == RESULT_OK
                    && requestCode == 40001) {
                // returned from the upload screen
                int photoId = intent.getIntExtra("photo_id", 0);
                String filePath = intent.getStringExtra("photo_file");
                // Tells the grid where the uploaded photo lies locally, keyed by the photo_id
                // extra, which defaults to 0 when absent.
                scrollView.updateLocalPath(photoId, filePath);
            }
            // 40004: returned from the photo details screen
            if (requestCode == 40004
                    && resultCode == RESULT_OK && intent != null) {
                // This check sits apart from the chain above, so it runs whichever branch handled
                // the code; unless haveDelete is true, nothing reloads.
                boolean haveDelete = intent.getBooleanExtra("haveDelete",
                        false);
                if (haveDelete) {
                    scrollView.reloadPhotoList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_back:
                // While the delete bar is shown the wall is in select mode, so back leaves that
                // mode instead of closing the screen.
                if (deleteLayout.isShown()) {
                    scrollView.exitSelectMode();
                } else {
                    finish();
                }
                break;
            case R.id.add_photo:
                // At 18 or more photos in the config list, the picker is not opened and a limit
                // toast is shown.
                if (appConfig.getPhotoViewList() != null && appConfig.getPhotoViewList().size() >= 18) {
                    Toast.makeText(this,
                            getResources().getString(R.string.upload_photo_max_error),
                            Toast.LENGTH_SHORT).show();
                } else {
                    getPhotoPickerPopup().showPicker();
                }
                break;
            case R.id.select_all:
                selectAll();
                break;
            case R.id.cancel_all:
                deselectAll();
                break;
            case R.id.save_to_phone:
                scrollView.saveSelectedPhotos();
                break;
            case R.id.delete_all_photo:
                scrollView.confirmDelete();
            default:
                break;
        }

    }

    private PhotoPickerDialog getPhotoPickerPopup() {
        if (photoPickerPopup == null) {
            photoPickerPopup = new PhotoPickerDialog(this);
        }
        return photoPickerPopup;
    }

    private void deselectAll() {
        scrollView.cancelSelection();
    }

    private void selectAll() {
        scrollView.selectAll();
    }

    /**
     * Besides asking the server, whose answer arrives in PhotoWallListCallback, a pending
     * needsRefresh also reloads the grid at once.
     */
    @Override
    public void onRefresh(PullDownScrollView view) {
        AppLog.info("jdoe", "jdoe--------refresh");
        // 40006: pull-down refresh
        requestPhotoList(40006);
        refreshIfNeeded();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshIfNeeded();
    }

    // 判断是否需要刷新
    private void refreshIfNeeded() {
        if (needsRefresh) {
            scrollView.reloadPhotoList();
            // The flag is cleared after the reload, so one request to refresh causes one reload.
            needsRefresh = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.info("PhotoWallActivity", "PhotoWallActivity------onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // The grid's column layout is stored after the base state and put back by
        // onRestoreInstanceState.
        scrollView.saveColumnState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AppLog.info("PhotoWallActivity", "PhotoWallActivity------onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        scrollView.restoreColumnState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.info("PhotoWallActivity", "PhotoWallActivity-------onDestroy");
    }

}
