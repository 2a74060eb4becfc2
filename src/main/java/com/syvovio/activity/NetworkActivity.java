/*
 * Base activity that keeps NetworkState's availability flag in step with connectivity changes and
 * shows a long toast on each change. It forwards pause, resume, stop and low-memory events to
 * StatService, each after the superclass handler runs. It also offers a short toast for a string
 * resource and a loading dialog that is created once.
 */
package com.syvovio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.util.NetworkState;

import com.syvovio.AppContext;
import com.syvovio.activity.calendar.DialogFactory;
import com.syvovio.mhomeo.R;
import com.syvovio.util.net.NetworkMonitor;
import com.tencent.stat.StatService;

public class NetworkActivity extends AppContext {

	private Dialog progressDialog;
	
	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		super.onCreate10(savedInstanceState);
	}
	
	@Override
	public void onNetworkConnected(NetworkMonitor.NetworkType type) {
		super.onNetworkConnected(type);
		NetworkState.setNetworkAvailable(true);
        Toast.makeText(this,"网络连接开启",Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
		NetworkState.setNetworkAvailable(false);
		Toast.makeText(this,"网络连接关闭",Toast.LENGTH_LONG).show();
	}
	
	public void showMessage(int sourceId) {
		String content = getResources().getString(sourceId);
		// The toast is built from the application context rather than from this activity.
		Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
	}
	
	public void showLoadingDialog() {
		// The dialog is created on the first call and reused after that. It is registered with the
		// activity on every call before it is shown.
		if(progressDialog == null) {
			Intent intent = new Intent();
			intent.putExtra("msg", getText(R.string.data_loading));
			progressDialog = DialogFactory.create(this, 259, R.string.data_loading, null, intent);
		}
		registerDialog(progressDialog);
		progressDialog.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		StatService.onResume(this);
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		StatService.onStop(this);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		StatService.onLowMemory(this);
	}
}
