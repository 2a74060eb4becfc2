/*
 * Wraps one offline map manager initialised with this helper as its listener, and returns the
 * SDK's results for import, city search, download start, pause, removal and update info directly.
 * State events are resolved to the update element for the id carried in state, then routed by type
 * to one of three subclass hooks. formatSize renders byte counts for display.
 */
package com.syvovio.map.baidu;

import android.util.Log;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import java.util.ArrayList;

public abstract class OfflineMapHelper implements MKOfflineMapListener {

	private MKOfflineMap offlineMap;
	
	public OfflineMapHelper(){
		offlineMap = new MKOfflineMap();
		// Registers this object as the receiver of onGetOfflineMapState.
		offlineMap.init(this);
	}
	
	public int importData(){
		return offlineMap.importOfflineData();
	}
	public ArrayList<MKOLSearchRecord> searchCity(String city){
		return offlineMap.searchCity(city);
	}
	
	public boolean startDownload(int id){
		try {
			// Any exception from start is printed and reported as false.
			boolean result = offlineMap.start(id);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean removeCity(int id){
		boolean result = offlineMap.remove(id);
		return result;
	}
	
	public boolean pauseDownload(int id){
		boolean result = offlineMap.pause(id);
		return result;
	}
	
	public ArrayList<MKOLSearchRecord> getOfflineCities(){
		ArrayList<MKOLSearchRecord> recordArrayList = offlineMap.getOfflineCityList();
		return recordArrayList;
	}
	
	public ArrayList<MKOLUpdateElement> getUpdateInfos(){
		ArrayList<MKOLUpdateElement> infos = offlineMap.getAllUpdateInfo();
		return infos;
	}
	
	public ArrayList<MKOLSearchRecord> getHotCities(){
		ArrayList<MKOLSearchRecord> result = offlineMap.getHotCityList();
		return result;
	}
	
	public void destroyOfflineMap(){
		offlineMap.destroy();
	}
	
	public MKOLUpdateElement getUpdateInfo(int id){
		MKOLUpdateElement element = offlineMap.getUpdateInfo(id);
		return element;
	}
	
	/**
	 * Below 1 MiB, sizes show whole kilobytes rounded down: 512000 gives 500K and anything under
	 * 1024 gives 0K. Larger sizes show one decimal, so 1572864 gives 1.5M.
	 */
	public String formatSize(int cSize){
		String sCache = "";
        if (cSize < 1024 * 1024) {
        	sCache = String.format("%dK", cSize / 1024);
        } else {
        	sCache = String.format("%.1fM", cSize / (1024 * 1024.0));
        }
        return sCache;
	}
	
	@Override
	public void onGetOfflineMapState(int type, int state) {
		// state carries the city id here, which is why it selects the update info and is passed to
		// the hooks as id.
		MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
		if (update == null) {
			Log.i("OfflineService", "Update is Null");
			return;
		}
		// Other event types are ignored.
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
			// 处理下载进度更新提示
			onDownloadUpdate(update, state);
			break;
		case MKOfflineMap.TYPE_VER_UPDATE:
			// 版本更新提示
			onVersionUpdate(update, state);
			break;
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			// 有新离线地图安装
			onNewOffline(update, state);
			break;
		}
	}

	
	protected abstract void onVersionUpdate(MKOLUpdateElement element, int id);
	
	protected abstract void onNewOffline(MKOLUpdateElement element, int id) ;
	
	protected abstract void onDownloadUpdate(MKOLUpdateElement element, int id);
}
