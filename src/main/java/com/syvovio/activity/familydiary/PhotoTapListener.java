/*
 * Tap listener for a zoomable photo that closes the screen referenced by the pager adapter's outer
 * field.
 */
package com.syvovio.activity.familydiary;

import android.view.View;

import com.syvovio.activity.widget.other.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
		final DiaryPhotoDetail.PhotoPagerAdapter photoOwner;

		PhotoTapListener(DiaryPhotoDetail.PhotoPagerAdapter photoOwner) {
			this.photoOwner = photoOwner;
		}

		@Override
		public void onPhotoTap(View view, float x, float y) {
			photoOwner.outer.finish();
		}
	}
