/*
 * Pager adapter over a caller-supplied list of ready-made page views. Each view serves as its
 * page's key object: it is added to the container when instantiated and removed when destroyed.
 * setViews swaps in a new list and notifies the pager.
 */
package com.syvovio.activity.widget.input;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 自定义适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// After setViews, a page whose view is no longer in the list returns POSITION_NONE so the
		// pager removes it, and a kept view reports its new index.
		int index = views.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}

	/**
	 * 实时替换view
	 */
	public void setViews(List<View> views) {
		this.views = views;
		notifyDataSetChanged();
	}

}
