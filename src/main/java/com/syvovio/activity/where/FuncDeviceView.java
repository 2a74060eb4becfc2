/*
 * A status card for one device. It shows the last address, the last online time, the online state,
 * the battery and the signal, and it has four buttons whose clicks are forwarded to a
 * FuncDeviceActionListener. showPosition takes a FuncCurPosView, stores it with its device id, and
 * fills the time, online, power and signal rows right away. It also starts a Baidu reverse
 * geocode, and the asynchronous result arrives in onGetReverseGeoCodeResult to fill in the
 * address. The GeoCoder is destroyed when the view detaches and is recreated lazily by the next
 * requestAddress call.
 */
package com.syvovio.activity.where;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.fphone.bean.FuncCurPosView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.syvovio.activity.calendar.DateFormatUtil;
import com.syvovio.activity.widget.MarqueeTextView;
import com.syvovio.util.AppLog;
import com.syvovio.mhomeo.R;

import java.util.Date;

public class FuncDeviceView extends RelativeLayout implements View.OnClickListener, OnGetGeoCoderResultListener{

    private TextView navigationView;
    private TextView settingView;
    private TextView footprintView;
    private TextView familyNumberView;
    
    private MarqueeTextView lastAddressView;
    private TextView onlineTimeView;
    private TextView onlineStatuView;
    private TextView powerView;
    private TextView signalView;
    
    private LayoutInflater inflater;
    
    /*
     * 地理编码对象，用于获取地址信息
     */
    private GeoCoder geoCoder;
    
    /**
     * Holds the position most recently passed to showPosition, or null if none has been passed
     * yet; getLocation returns it as it stands.
     */
    private FuncCurPosView funcPosView;
    private long deviceId;

    /**
     * Set once in the constructor; onClick calls it directly for each of the four buttons.
     */
    private FuncDeviceActionListener callback;
    
    private Drawable offlineDrawable;
    private Drawable onlineDrawable;
    private Drawable power0Drawable;
    private Drawable power1Drawable;
    private Drawable power2Drawable;
    private Drawable power3Drawable;
    /**
     * Holds six signal icons; setSignalStatu maps a signal level n from 1 to 6 onto index n-1.
     */
    private Drawable[] signalDrawables;
    
