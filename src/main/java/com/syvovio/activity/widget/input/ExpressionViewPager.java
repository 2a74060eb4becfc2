/*
 * ViewPager that fires a one-shot init callback the first time it is measured while shown on
 * screen. The listener is set through setOnInitListener. onMeasure calls it after the normal
 * measure and then drops it, so later measures do nothing until a new listener is set.
 */
package com.syvovio.activity.widget.input;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 表情分页，首次显示并测量时回调一次初始化监听
 */
public class ExpressionViewPager extends ViewPager
{
    
    private OnInitListener initListener;
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // isShown is false while this view or any of its ancestors is not visible, so measures
        // made while hidden leave the listener waiting.
        if (null != initListener && isShown())
        {
            initListener.onInit();
            initListener = null;
        }
    }
    
    public ExpressionViewPager(Context context)
    {
        super(context);
    }
    
    public ExpressionViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setOnInitListener(OnInitListener listener)
    {
        initListener = listener;
    }
    
    /**
     * 界面初始化事件
     */
    public interface OnInitListener
    {
        public void onInit();
    }
    
}
