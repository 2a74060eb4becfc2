/*
 * Connects SlideDateView item selection to GoWhereActivity: each selected date string is passed
 * unchanged to its showUserLocation.
 */
package com.syvovio.activity.where;

import com.syvovio.activity.where.SlideDateView.ItemClickListener;

class GoWhereDateListener implements ItemClickListener
{
	final GoWhereActivity activity;
    GoWhereDateListener(GoWhereActivity activity)
    {
    	this.activity = activity;
	}
    
	@Override
	public void onItemSelected(String dateStr)
	{
		activity.showUserLocation(dateStr);
	}
}
