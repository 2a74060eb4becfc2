/*
 * The contract for the header that PullDownScrollView shows above its content: it supplies the
 * view and a fixed height, and takes arrow, progress, hint and animation changes for each refresh
 * state.
 */
package com.syvovio.activity.photo.refresh;

import android.view.View;
import android.view.animation.Animation;

public interface RefreshHeader {

	public abstract View getView();

	/**
	 * header的高度
	 */
	public abstract int getHeaderHeight();


	public abstract void startArrowAnimation(Animation filpAnimation);

	/**
	 * 设置箭头图标的显示状态
	 */
	public abstract void setArrowVisibility(int visibility);
	

	public abstract void setHintText(String mLocalReleaseText);


	public abstract void setProgressVisibility(int visibility);

	public abstract void clearArrowAnimation();

	/**
	 * Gets the scroll view's state code and animate flag before that view applies its other header
	 * changes.
	 */
	public abstract void setState(int state, boolean b);
	

}
