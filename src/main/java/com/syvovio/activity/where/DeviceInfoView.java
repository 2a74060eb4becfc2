/*
 * Shows one member's nickname, address and last-online text, and turns taps on its menu buttons
 * into calls on the hosting GoWhereActivity. Each call is keyed by the index string given at
 * construction. There are two alternative menu rows, and setLayoutForType shows exactly one of
 * them. setactivitycontext must be called before any button is tapped, because every handled click
 * goes through the stored activity. The upload interval and visibility fields are only held here
 * for callers to read back.
 */
package com.syvovio.activity.where;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.Location;

import com.syvovio.activity.widget.MarqueeTextView;
import com.syvovio.mhomeo.R;

/**
 * 显示昵称、位置和操作菜单的view
 *
 */
public class DeviceInfoView extends RelativeLayout implements View.OnClickListener{
    private LayoutInflater inflater;
    private Location address;
    /**
     * getnicknames returns this until setnicknames replaces it; it is not written into the
     * nickname view at construction.
     */
    private String nicknames = "my position";
    /**
     * Nothing inside this view reads uploadIntervalTime or isVisible; they are stored only for the
     * getters.
     */
    private int uploadIntervalTime;
    private boolean isVisible;
    private LinearLayout upperMenuF, upperMenu;
    private TextView refreshView, refreshFView,  shareView, footprintFView,footprintView, settingView, nicknameView, navigationView;
    private MarqueeTextView addressView;
    private  TextView lastOnlineView;
    /**
     * Member key passed unchanged to the activity's refresh, footprint and navigation calls;
     * setIndex lets the same view be pointed at another member.
     */
    private String index;
    /**
     * Stays null until setactivitycontext is called, and onClick dereferences it without a check.
     */
    private GoWhereActivity activity;
    
    public DeviceInfoView(Context context, String index) {
        super(context);
        inflater = LayoutInflater.from(context);
        // The inflated layout is attached to this view, so every findViewById below searches
        // inside device_view_big.
        inflater.inflate(R.layout.device_view_big, this, true);
        nicknameView = (TextView) findViewById(R.id.nicknames);
        addressView = (MarqueeTextView) findViewById(R.id.last_address);
        lastOnlineView = (TextView) findViewById(R.id.last_online);
        refreshView = (TextView) findViewById(R.id.linear_refresh);
        refreshFView = (TextView) findViewById(R.id.linear_refreshf);
        shareView = (TextView) findViewById(R.id.linear_share);
        footprintView = (TextView) findViewById(R.id.linear_footprint);
        footprintFView = (TextView) findViewById(R.id.linear_footprintf);
        settingView = (TextView) findViewById(R.id.linear_setting);
        navigationView = (TextView) findViewById(R.id.linear_navigation);
        // This view is the single listener for all seven buttons; onClick tells them apart by view
        // ID.
        settingView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        refreshFView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        footprintView.setOnClickListener(this);
        footprintFView.setOnClickListener(this);
        navigationView.setOnClickListener(this);
        upperMenu = (LinearLayout) findViewById(R.id.upper_menu);
        upperMenuF = (LinearLayout) findViewById(R.id.upper_menuf);
        this.index = index;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        wm.getDefaultDisplay().getMetrics(dm);
    }

    /**
     * 获取上传位置的时间间隔
     */
    public int getUploadIntervalTime(){
        return this.uploadIntervalTime;
    }
    
    /**
     * 设置上传位置的时间间隔
     */
    public void setUploadIntervalTime(int time){
        uploadIntervalTime = time;
    }
    
    /**
     * 获取是否显示我的位置
     */
    public boolean getIsVisible(){
        return isVisible;
    }

    /**
     *  设置是否显示我的位置
     */
    public void setIsVisible(boolean visible){
        isVisible = visible;
    }
    
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * layout use different view
     * 
     * @param isFamily
     */
    public void setLayoutForType(boolean isFamily) {
        // The hidden row uses GONE rather than INVISIBLE, so it takes no layout space and its
        // buttons cannot be tapped.
        if (isFamily) {
            upperMenu.setVisibility(View.VISIBLE);
            upperMenuF.setVisibility(View.GONE);
        } else {
            upperMenu.setVisibility(View.GONE);
            upperMenuF.setVisibility(View.VISIBLE);
        }
    }

    /**
     * set showing nicknames
     * 
     * @param nicknames
     */
    public void setnicknames(String nicknames) {
        // The text view and the cached field are set together, so getnicknames matches what is
        // displayed.
        nicknameView.setText(nicknames);
        this.nicknames = nicknames;
    }

    /**
     * set showing detail address
     * 
     * @param l
     */
    public void setaddress(Location l) {
        address = l;
        String loc;
        // A null location clears the address line instead of leaving the previous text on screen;
        // the null is still stored and returned by getaddress.
        if (address == null) {
            loc = "";
        } else {
            loc = address.getAddr();
        }

        addressView.setText(loc);
    }

    public void setactivitycontext(GoWhereActivity activity) {
        this.activity = activity;
    }

    /**
     * showing recent update time
     * 
     * @param lastTime
     */
    public void setlastTime(String lastTime) {
        lastOnlineView.setText(lastTime);
    }

    public String getnicknames() {
        return nicknames;
    }

    public Location getaddress() {
        return address;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The two refresh IDs share one branch, as do the two footprint IDs, so either menu layout
        // triggers the same activity call.
        case R.id.linear_refreshf:
        case R.id.linear_refresh:
            /**
             * 刷新用户当前位置
             */
            activity.loadUserPositionById(index);
            break;
        // Unlike the other actions, this one passes no index, so it does not depend on which
        // member the view shows.
        case R.id.linear_setting:
            /**
             * 修改上传频率和设置位置可视
             */
            activity.uploadFrequency();
            break;
        case R.id.linear_footprintf:
        case R.id.linear_footprint:
            /**
             * 进入足迹界面
             */
            activity.openFootprint(index);
            break;
        case R.id.linear_share:
            /**
             *打开分享界面
             */
            activity.shareLocation();
            break;
        case R.id.linear_navigation:
            /**
             * 打开导航
             */
            navigate();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 打开导航
     */
    private void navigate(){
        activity.openNavigation(index);
    }
}
