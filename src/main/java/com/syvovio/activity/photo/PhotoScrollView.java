/*
 * Lays out a scrollable three-column photo wall. reloadPhotos or the update methods take the photo
 * list from the current user's app config into photoViews, and loadPage starts one background
 * LoadImageTask per photo, 18 per page. A task first looks in the memory cache and the file cache,
 * then reads a recorded local file or downloads the image, scales it to the column width, and
 * places or resizes an item in the shortest column. Columns and their width exist only after the
 * first layout, so initColumns runs from onLayout and starts any load that reloadPhotos had to
 * defer. selectedViews holds the selection, which drives the bottom bar, deletion through the
 * activity, and saving of the cached files.
 */
package com.syvovio.activity.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;
import cn.syvovio.chcare.core.webapi.util.KeyUtil;
import cn.syvovio.chcare.core.webapi.util.HttpConnectionFactory;

import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.activity.calendar.DisplayUtils;
import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.mhomeo.R;
import com.syvovio.util.BackgroundTask;
import com.syvovio.util.ExecutorCompat;
import com.syvovio.util.AppLog;
import com.syvovio.util.prefs.AccountPrefs;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.event.ListenerRegistry;
import com.syvovio.common.storage.CacheDirUtils;
import com.syvovio.common.storage.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class PhotoScrollView extends ScrollView implements View.OnTouchListener {

	/**
	 * Counts the 18-photo pages already started; loadPage(0) and loadPage(1) advance it, and
	 * loadPage(2) resets it to 0.
	 */
	private int pageIndex;
	private int columnWidth;
	/**
	 * The three column heights are running pixel totals that pickColumn compares: an item's height
	 * is added when the item is placed, and the total is corrected once the real scaled height is
	 * known.
	 */
	private int firstColumnHeight;
	private int secondColumnHeight;
	private int thirdColumnHeight;
	static int lastPosition = -1;
	private boolean columnsInitialized; // 三列是否已经初始化，默认为false
	/**
	 * False means a photo list arrived before the columns existed, so initColumns must call
	 * loadPage(0) once.
	 */
	private boolean photosLoaded = true;
	/**
	 * Static, so it is shared by every instance; refreshVisibleImages uses it as the height of the
	 * visible window.
	 */
	static int scrollViewHeight;
	private LinearLayout firstColumn;
	private LinearLayout secondColumn;
	private LinearLayout thirdColumn;

	/**
	 * Items in the order they were placed into columns; refresh, select-all and cancel walk this
	 * list.
	 */
	private List<View> itemViews = new ArrayList<View>(); // 存储每个已添加到列中的图片view
	static View contentView; // scrollview中的唯一子控件

	boolean selectMode = false;
	/**
	 * Static and shared; onTouch posts this view to it 5 ms after the finger lifts.
	 */
	static Handler handler = new ScrollPositionHandler(); // 在手指松开的时候发送消息
	PhotoWallActivity activity;
	/**
	 * Read once when the view is built, so a later change to the base URL in preferences is not
	 * seen by this instance.
	 */
	private final String baseUrl = AccountPrefs.getInstance().getBaseUrl() + "photo?";
	public List<View> selectedViews = new ArrayList<View>();
	private BitmapCache imageCache = BitmapCache.getInstance();
	List<PhotoView> photoViews = new ArrayList<PhotoView>();
	/**
	 * Static, yet every constructor replaces it, so all instances share the set made by the most
	 * recent one.
	 */
	static Set<LoadImageTask> loadingTasks;
	/**
	 * Maps a photo URL to a file path on the device; downloadImage reads such a file instead of
	 * using the network.
	 */
	private Map<String, String> localPaths = new HashMap<String, String>();

	public PhotoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadingTasks = new HashSet<PhotoScrollView.LoadImageTask>();
		setOnTouchListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// initColumns does nothing after its first successful run, so later layouts only run the
		// normal ScrollView layout.
		initColumns(changed);// 布局变化时初始化三列
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the ScrollView still scrolls normally
		// after the delayed message is posted.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Message message = Message.obtain();
			message.obj = this;
			handler.sendMessageDelayed(message, 5l);
		}
		return false;
	}

	// from: 0加载下一页，1加载下一页或最新一张，2清空后重新加载
	public void loadPage(int from) {
		// Example: with 40 photos and pageIndex 2, startIndex is 36 and endIndex 54 is clipped to
		// 40, so positions 36 to 39 load and pageIndex becomes 3; on the next call startIndex is
		// 54, which passes 40, so only from == 1 loads anything, and it loads position 39 alone.
		int picCount = photoViews.size();
		if (from == 0 || from == 1) {
			int startIndex = pageIndex * 18;
			int endIndex = pageIndex * 18 + 18;
			if (startIndex < picCount) {
				if (endIndex > picCount) {
					endIndex = picCount;
				}
				for (int i = startIndex; i < endIndex; i++) {
					try {
						LoadImageTask task = new LoadImageTask(null, i);
						loadingTasks.add(task);
						task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR); // 线程池方式并行加载图片
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				pageIndex++;
			} else if (from == 1) {// 已加载完所有页时，只加载最后一张图片
				LoadImageTask task = new LoadImageTask(null, picCount - 1);
				loadingTasks.add(task);
				task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR);
			}
		} else if (from == 2) {
			// A full reload empties the columns and zeroes their heights before restarting from
			// page 0, so the shortest-column choice starts again from an empty wall.
			pageIndex = 0;
			itemViews.clear();
			firstColumn.removeAllViews();
			secondColumn.removeAllViews();
			thirdColumn.removeAllViews();
			firstColumnHeight = 0;
			secondColumnHeight = 0;
			thirdColumnHeight = 0;
			loadPage(0);
		}
	}

	// 刷新屏幕上可见的图片
	public void refreshVisibleImages() {
		// An item counts as visible when its bottom is below the scroll top and its top is above
		// the scroll top plus scrollViewHeight; with scrollY 1000 and height 800, an item from 900
		// to 1100 is visible and one from 1800 to 2000 is not.
		for (int i = 0; i < itemViews.size(); i++) {
			View itemView = itemViews.get(i);
			PhotoViewHolder holder = (PhotoViewHolder) itemView.getTag();
			int top = itemView.getTop();
			int bottom = itemView.getBottom();
			// 控件在可见范围内
			if (bottom > getScrollY() && top < getScrollY() + scrollViewHeight) {
				String imageUrl = (String) holder.photoImage.getTag(R.string.image_url);
				Bitmap bitmap = imageCache.getBitmap(imageUrl);
				if (bitmap != null) {
					holder.photoImage.setImageBitmap(bitmap); // 缓存中存在图片时直接设置
				} else {
					// 缓存里没有
					new LoadImageTask(itemView, i).executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR); // 缓存加载失败的话，就异步加载
				}
			} else {
				// Off-screen items get the default drawable, so their ImageViews drop the
				// reference to the cached bitmap.
				holder.photoImage.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_s); // 不可见的控件换成默认图片
			}
		}
	}

	/**
	 * Loads one photo by its position in photoViews; a null container makes onPreExecute add a
	 * placeholder item, and a given container is filled in place.
	 */
	class LoadImageTask extends BackgroundTask<Void, Void, Bitmap> {

		int position; // 当前加载的是第几个图片
		final PhotoScrollView scrollView = PhotoScrollView.this;
		private View container; // 刷新时重新加载图片的view
		private String photoUrl; // 当前图片的url

		public LoadImageTask(View container, int postion) {
			this.container = container;
			this.position = postion;
		}

		// 创建占位view，以便计算三列的高度
		private View createPlaceholderView(int postion) {
			View placeHolderView = null;
			try {
				String url = buildPhotoUrl(postion);
				placeHolderView = buildItemView(columnWidth, columnWidth, null, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return placeHolderView;
		}

		@Override
		protected void onPreExecute() {
			// Runs before doInBackground and sets photoUrl, which every later step of the task
			// reads.
			photoUrl = buildPhotoUrl(position); // 创建相应图片的url
			Bitmap bitmap = imageCache.getBitmap(photoUrl);
			File cache = new File(getCachePath(photoUrl));
			// When the image is both in memory and on disk, the task cancels its background work
			// and shows the bitmap at once; with no container, showScaledBitmap then builds a new
			// item at the final size.
			if (bitmap != null && cache.exists()) { // 内存缓存和本地文件都存在
				cancel(true);
				onPostExecute(bitmap);
			} else {
				// 缓存中没有的话先放置占位view
				if (container == null) {
					// The placeholder is a columnWidth square added to the shortest column right
					// away, so the column heights include it before the image arrives.
					container = createPlaceholderView(position);
				}
			}
		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {
			AppLog.debug(PhotoScrollView.this, "doInBackground");
			// Null unless updateLocalPath recorded a file for this URL.
			String localPath = getLocalPath(photoUrl);
			Bitmap bitmap = loadImage(photoUrl, localPath);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap loadedImage) {
			try {
				if (loadedImage != null) {
					// The width is fixed at the column width and the height keeps the aspect
					// ratio: a 600x900 bitmap with columnWidth 200 gives viewScale 3.0 and height
					// 300.
					double viewScale = loadedImage.getWidth() / (columnWidth * 1.0);
					int imageHeight = (int) (loadedImage.getHeight() / viewScale);// 图片宽度固定，为一列的宽度
					showScaledBitmap(loadedImage, columnWidth, imageHeight);
				}
				// The task leaves loadingTasks even when nothing was loaded.
				loadingTasks.remove(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 本地缓存文件不存在时先下载，再按列宽压缩解码并放入内存缓存
		private Bitmap loadImage(String requestUrl, String localPath) {
			try {
				File cache = new File(getCachePath(requestUrl));
				if (!cache.exists()) { // 这里判断仅是否存在，而不是大小是否为0
					downloadImage(requestUrl, localPath);
				}
				if (requestUrl != null) {
					// The file is decoded with downsampling toward columnWidth and stored under
					// the URL, so onPreExecute and refreshVisibleImages find it in memory next
					// time.
					Bitmap compressedBitmap = BitmapCache.decodeSampledBitmap(cache.getPath(), columnWidth);
					if (compressedBitmap != null) {
						imageCache.addBitmap(requestUrl, compressedBitmap);
						return compressedBitmap;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		// 将压缩后的bitmap更新到控件中进行显示
		private void showScaledBitmap(Bitmap bitmap, int imageWidth, int imageHeight) {
			try {
				// With a container, pickColumn takes its parent branch and adds the change in
				// height to that column's total: a 200-pixel placeholder that gets a 300-pixel
				// image adds 100.
				if (container != null) {
					PhotoViewHolder holder = (PhotoViewHolder) container.getTag();
					ViewGroup.LayoutParams params = holder.photoImage.getLayoutParams();
					AppLog.debug("PhotoScrollView", "-params.height=[" + params.height + "]imageHeight=[" + imageHeight + "]");
					pickColumn(container, imageHeight);
					params.width = imageWidth;
					params.height = imageHeight;
					holder.photoImage.setImageBitmap(bitmap);
				} else {
					buildItemView(imageWidth, imageHeight, bitmap, photoUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Inflates photo_item and keeps its holder as the item's tag; the image-URL tag on
		 * photoImage is how refresh, deletion and saving map an item back to its photo.
		 */
		private View buildItemView(int imageWidth, int imageHeight, Bitmap bitmap, String url) {
			View itemView = View.inflate(getContext(), R.layout.photo_item, null);
			PhotoViewHolder holder = new PhotoViewHolder();
			holder.photoImage = (ImageView) itemView.findViewById(R.id.photo_imageview);
			holder.deleteImage = (ImageView) itemView.findViewById(R.id.delete_imageview);
			holder.selectImage = (ImageView) itemView.findViewById(R.id.select_icon);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
			holder.photoImage.setLayoutParams(params);
			// The delete overlay gets the same params object, so it covers exactly the image area.
			holder.deleteImage.setLayoutParams(params);

			if (bitmap != null) {
				holder.photoImage.setImageBitmap(bitmap);
			} else {// 图片还未加载时显示默认图片
				holder.photoImage.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_s);
			}
			holder.photoImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// The 2 dp padding sits inside the fixed image size, so each image looks slightly
			// inset without changing the column height.
			int padding = DisplayUtils.dpToPx(getContext(), 2.0F);
			holder.photoImage.setPadding(padding, padding, padding, padding);
			holder.photoImage.setTag(R.string.image_url, url);
			itemView.setTag(holder);
			setLongClickListener(itemView);
			setClickListener(itemView);
			try {
				// 选择高度最小的列，往该列添加子控件
				LinearLayout firstColumn = pickColumn(itemView, imageHeight);
				// The no-parent branch returns a column field, and that field is null until
				// initColumns has found the columns; clearing columnsInitialized lets
				// initColumns(true) look them up, and that call may also start a deferred
				// loadPage(0).
				if (firstColumn == null) { // 三列还未初始化时，先初始化三列再重新选择
					columnsInitialized = false;
					initColumns(true);
					firstColumn = pickColumn(itemView, imageHeight);
				}
				firstColumn.addView(itemView);
				itemViews.add(itemView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return itemView;
		}

		// 设置itemView的单击监听
		private void setClickListener(final View itemView) {
			itemView.setOnClickListener(new PhotoItemClickListener(this, itemView));
		}

		// 设置itemView的长按监听
		private void setLongClickListener(final View itemView) {
			itemView.setOnLongClickListener(new PhotoItemLongClickListener(this, itemView));
		}

		// 每当要添加一个子控件的时候，先挑选一个高度最矮的列；已有父控件时按实际高度校正该列的高度
		private LinearLayout pickColumn(View itemView, int imageHeight) {
			LinearLayout column = null;
			LinearLayout headLin = (LinearLayout) itemView.getParent();
			if (headLin == null) {
				// 判断哪列比较矮而放置相应的图片内容
				if (firstColumnHeight <= secondColumnHeight) {
					if (firstColumnHeight <= thirdColumnHeight) {
						firstColumnHeight += imageHeight;
						column = firstColumn;
					} else {
						thirdColumnHeight += imageHeight;
						column = thirdColumn;
					}
				} else {
					// 给第二列添加图片
					if (secondColumnHeight <= thirdColumnHeight) {
						secondColumnHeight += imageHeight;
						column = secondColumn;
					} else {
						thirdColumnHeight += imageHeight;
						column = thirdColumn;
					}
				}
			} else {
				// Before layout the measured height can be 0, in which case the whole imageHeight
				// is added to the column total.
				int nowHeight = itemView.getHeight();
				if (nowHeight == 0) {
					AppLog.error("PhotoScrollView", "Recalc may not finish for " + position);
				}
				if (imageHeight != nowHeight) {
					if (headLin == firstColumn) {
						firstColumnHeight += (imageHeight - nowHeight);
					} else if (headLin == secondColumn) {
						secondColumnHeight += (imageHeight - nowHeight);
					} else if (headLin == thirdColumn) {
						thirdColumnHeight += (imageHeight - nowHeight);
					}
				}
				column = (LinearLayout) itemView.getParent();
			}
			return column;
		}

		// 从本地地址或网络读取图片，先写入tmp文件再重命名为缓存文件，成功后解码放入内存缓存
		private void downloadImage(String requestUrl, String localPath) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Log.d("TAG", "monted sdcard");
			} else {
				Log.d("TAG", "has no sdcard");
			}
			InputStream bitmapIs = null;
			BufferedInputStream bitmapBis = null;
			FileOutputStream outputStream = null;
			BufferedOutputStream bufferedOutputStream = null;
			HttpURLConnection con = null;
			File bitmapFile = null;
			File cache = null;
			boolean isSuccess = false;
			try {
				// A path of at least 5 characters is read from the device; if that file is
				// missing, bitmapBis stays null, nothing is written, and isSuccess stays false.
				// Otherwise the image is fetched over HTTP with the key appended, a 5-second
				// connect timeout and a 15-second read timeout.
				if (localPath != null && localPath.length() >= 5) { // 本地地址
					File file = new File(localPath);
					if (file.exists()) {
						bitmapIs = new FileInputStream(file);
						bitmapBis = new BufferedInputStream(bitmapIs);
					}
				} else {
					String keyedUrl = requestUrl + "&key=" + KeyUtil.getKey();
					URL url = new URL(keyedUrl);
					con = HttpConnectionFactory.getInstance().openConnection(url);
					con.setConnectTimeout(5000);
					con.setReadTimeout(15000);
					bitmapBis = new BufferedInputStream(con.getInputStream());
				}
				if (bitmapBis != null) {
					// Writing to a .tmp file and then renaming it means the cache path appears
					// only after a full copy, so the exists checks in onPreExecute and loadImage
					// never see a partial download.
					cache = new File(getCachePath(requestUrl) + ".tmp"); // 先写入tmp文件，残留的tmp文件先删除
					if (cache.exists()) {
						cache.delete();
					}
					bitmapFile = new File(getCachePath(requestUrl));
					AppLog.info("imageFile", "==imageFile==" + bitmapFile.getPath());
					outputStream = new FileOutputStream(cache);
					bufferedOutputStream = new BufferedOutputStream(outputStream);
					int ch = 0;
					byte[] data = new byte[1024];
					while ((ch = bitmapBis.read(data)) != -1) {
						bufferedOutputStream.write(data, 0, ch);
					}
					bufferedOutputStream.flush();
					isSuccess = cache.renameTo(bitmapFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (cache != null && cache.exists()) { // 失败的时候删除tmp文件
					cache.delete();
				}
			} catch (Error e) {
				if (cache != null && cache.exists()) {
					cache.delete();
				}
				throw e;
			} finally {
				try {
					if (bitmapBis != null) {
						bitmapBis.close();
					}
					if (bitmapIs != null) {
						bitmapIs.close();
					}
					if (bufferedOutputStream != null) {
						bufferedOutputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
					if (con != null) {
						con.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// isSuccess is true only after a rename, so bitmapFile is set whenever this branch is
			// taken.
			if (isSuccess && bitmapFile.exists()) {
				Bitmap compressedBitmap = BitmapCache.decodeSampledBitmap(bitmapFile.getPath(), columnWidth);
				if (compressedBitmap != null) {
					imageCache.addBitmap(requestUrl, compressedBitmap);
				}
			}
		}
	}

	// 缓存到本地文件的路径
	private String getCachePath(String requestUrl) {
		// The file name is a hash of the URL, so one URL always maps to one file; the folder is on
		// external storage when it is mounted and in the disk cache otherwise, and it is created
		// on demand.
		String localName = CacheDirUtils.hashKey(requestUrl);
		File rootPath = null;
		if (ExecutorCompat.isExternalStorageMounted()) {
			rootPath = StorageUtils.getExternalDir(getContext(), "PhotoWallFalls");
		} else {
			rootPath = CacheDirUtils.getDiskCacheDir(getContext(), "PhotoWallFalls");
		}
		if (!rootPath.exists()) {
			rootPath.mkdirs();
		}
		return rootPath.getPath() + File.separator + localName;
	}

	// 获取保存在本地的地址
	private String getLocalPath(String photoUrl) {
		return localPaths.get(photoUrl);
	}

	// 创建每张图片的url
	private String buildPhotoUrl(int postion) {
		// The position indexes photoViews, so it must be within the current list.
		String url = BitmapLoader.buildUrl(baseUrl, photoViews.get(postion).getID(), false);
		return url;
	}

	public static class PhotoViewHolder {
		public ImageView photoImage;
		public ImageView deleteImage;
		public ImageView selectImage;
	}

	/**
	 * Re-reads the list only when it is empty or null, or when force is set, and only if the app
	 * config exists; if the columns are not ready yet, loading waits for initColumns.
	 */
	public void reloadPhotos(boolean force) {
		try {
			if ((photoViews == null || photoViews.isEmpty() || force) && UserSession.CurrentUser.getAppConfig() != null) {
				photoViews = UserSession.CurrentUser.getAppConfig().getPhotoViewList();
				if (photoViews != null) {
					if (columnsInitialized) {
						loadPage(0);
						photosLoaded = true;
					} else {
						photosLoaded = false; // 三列初始化之后再加载
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 记录图片对应的本地地址，并加载新图片
	public void updateLocalPath(int postion, String localPath) {
		// The key is built with postion in the ID slot of the URL, so getLocalPath finds it only
		// for a photo whose ID equals this value.
		String url = BitmapLoader.buildUrl(baseUrl, postion, false);
		localPaths.put(url, localPath);

		photoViews = UserSession.CurrentUser.getAppConfig().getPhotoViewList();
		// loadPage(1) starts the next page or, once every page has been started, reloads only the
		// last photo in the list.
		loadPage(1);
	}

	// 重新获取图片列表并重新加载
	public void reloadPhotoList() {
		photoViews = UserSession.CurrentUser.getAppConfig().getPhotoViewList();
		loadPage(2);
	};

	public void setmActivity(PhotoWallActivity activity) {
		this.activity = activity;
	}

	/**
	 * Offline, the network-disconnected message replaces the given text; without an activity
	 * nothing is shown.
	 */
	final void showToast(String toastMessage) {
		if (activity != null) {
			if (!ListenerRegistry.isNetworkConnected(activity)) {
				Toast.makeText(activity, getResources().getString(R.string.network_disconnect), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed. It hides the delete bar if shown, and otherwise finishes the activity.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Any Back press leaves select mode, whether it then hides the delete bar or finishes the
		// activity.
		if (selectMode == true) {
			selectMode = false;
		}
		// 当删除布局显示时，则隐藏它，不退出该页面
		if (activity.deleteLayout.isShown()) {
			activity.deleteLayout.setVisibility(View.GONE);
		} else {
			activity.finish();
		}
		return true;
	}

	// 退出选择模式，让之前选择的图片不显示删除按钮及选中按钮
	public void exitSelectMode() {
		selectMode = false;
		for (View selectedView : selectedViews) {
			PhotoViewHolder holder = (PhotoViewHolder) selectedView.getTag();
			holder.deleteImage.setVisibility(View.GONE);
			holder.selectImage.setVisibility(View.GONE);
		}
		selectedViews.clear();
		// The bar returns to browsing: delete bar hidden, add button shown, both select buttons
		// hidden, title shown.
		setBottomBarVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
	}

	// 设置主界面下方图标的可见性
	final void setBottomBarVisibility(int deleteLoutVisible, int addPhotoVisible, int selectAllVisible, int deselectAllVisible, int textTotalVisible) {
		activity.deleteLayout.setVisibility(deleteLoutVisible);
		activity.setAddPhotoVisible(addPhotoVisible);
		activity.setSelectAllVisible(selectAllVisible);
		activity.setCancelAllVisible(deselectAllVisible);
		activity.titleText.setVisibility(textTotalVisible);
	}

	// 从选中图片的url中解析出照片id，仍在列表中的交给activity处理
	final void notifyRemovedPhotos() {
		List<PhotoView> photoViewList = UserSession.CurrentUser.getAppConfig().getPhotoViewList();
		try {
			for (View selectedView : selectedViews) {
				PhotoViewHolder holder = (PhotoViewHolder) selectedView.getTag();
				String uriStr = (String) holder.photoImage.getTag(R.string.image_url);
				// The delimiters are the characters '?', '|' and '&'. For "photo?pid=12&x=1" the
				// tokens are "photo", "pid=12" and "x=1", and substring(4) of "pid=12" gives 12. A
				// token with non-digits after "pid=" throws, and the outer catch then ends the
				// loop for all remaining items.
				StringTokenizer st = new StringTokenizer(uriStr, "?|&");
				String[] tokens = new String[st.countTokens()];
				for (int i = 0; i < tokens.length; i++) {
					tokens[i] = st.nextToken();
					if (tokens[i].contains("pid=")) {
						int photoId = Integer.valueOf(tokens[i].substring(4));
						AppLog.debug("PhotoScrollView", "photoId=[" + photoId + "]");
						for (int j = 0; j < photoViewList.size(); j++) {
							if (photoId == photoViewList.get(j).getID()) {
								// Only IDs still in the current list are passed to the activity,
								// and the break stops at the first match.
								activity.deletePhoto(photoId);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void confirmDelete() {
		AlertDialogBuilder builder = new AlertDialogBuilder(activity, com.syvovio.mhomeo.R.style.AlertDialogTheme);
		// The message is formatted with the number of selected items; both buttons get this view
		// and the builder.
		builder.setTitle(R.string.prompt).setMessage(R.string.prompt_delete_photo, selectedViews.size()).setPositiveButton(R.string.ok_queren, new PhotoScrollMenuListener(this, builder))
				.setNegativeButton(R.string.cancel_quxiao, new PhotoScrollCancelListener(this, builder)).show();
	};

	// 根据照片的id删除集合中的数据
	public void removePhotoView(int photoId) {
		for (View selectedView : selectedViews) {
			// The pattern needs a non-digit or the end of the string after the ID, so pid=12 does
			// not match pid=123. The break after the removal also ends the loop before the
			// iterator could go on over the changed list.
			if (((String) ((PhotoViewHolder) selectedView.getTag()).photoImage.getTag(R.string.image_url)).matches(".*pid=" + String.valueOf(photoId) + "(\\D.*)?")) {
				selectedViews.remove(selectedView);
				break;
			}
		}
		// When the last selected item is removed, the view leaves select mode and the bar returns
		// to browsing.
		if (selectedViews.size() == 0) {
			selectMode = false;
			setBottomBarVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
		}
	}

	// 保存选中的图片至PhotoWallPics目录下（没有则创建），之后取消选择
	public void saveSelectedPhotos() {
		String path = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getPath() + "/PhotoWallPics";
			AppLog.debug("PhotoScrollView", "savePath(有卡):" + path);
		} else {
			path = activity.getFilesDir().getPath() + "/PhotoWallPics";
			AppLog.debug("PhotoScrollView", "savePath(无卡):" + path);
		}
		File savePath = new File(path);
		if (!savePath.exists()) {
			// mkdir creates only the last directory, so the parent directory must already exist.
			savePath.mkdir();
		}
		if (selectedViews.size() > 0) {
			try {
				for (View selectedView : selectedViews) {
					String uriStr = (String) ((PhotoViewHolder) selectedView.getTag()).photoImage.getTag(R.string.image_url);
					File tmpImage = new File(getCachePath(uriStr));
					// The saved name is the cache file's hashed name plus ".jpg"; a toast is shown
					// for each image.
					File saveImage = new File(path + "/" + tmpImage.getName() + ".jpg");
					if (tmpImage.exists()) {
						this.copyFile(tmpImage, saveImage);
						Toast.makeText(activity, "成功保存到目录/PhotoWallPics下!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "保存失败！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// One failure stops the remaining copies, but the finally block clears the
				// selection whenever anything was selected.
				e.printStackTrace();
				Toast.makeText(activity, "保存失败！", Toast.LENGTH_SHORT).show();
			} finally {
				cancelSelection();
			}
		}
	}

	// 复制到指定位置
	private void copyFile(File oldfile, File newfile) {
		int byteread = 0;
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			// I/O failures come back as RuntimeException, which saveSelectedPhotos catches and
			// reports as a failed save.
			inStream = new FileInputStream(oldfile); // 读入原文件
			fs = new FileOutputStream(newfile);
			byte[] buffer = new byte[1024];
			while ((byteread = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fs != null) {
					fs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 初始化三列、列宽和滚动视图高度，必要时开始加载图片
	private void initColumns(boolean changed) {
		// Runs only on the first layout with changed set; a measured 0 leaves the earlier or
		// restored value in place, which is why restoreColumnState can fill them in.
		if (changed && !columnsInitialized) {
			if (getHeight() != 0) {
				scrollViewHeight = getHeight();
			}
			contentView = getChildAt(0);
			firstColumn = (LinearLayout) findViewById(R.id.first_column);
			secondColumn = (LinearLayout) findViewById(R.id.second_column);
			thirdColumn = (LinearLayout) findViewById(R.id.third_column);
			if (firstColumn.getWidth() != 0) {
				columnWidth = firstColumn.getWidth();
			}
			AppLog.debug("PhotoScrollView", "onlayout----initViewInfo---columnWidth=" + columnWidth + "scrollViewHeight=[" + scrollViewHeight + "]");
			columnsInitialized = true;
			if (!photosLoaded) {
				loadPage(0);
				photosLoaded = true;
			}
		}
	}

	// 取消选择
	public void cancelSelection() {
		// Keeps the selection bar up, with delete and select-all shown and add, deselect-all and
		// title hidden, and clears only selected items that are in itemViews.
		setBottomBarVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		for (View itemView : itemViews) {
			if (selectedViews.contains(itemView)) {
				selectedViews.remove(itemView);
				PhotoViewHolder holder = (PhotoViewHolder) itemView.getTag();
				holder.deleteImage.setVisibility(View.GONE);
				holder.selectImage.setVisibility(View.GONE);
			}
		}
	}

	// 全选
	public void selectAll() {
		// The bar shows delete and deselect-all; items already selected are skipped, so none is
		// added twice.
		setBottomBarVisibility(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
		for (View itemView : itemViews) {
			if (!selectedViews.contains(itemView)) {
				selectedViews.add(itemView);
				PhotoViewHolder holder = (PhotoViewHolder) itemView.getTag();
				holder.deleteImage.setVisibility(View.VISIBLE);
				holder.selectImage.setVisibility(View.VISIBLE);
			}
		}
	}

	public void saveColumnState(Bundle outState) {
		// Zero values are not saved, and getInt returns 0 for a missing key, so a restore leaves
		// them unmeasured.
		if (columnWidth != 0) {
			outState.putInt("columnWidth", columnWidth);
		}
		if (scrollViewHeight != 0) {
			outState.putInt("scrollViewHeight", scrollViewHeight);
		}
		AppLog.debug("PhotoScrollView", "PhotoScrollView----onSaveInstanceState----columnWidth=[" + columnWidth + "]scrollViewHeight=[" + scrollViewHeight + "]");
	}

	public void restoreColumnState(Bundle savedInstanceState) {
		// Only values not yet measured are filled, so a real layout result is never overwritten.
		if (columnWidth == 0) {
			columnWidth = savedInstanceState.getInt("columnWidth");
		}
		if (scrollViewHeight == 0) {
			scrollViewHeight = savedInstanceState.getInt("scrollViewHeight");
		}
		AppLog.debug("PhotoScrollView", "PhotoScrollView----onRestoreInstanceState----columnWidth=[" + columnWidth + "]scrollViewHeight=[" + scrollViewHeight + "]");
	}
}