    public FuncDeviceView(Context context, FuncDeviceActionListener callback)
    {
    	super(context);
    	signalDrawables = new Drawable[6];
    	inflater = LayoutInflater.from(context);
    	inflater.inflate(R.layout.func_device_view, this, true);
    	
        // The view registers itself as the listener, so the results of reverseGeoCode calls come
        // back to onGetReverseGeoCodeResult on this object.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        
    	offlineDrawable = context.getResources().getDrawable(R.drawable.unonline);
    	onlineDrawable = context.getResources().getDrawable(R.drawable.online);
    	power0Drawable = context.getResources().getDrawable(R.drawable.power0_image);
    	power1Drawable = context.getResources().getDrawable(R.drawable.power1_image);
    	power2Drawable = context.getResources().getDrawable(R.drawable.power2_image);
    	power3Drawable = context.getResources().getDrawable(R.drawable.power3_image);
    	
    	signalDrawables[0] = context.getResources().getDrawable(R.drawable.signal0_iamge);
    	signalDrawables[1] = context.getResources().getDrawable(R.drawable.signal1_iamge);
    	signalDrawables[2] = context.getResources().getDrawable(R.drawable.signal2_iamge);
    	signalDrawables[3] = context.getResources().getDrawable(R.drawable.signal3_iamge);
    	signalDrawables[4] = context.getResources().getDrawable(R.drawable.signal4_iamge);
    	signalDrawables[5] = context.getResources().getDrawable(R.drawable.signal5_iamge);
    	
    	// setCompoundDrawables draws each icon at its own bounds, so the bounds are set here once;
    	// without them the icons would have zero size.
    	offlineDrawable.setBounds(0, 0, offlineDrawable.getMinimumWidth(), offlineDrawable.getMinimumHeight());
    	onlineDrawable.setBounds(0, 0, onlineDrawable.getMinimumWidth(), onlineDrawable.getMinimumHeight());
    	power0Drawable.setBounds(0, 0, power0Drawable.getMinimumWidth(), power0Drawable.getMinimumHeight());
    	power1Drawable.setBounds(0, 0, power1Drawable.getMinimumWidth(), power1Drawable.getMinimumHeight());
    	power2Drawable.setBounds(0, 0, power2Drawable.getMinimumWidth(), power2Drawable.getMinimumHeight());
    	power3Drawable.setBounds(0, 0, power3Drawable.getMinimumWidth(), power3Drawable.getMinimumHeight());
    	
    	for(int i=0; i<6; ++i)
    	{
    	    signalDrawables[i].setBounds(0, 0, signalDrawables[i].getMinimumWidth(), signalDrawables[i].getMinimumHeight());
    	}
    	
    	navigationView = (TextView) findViewById(R.id.linear_navigation);
    	settingView = (TextView) findViewById(R.id.linear_settingfunc);
    	footprintView = (TextView) findViewById(R.id.linear_footprintfunc);
    	familyNumberView = (TextView) findViewById(R.id.linear_family_numberfunc);
    	lastAddressView = (MarqueeTextView) findViewById(R.id.last_addressfunc);
    	onlineTimeView = (TextView) findViewById(R.id.last_onlinetimefunc);
    	onlineStatuView = (TextView) findViewById(R.id.statu_online);
    	powerView = (TextView) findViewById(R.id.statu_power);
    	signalView = (TextView) findViewById(R.id.statu_signal);
    	
    	navigationView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        footprintView.setOnClickListener(this);
        familyNumberView.setOnClickListener(this);
	    
        this.callback = callback;
    }

    public void showPosition(FuncCurPosView _funcPosView)
    {
    	try{
        	if(_funcPosView!=null)
        	{
        		// The position and id are stored first, so getIndex, getLocation and the click
        		// callbacks refer to this device even if a later step throws.
        		funcPosView = _funcPosView;
        		deviceId = _funcPosView.getDevId();
        		// Only starts the lookup; the address row shows the no_address placeholder until
        		// the asynchronous result arrives.
        		requestAddress(new LatLng(_funcPosView.getLat(), _funcPosView.getLng()));
        		setLastOnlineTime(_funcPosView.getGpsTime());
        		setOnlineStatu(_funcPosView.getStatus()!= 0);
        		setPowerStatu(_funcPosView.getPower());
        		setSignalStatu(_funcPosView.getGsm());
        	}
        }catch(Exception e)
        {
        	// A failure is only logged; rows already updated keep their new values and the rest
        	// keep their old ones.
        	AppLog.debug(this,e.getMessage());
        }
    }

	/**
	 * Prefixes the numeric id with "F", so id 12 gives "F12"; before any showPosition call the id
	 * is 0, which gives "F0".
	 */
	public String getIndex() {
		return ("F"+deviceId);
	}
    
    public FuncCurPosView getLocation(){
    	return funcPosView;
    }
    
    public String getLastAddressStr()
    {
        // If the text is null, the view falls back to the locationstring resource instead.
        String addrStr = (String) lastAddressView.getText();
        if(addrStr == null)
        {
        	addrStr = getResources().getString(R.string.locationstring);
        }
    	return addrStr;
    }
    
    private void requestAddress(LatLng location)
    {
        // The placeholder is shown first, so an address from an earlier device is not left on
        // screen while the new lookup is pending.
        lastAddressView.setText(R.string.no_address);
        // onDetachedFromWindow destroys the coder and nulls it, so a request after reattachment
        // builds a new one and registers the listener again.
        if(geoCoder == null)
        {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(this);
        }
        //ReverseGeoCodeOption对象封装反地理编码请求参数
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
    }
    
