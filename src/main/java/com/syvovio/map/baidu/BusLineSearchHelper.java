/*
 * Runs bus line searches on one SDK search object and hands each result to the subclass's
 * onBusLineResult. The constructor registers this instance as the search's listener.
 * searchBusLines refuses a null or empty city or uid with a log and false. Otherwise it returns
 * the SDK's boolean, and the result arrives later through the listener.
 */
package com.syvovio.map.baidu;

import android.util.Log;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;

public abstract class BusLineSearchHelper implements OnGetBusLineSearchResultListener {

	private BusLineSearch busLineSearch;
	
	public BusLineSearchHelper(){
		busLineSearch = BusLineSearch.newInstance();
		busLineSearch.setOnGetBusLineSearchResultListener(this);
	}
	
	public boolean searchBusLines(String city, String uid) {
		if(city == null || city.equals("")){
			Log.e("BusLineSearch", "城市不能为空！");
			return false;
		}
		if(uid == null || uid.equals("")){
			Log.e("BusLineSearch", "公交uid不能为空！");
			return false;
			
		}
		BusLineSearchOption busOption = new BusLineSearchOption();
		busOption.city(city);
		busOption.uid(uid);
		
		boolean result = busLineSearch.searchBusLine(busOption);
		return result;
	}
	
	/** Releases the search when its owner is done with it; no result comes after this. */
	public void destroy() {
		busLineSearch.destroy();
	}

	@Override
	public void onGetBusLineResult(BusLineResult result) {
		onBusLineResult(result);
	}
	
	protected abstract void onBusLineResult(BusLineResult result);
}
