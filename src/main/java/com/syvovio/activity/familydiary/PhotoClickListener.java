/*
 * Opens DiaryPhotoDetail at the tapped photo, passing its grid index and the grid's full URL list.
 */
package com.syvovio.activity.familydiary;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 处理“图片被点击”事件
 */
class PhotoClickListener implements View.OnClickListener {
	final NineGridlayout gridLayout;
	final DimImageView   photoView;

	PhotoClickListener(NineGridlayout gridLayout, DimImageView imageView) {
		this.gridLayout = gridLayout;
		this.photoView = imageView;
	}

	@Override
	public void onClick(View v) {
		try {
			// The view's tag must hold an Integer index; a missing or wrong tag throws, and the
			// error is only printed.
			int currentPhotoPos = (Integer) photoView.getTag();
			// 打开该图片
			Intent intent = new Intent(gridLayout.getContext(), DiaryPhotoDetail.class);
			intent.putExtra("CurrentPos", currentPhotoPos);
			// The cast works only if imageUrls is an ArrayList at runtime; otherwise the error is
			// caught below.
			intent.putStringArrayListExtra("PicList", (ArrayList<String>) gridLayout.imageUrls);
			gridLayout.getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
