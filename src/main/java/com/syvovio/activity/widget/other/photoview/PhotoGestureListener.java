/*
 * Handles single and double taps on a photo managed by a PhotoViewAttacher. A single tap inside
 * the displayed image rectangle goes to the photo tap listener as fractions of the image size. Any
 * other single tap goes to the view tap listener with raw view coordinates. A double tap switches
 * between the attacher's mid and min scale, centred on the tap point.
 */
package com.syvovio.activity.widget.other.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 这是手势的监听类，主要实现了双击及单击手势的监听
 * 
 *
 */
public class PhotoGestureListener implements GestureDetector.OnDoubleTapListener{
	
	//这里用到了PhotoViewAttacher的实例对象，详细见其类
	private PhotoViewAttacher attacher;

	//构造函数
	public PhotoGestureListener(PhotoViewAttacher attacher)  {
		setAttacher(attacher);
	}

	public void setAttacher(PhotoViewAttacher attacher) {
		this.attacher = attacher;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// 这里处理单击完成事件
		if (attacher != null) {
			ImageView imageView = attacher.getImageView();
			if (null != attacher.getOnPhotoTapListener()) {
				RectF displayRect = attacher.getDisplayRect();
				if (null != displayRect) {
					final float x = e.getX(), y = e.getY();		
					// 检查点击事件的范围是否在图片内，如在图片范围内，则计算点击点在图片中的相对x坐标及y坐标
					if (displayRect.contains(x, y)) {

						// This is the fraction across the displayed image, e.g. left 100, width
						// 200 and x 150 give 0.25.
						float xResult = (x - displayRect.left)/ displayRect.width();
						float yResult = (y - displayRect.top)/ displayRect.height();
						//将结果传递给PhotoTapListener，在PhotoTapListsner中实现图片的点击后的事件操作
						attacher.getOnPhotoTapListener().onPhotoTap(imageView,xResult, yResult);
						return true;
					}
				}
			}
			
			//未在图片范围内处理时，将点击传递给视图点击监听
			if (null != attacher.getOnViewTapListener()) {
				attacher.getOnViewTapListener().onViewTap(imageView,e.getX(), e.getY());
			}
		}
	
		// Returns false even after calling the view tap listener, so the tap is reported as
		// unconsumed.
		return false;
	
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		boolean hasDoubled = true;
		if (attacher == null) {
			hasDoubled = false;
		} else {
			try {
				float scale = attacher.getScale();
				float x = e.getX();
				float y = e.getY();
				//这里处理双击事件：当前缩放小于中间缩放时放大，否则恢复为最小缩放。
				//双击，支持连续双击多次，同时可以在点击的地方对图片进行缩放
				if (scale < attacher.getMidScale()) {
					// A scale below mid zooms to mid, and a scale at or above mid returns to min,
					// so repeated double taps alternate between the two.
					attacher.setScale(attacher.getMidScale(), x, y, true);
				} else {
					attacher.setScale(attacher.getMinScale(), x, y, true);
				}
			} catch (ArrayIndexOutOfBoundsException e1) {
				// 忽略此异常，仍视为已处理
			}
		}
	
		// False only when no attacher is set.
		return hasDoubled;
	
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

}
