/*
 * Reverse-geocodes a point with a fresh GeoCoder per request, sharing one listener that hands
 * results to the subclass hooks. Each request first destroys any coder still held. Each callback
 * destroys the coder after the hook returns, so at most one coder is alive at a time.
 */
package com.syvovio.map.baidu;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public abstract class GeoCodeHelper {

	private GeoCoder geoCoder;
	private GeoCodeListener listener = new GeoCodeListener();
	
	public boolean reverseGeocode(LatLng latLng){
		// A null point returns false and leaves any running coder untouched.
		if(latLng == null){
			return false;
		}
		destroyCoder();
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(listener);
		boolean result = geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
		return result;
	}
	
	protected void destroyCoder(){
		if(geoCoder != null){
			geoCoder.destroy();
			geoCoder = null;
		}
	}
	
	public abstract void onGeoCodeResult(GeoCodeResult result);
	
	public abstract void onReverseGeoCodeResult(ReverseGeoCodeResult result);
	
	private class GeoCodeListener implements OnGetGeoCoderResultListener{

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			onGeoCodeResult(result);
			destroyCoder();
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			onReverseGeoCodeResult(result);
			destroyCoder();
		}
		
	}
	
}
