/*
 * Image view that darkens its picture while pressed by multiplying it with gray, and restores it
 * when the touch ends or is cancelled; touch handling then continues in ImageView as usual.
 */
package com.syvovio.activity.familydiary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DimImageView extends ImageView {
	
	private Context context;
	public DimImageView(Context context) {
		super(context);
		this.context = context; 
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {		
		case MotionEvent.ACTION_DOWN: {			
			Drawable drawable = getDrawable();
			//改变图片亮度
			if (drawable != null) {
				// mutate gives this view its own drawable state, so the filter does not darken
				// other views sharing the same image resource.
				drawable.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			}
			break;
			
		}
		
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		{		
			Drawable drawable = getDrawable();			
			if (drawable != null) {
				// Cancel is handled like up so a drag away from the view still removes the
				// dimming.
				drawable.mutate().clearColorFilter();
			}
			break;
			
		}
		}
		// The parent result is returned so clicks and long clicks still fire.
		return super.onTouchEvent(event);
	}
}
