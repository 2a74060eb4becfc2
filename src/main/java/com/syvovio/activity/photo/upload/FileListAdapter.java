/*
 * Feeds a list of image folders, one map per row, into list rows that show a thumbnail, a name and
 * a count. Each row view is inflated once per position and kept. Each thumbnail is decoded once in
 * the background through MediaImageHelper, and CachingBitmapCallback writes the result into
 * bitmaps so later getView calls reuse it. The bitmaps array is sized once from fileList, so
 * fileList must not grow after construction.
 */
package com.syvovio.activity.photo.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	/**
	 * Decoded thumbnails indexed by row position; null means not loaded yet. CachingBitmapCallback
	 * writes them on the UI thread.
	 */
	Bitmap[] bitmaps;
	private Context context;
	private List<HashMap<String, String>> fileList;
	private MediaImageHelper imageHelper;
	/**
	 * Keys read from each row map: the image path to decode, the count text and the name text.
	 */
	private String imagePathKey = "imgpath";
	private String fileCountKey = "filecount";
	private String fileNameKey = "filename";
	private int selectedPosition = -1;
	private List<View> cachedViews;

	public FileListAdapter(Context context, List<HashMap<String, String>> fileList) {
		this.context = context;
		this.fileList = fileList;
		bitmaps = new Bitmap[fileList.size()];
		imageHelper = new MediaImageHelper(context);
		cachedViews = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FileViewHolder holder;
		View view = null;

		// A row is inflated and stored in cachedViews at its position the first time that position is
		// shown; afterwards cachedViews.get(position) is reused, so the list index equals the position.
		if (position >= cachedViews.size() || cachedViews.get(position) == null) {
			holder = new FileViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.imgfileadapter, null);
			holder.thumbnail = (ImageView) view.findViewById(R.id.filephoto_imgview);
			holder.countView = (TextView) view.findViewById(R.id.filecount_textview);
			holder.nameView = (TextView) view.findViewById(R.id.filename_textview);
			view.setTag(holder);
			while (cachedViews.size() <= position) {
				cachedViews.add(null);
			}
			cachedViews.set(position, view);
		} else {
			holder = (FileViewHolder) (cachedViews.get(position).getTag());
			view = cachedViews.get(position);
		}
		holder.nameView.setText(fileList.get(position).get(this.fileNameKey));
		holder.countView.setText(fileList.get(position).get(this.fileCountKey));

		// While the slot is still null, each call for this position starts a new background
		// decode; once the callback fills it, the stored bitmap is set directly.
		if (this.bitmaps[position] == null) {
			// 异步加载第一张图片
			BitmapLoadCallback callback = new CachingBitmapCallback(FileListAdapter.this, position);
			imageHelper.loadBitmap(holder.thumbnail, callback, fileList.get(position)
					.get(imagePathKey));
		} else {
			holder.thumbnail.setImageBitmap(bitmaps[position]);
		}
		return view;

	}

	class FileViewHolder {
		public TextView countView;
		public TextView nameView;
		public ImageView thumbnail;
	}

}
