/*
 * Shows the family's diary feed in a pull-to-refresh list or, when started with an "ID" extra,
 * only the comment count request for that one diary. onCreate10 wires the buttons, builds the list
 * and DiaryAdapter, starts the first load and then configures the shared image loader. Network
 * requests go through DiaryApi with callback objects built around this activity.
 * handleDiaryResponse merges a returned page into the adapter, and onRefreshComplete ends the
 * refresh state. Paging is keyed by diary IDs, 15 per request. Row buttons carry their target id
 * as a view tag stored under the button's own id, which onClick reads back.
 */
package com.syvovio.activity.familydiary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.DiaryApi;
import cn.syvovio.chcare.core.webapi.bean.DiaryComment;
import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.activity.widget.CommentInputPopup;
import com.syvovio.activity.widget.other.pull2refresh.IPullToRefresh;
import com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.syvovio.service.location2.OfflineMessageService;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.util.image.ImageLoaderPlugin;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.List;

@SuppressLint("HandlerLeak")
public class FamilyDiaryActivity extends NetworkActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private PullToRefreshListView listView;
    @ViewId(id = R.id.diary_title)
    protected TextView titleView;
    @ViewId(id = R.id.btn_back)
    protected ImageButton backButton;
    @ViewId(id = R.id.add_diary)
    protected ImageButton addButton;
    CommentInputPopup progressDialog2;
    DiaryComment comment;
    DiaryAdapter diaryAdapter;
    /**
     * Fetched from ApiFactory for the family diary server type when the activity is constructed;
     * PersonalDiaryActivity uses the same instance.
     */
    protected DiaryApi diaryService = (DiaryApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_FAMILYDIARY_SERVER);
    
    /**
     * Created with the activity on the main thread; it delays comment input and is registered with
     * OfflineMessageService, but handleMessage discards every message.
     */
    MessageHandler handler = new MessageHandler();
    
    // 如果是family diary, userID 为 -1,否则为所查看用户的ID
    protected int userId = -1;
    
    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        super.onCreate10(savedInstanceState);
        // addButton and backButton must already be bound when this runs; PersonalDiaryActivity
        // binds them itself before calling up.
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // -1 means no single diary was asked for, which selects feed mode in initList and
        // loadDiaries.
        int diaryId = getIntent().getIntExtra("ID", -1);
        initList(diaryId);
        loadDiaries(diaryId);
        initImageLoader();
        // Cleared again in onDestroy, so the service's reference does not outlive the activity.
        OfflineMessageService.getInstance().setMainHandler(handler);
    }

    @Override
    public void onClick(View v) {
        try{
            switch(v.getId()){
                case R.id.btn_back:{
                    finish();
                    break;
                }
                case R.id.user_head:{
                    if(userId == -1){
                        // Only in family mode (userId -1) does a head tap open that user's
                        // personal diary; a missing or non-Integer tag throws, and the catch below
                        // logs it.
                        int uid = (Integer)v.getTag(R.id.user_head);
                        Intent intent = new Intent(this,PersonalDiaryActivity.class);
                        intent.putExtra("UID", uid);
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.review_button:{
                    int uid = (Integer)v.getTag(R.id.review_button);
                    replyComment(uid,-1,"");
                    break;
                }
                
                case R.id.delete_button:{
                    int uid = (Integer)v.getTag(R.id.delete_button);
                    confirmDelete(uid);
                    break;
                }
                case R.id.add_diary:{
                    Intent intent = new Intent(this,PublishDiaryActivity.class);
                    // Request code 220 is matched in onActivityResult to refresh the feed after
                    // publishing.
                    startActivityForResult(intent,220);
                    break;
                }
            }
        }catch(Exception e){
            AppLog.error(this, e.getMessage());
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a publish that returns RESULT_OK refreshes; a cancelled publish leaves the list as
        // it is.
        if(requestCode == 220 && resultCode==RESULT_OK){
            try{
                refreshDiaries();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            OfflineMessageService.getInstance().setMainHandler(null);
        }catch(Exception e){
            e.printStackTrace();
            AppLog.error(this, e.getLocalizedMessage());
        }
    }
    
    private void loadDiaries(int diaryId){
        showLoadingDialog();
        if(diaryId==-1){
            // The first page of the feed: since 0, before 0, 15 entries, not flagged as a pull
            // refresh.
            requestDiaries(0,0,15,false);
        }else{
            requestComments(diaryId);
        }
    }
    
    /**
     * 初始化View
     * @param diaryId
     */
    private void initList(int diaryId){
        diaryAdapter = new DiaryAdapter(this);
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView.setAdapter(diaryAdapter);
        if(diaryId == -1){
            // Only feed mode can be pulled at both ends; the single-diary view gets no refresh
            // listener.
            listView.setMode(IPullToRefresh.RefreshMode.BOTH);
            listView.setOnRefreshListener(new PullRefreshListener(this));
        }
    }
    
    void refreshDiaries() {
        // With items loaded, it asks only for diaries newer than item 0: if that item has ID 340,
        // it calls requestDiaries(340, 0, 15, true); a null item 0 sends nothing.
        if(diaryAdapter.getCount() -1 >= 0){
            DiaryInfo info = diaryAdapter.getDiary(0);
            if(info != null){
                requestDiaries(info.getID(),0,15,true);
            }
        }else{
            requestDiaries(0,0,15,true);
        }
    }

    /**
     * 加载更多日记
     */
    final void loadMoreDiaries(){
        // With 30 items whose last ID is 95, it calls requestDiaries(0, 95, 15, false) for the
        // page before it; an empty list falls back to a first-page request flagged as a pull
        // refresh.
        int last = diaryAdapter.getCount() -1;
        if(last >= 0){
            DiaryInfo info = diaryAdapter.getDiary(last);
            requestDiaries(0,info.getID(),15,false);
        }else{
            requestDiaries(0,0,15,true);
        }
    }
    
    public void requestDiaries(int sinceId,int beforeId,int pageSize,boolean pullRefresh){
        // With no signed-in user nothing is sent, so no callback is created for this request.
        if(UserSession.CurrentUser.getUser()!=null){
            // The feed is scoped by the session's family ID, not by userId.
            diaryService.listDiariesAsync(UserSession.CurrentUser.getFamily().getID(), sinceId, beforeId, pageSize, new DiaryListCallback(this,pullRefresh,true));
        }
    }
    
    public void requestComments(int diaryId){
        if(UserSession.CurrentUser.getUser()!=null){
            diaryService.commentCountAsync(diaryId, new DiaryAddCallback(this,true));
        }
    }
    
    protected void onRefreshComplete(){
        listView.onRefreshComplete();
        dismissLoadingDialog();
    }

    @SuppressWarnings("unchecked")
    protected void handleDiaryResponse(ResponseBean<?> response,boolean pullRefresh) {
        // A null payload or a failed merge is skipped, but onRefreshComplete still runs, so the
        // spinner and loading dialog always end.
        if(response.getData()!=null){
            try{
                // Unchecked cast: the element type is not checked here, and a mismatch shows only
                // when the adapter reads elements, inside this try.
                List<DiaryInfo> diaryList = (List<DiaryInfo>) response.getData();
                diaryAdapter.addDiaries(diaryList,pullRefresh);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        onRefreshComplete();
    }
    
    private void confirmDelete(final int diaryId){
        final AlertDialogBuilder dialog = new AlertDialogBuilder(this,com.syvovio.mhomeo.R.style.AlertDialogTheme);
        // The positive listener receives both the diary id and the dialog itself; the negative
        // button has no listener.
        dialog.setTitle(R.string.delete_diary).setMessage(R.string.delete_diary_dialog_msg)
        .setPositiveButton(R.string.ok_queren, new DiaryDeleteClickListener(this,diaryId,dialog))
        .setNegativeButton(R.string.cancel_quxiao).show();
    }
    
    public void replyComment(int diaryId,int replyId,String name){
        // Comment input starts 100 ms later on the main-thread handler, not inside the click
        // callback.
        handler.postDelayed(new CommentInputRunnable(this,diaryId,replyId,name),100);
    }
    
    private void initImageLoader() {
        // Configures the shared loader: a custom downloader, 5 worker threads, LIFO queueing so
        // the newest requests load first, a weak-reference memory cache holding one size per
        // image, and a disk cache of at most 100 files named by the MD5 of the key.
        StorageUtils.getCacheDirectory(this);
        // diskCacheSize(100 * 1024 * 1024) passes 104857600, that is 100 MiB.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new ImageLoaderPlugin(this.getApplication()))
                .memoryCacheExtraOptions(480, 320)
                .threadPoolSize(5)
                .threadPriority(5)
                .tasksProcessingOrder(QueueProcessingType.LIFO).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache()).diskCacheSize(100 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs()
                .build();
        // ImageLoader is a process-wide singleton, and universal-image-loader keeps its first
        // configuration and ignores later init calls, so reopening this activity does not reapply
        // these settings.
        ImageLoader.getInstance().init(config);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Clicks come from comment lists whose adapter must be a CommentAdapter. Row ID -1 toggles
        // whether all comments of its diary are expanded. Row ID -2 starts a top-level comment
        // (replyId -1). Any other row replies to that comment's author UID and name.
        CommentAdapter adapter = (CommentAdapter)parent.getAdapter();
        DiaryComment item = adapter.getComment(position);
        try{
            if(item!=null){
                if(item.getID() == -1){
                    adapter.toggleExpanded(item.getDiaryID());
                }else{
                    int replyId;
                    if(item.getID() == -2){
                        replyId = -1;
                    }else{
                        replyId = item.getUID();
                    }
                    replyComment(item.getDiaryID(), replyId, item.getUName());
                }
            }
        }catch(Exception e){
            // Any failure while handling the item shows the data_loading string instead.
            showMessage(R.string.data_loading);
            e.printStackTrace();
        }
    }
    
    private class MessageHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            // Every message falls to default and is dropped, whatever its what value.
            switch (msg.what) {
                default:
                    return;
            }
        }
        
    }

}
