/*
 * Grid view that measures its height under an AT_MOST limit so large it is in effect unbounded, so
 * it takes the full height of all its rows and can sit inside a scrolling parent without scrolling
 * itself.
 */
package com.syvovio.activity.widget.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可以扩展高度的GridView
 */
public class ExpandGridView extends GridView
{
    
    public ExpandGridView(Context context)
    {
        super(context);
    }
    
    public ExpandGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int expandSpec)
    {    
        // 高度不受限制，展开全部行
        int expandSpecH = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The limit is shifted right by two because MeasureSpec keeps the mode in the top two bits
        // of the int, so the size must fit in the bits below them.
        super.onMeasure(widthMeasureSpec, expandSpecH);
        
    }
    
}
