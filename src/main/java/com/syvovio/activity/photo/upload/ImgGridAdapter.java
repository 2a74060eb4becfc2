/*
 * Supplies a three-column grid of image thumbnails, one per path, for picking images. Each
 * position gets its own view the first time it is shown and keeps it in cachedViews, so its check
 * icon state survives scrolling. MediaImageHelper decodes thumbnails in the background, and
 * GridBitmapCallback stores them in bitmaps. Taps go to a GridSelectionListener with the position
 * and that cell's check icon.
 */
package com.syvovio.activity.photo.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.List;

public class ImgGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Highest position inflated so far; -1 before the first view.
	 */
	private int lastPosition = -1;
	private MediaImageHelper imageHelper;
	private List<String> paths;
	private GridSelectionListener listener;
	/**
	 * Row views indexed by position; the index matches the position only because new positions are
	 * appended one at a time in increasing order.
	 */
	List<View> cachedViews;

	/**
	 * Decoded thumbnails by position, sized once from paths, so paths must not grow afterwards.
	 */
	public  Bitmap[] bitmaps;

	public  interface GridSelectionListener {
		public abstract void onItemSelected(View itemView, int position, ImageView checkView);

	}

	public ImgGridAdapter(Context context, List<String> paths, GridSelectionListener listener) {
		this.context = context;
		this.paths = paths;
		this.listener = listener;
		bitmaps = new Bitmap[paths.size()];
		imageHelper = new MediaImageHelper(context);
		cachedViews = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Cell side for three columns with a few pixels of spacing, using integer division: a
		// screen 1080 pixels wide gives (1080 - 4) / 3 = 358.
		int itemSize = (dm.widthPixels - 4) / 3;
		GridViewHolder holder;
		View view = null;
		// 新位置创建视图并缓存，已出现过的位置复用缓存的视图
		if (position != lastPosition && position > lastPosition) {
			// Any position above lastPosition is treated as new and appended, which assumes
			// positions first arrive in order without gaps.
			lastPosition = position;
			view = LayoutInflater.from(context).inflate(R.layout.imgsitem, null);
			view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			holder = new GridViewHolder();
			holder.thumbnail = (ImageView) view.findViewById(R.id.imageView1);
			holder.checkIcon = (ImageView) view.findViewById(R.id.select_icon);
			// New cells start unchecked.
			holder.checkIcon.setVisibility(View.GONE);
			view.setTag(holder);
			cachedViews.add(view);
		} else {
			holder = (GridViewHolder) (cachedViews.get(position).getTag());
			view = cachedViews.get(position);
		}
		if (this.bitmaps[position] == null) {
			// 异步加载第一张图片
			BitmapLoadCallback callback = new ImgGridAdapter.GridBitmapCallback(position);
			imageHelper.loadBitmap(holder.thumbnail, callback, paths.get(position));
		} else {
			holder.thumbnail.setImageBitmap(bitmaps[position]);
		}

		// A fresh listener is attached on every call so the tap reports this position and this
		// cell's check icon.
		view.setOnClickListener(new GridItemClickListener(position, holder.checkIcon));
		return view;
	}

	class GridViewHolder {
		ImageView checkIcon;
		ImageView thumbnail;
	}

	/**
	 * 多选
	 */
	class GridItemClickListener implements View.OnClickListener {

		int position;
		ImageView checkIcon;

		public GridItemClickListener(int position, ImageView view) {
			this.position = position;
			this.checkIcon = view;
		}

		@Override
		public void onClick(View v) {
			if ((paths != null) && (listener != null)) {
				listener.onItemSelected(v, position, checkIcon);
			}
		}
	}

	public class GridBitmapCallback implements BitmapLoadCallback {

		int position;

		public GridBitmapCallback(int position) {
			this.position = position;
		}

		@Override
		public void onBitmapLoaded(ImageView imageTarget, Bitmap bitmap) {
			ImgGridAdapter.this.bitmaps[this.position] = bitmap;
			imageTarget.setImageBitmap(bitmap);
		}
	}
}
