/*
 * Single wheel picker that shows a caller-supplied list of strings. setContentList and
 * setCurrentStr must be called before init, which wraps the list in an adapter, selects the
 * current string and attaches the scroll listener.
 */
package com.syvovio.activity.widget.other.datepicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.syvovio.mhomeo.R;

import java.util.ArrayList;

public class WheelOnRollPicker extends WheelPicker {

	WheelView wheelView;
	private WheelAdapter adapter;

	private ArrayList<String> contentList;
	private String currentStr;

	public WheelOnRollPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void bindViews(View dateView) {
		wheelView = (WheelView) dateView.findViewById(R.id.wheel_view_gender);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ot_oneroll_layout;
	}

	public void init() {
		prepareAdapter();
		wheelView.setAdapter(adapter);
		wheelView.setCurrentStringValue(currentStr);// 设置当前值
		SteppedScroller.ScrollListener listener = createScrollListener();
		wheelView.setScrollListener(listener);
	}
	
	/**
	 * 滚轮滑动监听
	 * @return
	 */
	private SteppedScroller.ScrollListener createScrollListener() {
		return new GenderScrollListener(this);
	}

	/**
	 * 改变滚轮的内容
	 */
	private void prepareAdapter() {
		// contentList must be set before this runs. When it is empty, no new adapter is made, so
		// the wheel keeps whatever adapter was there before, which is null on a first init.
		if (!contentList.isEmpty()) {
			adapter =  new WheelAdapter(contentList);
		}
	}
	
	public void setGenderPickerListener(OnGenderPickListener listener){
	    this.listener = listener;
	}
	
	public interface OnGenderPickListener {
		public void onPicked(String str);
	}
	
	OnGenderPickListener listener;
	Handler handler = new GenderHandler(this);

    public void setContentList(ArrayList<String> contentList)
    {
        this.contentList = contentList;
    }

    public void setCurrentStr(String currentStr)
    {
        this.currentStr = currentStr;
    }
	
}