    private void setLastAddressStr(String addrStr)
    {
        lastAddressView.setText(addrStr);
    }
    
    private void setLastOnlineTime(Date date)
    {
    	// A null time leaves the previously shown time unchanged.
    	if(date!=null)
    	{
    		String dateStr = DateFormatUtil.formatDate(date, "yyyy/MM/dd HH:mm");
    		onlineTimeView.setText(dateStr);
    	}
    }
    
    private void setOnlineStatu(boolean onlineStatus)
    {
    	if(onlineStatus)
    	{
    		onlineStatuView.setText(R.string.is_online);
    		onlineStatuView.setCompoundDrawables(onlineDrawable, null, null, null);
    	}else{
    		onlineStatuView.setText(R.string.not_online);
    		onlineStatuView.setCompoundDrawables(offlineDrawable, null, null, null);
    	}
    }
    
    private void setPowerStatu(int power)
    {
        String powerStr = power+"%";
        powerView.setText(powerStr);
        // Battery bands: below 10 uses icon 0, 10–39 icon 1, 40–69 icon 2 and 70–100 icon 3, so 55
        // shows "55%" with icon 2. Above 100, the text changes but the previous icon stays.
        if(power<10){
        	powerView.setCompoundDrawables(power0Drawable, null, null, null);
        }else if(power<40){
        	powerView.setCompoundDrawables(power1Drawable, null, null, null);
        }else if(power<70){
        	powerView.setCompoundDrawables(power2Drawable, null, null, null);
        }else if(power<=100){
        	powerView.setCompoundDrawables(power3Drawable, null, null, null);
        }
    }
    
    private void setSignalStatu(int signal)
    {
        // Levels 1–6 select the icon at index level-1, and each pair of levels shares one label
        // (1–2, 3–4, 5–6). Any other value leaves both the text and the icon as they were.
        switch(signal)
        {
        case 1:
            signalView.setText(R.string.signal_1);
            signalView.setCompoundDrawables(signalDrawables[0], null, null, null);
            break;
        case 2:
            signalView.setText(R.string.signal_1);
            signalView.setCompoundDrawables(signalDrawables[1], null, null, null);
            break;
        case 3:
            signalView.setText(R.string.signal_3);
            signalView.setCompoundDrawables(signalDrawables[2], null, null, null);
            break;
        case 4:
            signalView.setText(R.string.signal_3);
            signalView.setCompoundDrawables(signalDrawables[3], null, null, null);
            break;
        case 5:
            signalView.setText(R.string.signal_5);
            signalView.setCompoundDrawables(signalDrawables[4], null, null, null);
            break;
        case 6:
            signalView.setText(R.string.signal_5);
            signalView.setCompoundDrawables(signalDrawables[5], null, null, null);
            break;
        }
    }
    
	@Override
	public void onClick(View v) {
		// The navigation and footprint buttons pass the "F"-prefixed index, while the settings and
		// family number buttons pass the raw numeric id.
		switch (v.getId())
		{
		case R.id.linear_navigation:
			callback.openNavigation(getIndex());break;//功能机导航
		case R.id.linear_settingfunc:
			callback.openSettings(deviceId);break;//功能机设置
		case R.id.linear_footprintfunc:
			callback.openFootprint(getIndex());break;//功能机足迹
		case R.id.linear_family_numberfunc:
			callback.openFamilyNumbers(deviceId);break;//家庭号码
		}
	}

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
    {
        String addrStr = result.getAddress();
        // A null address leaves the no_address placeholder set by requestAddress.
        if(addrStr!=null){
        	setLastAddressStr(addrStr);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The coder is released and nulled here so that requestAddress knows it has to create a
        // new one.
        if(geoCoder != null)
        {
            geoCoder.destroy();
            geoCoder = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result)
    {
    	
    }
}
