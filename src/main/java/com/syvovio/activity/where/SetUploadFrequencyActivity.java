/*
 * Lets the current user pick a location upload interval and a stealth setting. initViews reads the
 * session's app config to preselect a radio button and the checkbox, and only then registers the
 * listeners, so restoring the saved state does not trigger a save. Each radio change calls
 * saveUploadConfig. That method sends a config to the care service, mirrors the values into the
 * session config and pushes them to the upload task.
 */
package com.syvovio.activity.where;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.bean.UserAppConfig;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.syvovio.service.location2.LocationUploadTask;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;

/**
 * 设置位置上传频率和隐身
 *
 */
public class SetUploadFrequencyActivity extends
        NetworkActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Holds the session config, or a fresh UserAppConfig when the session has none;
     * saveUploadConfig reads it and updates it.
     */
    UserAppConfig config;
    @ViewId(id = R.id.my_radio_group)
    private RadioGroup modeGroup;
    @ViewId(id = R.id.back_self)
    private ImageView backButton;
    @ViewId(id = R.id.witch_btn_yinsheng)
    private CheckBox stealthCheckBox;
    private User user;

    @Override
    protected void onCreate10(Bundle bundle) {
        super.onCreate10(bundle);
        onStart(bundle);
    }

    protected void onStart(Bundle savedInstanceState) {
        config = UserSession.CurrentUser.getAppConfig();
        user = UserSession.CurrentUser.getUser();
        initViews();
    }

    private void initViews() {
        if(null != config){
            // The checkbox means stealth, so it is checked when the config is not visible.
            setStealthChecked(!config.getIsvisible());
            if(0 != config.getLocationUpdateTime()){
                // 每5分钟一档，选中对应的单选按钮
                int multiple = config.getLocationUpdateTime()/300000;
                multiple = 0 == multiple?0:multiple -1;
                multiple = multiple>3?3:multiple;
                // Index n is the button that onCheckedChanged maps back to the same interval.
                modeGroup.check(new int[] { R.id.mode_fast, R.id.mode_slow, R.id.mode_normal, R.id.mode_long }[multiple]);
            }
        }else{
            config = new UserAppConfig();
        }
        modeGroup.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);
        stealthCheckBox.setOnCheckedChangeListener(new UploadFrequencyCheckListener(this));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unrecognised ID leaves 0, and 0 is then saved as the interval.
        int locationUpdateTime = 0;
        switch (checkedId) {
            case R.id.mode_fast:
                locationUpdateTime = 300000;
                break;

            case R.id.mode_slow:
                locationUpdateTime = 600000;
                break;

            case R.id.mode_normal:
                locationUpdateTime = 900000;
                break;

            case R.id.mode_long:
                locationUpdateTime = 3600000;
                break;
        }

        // Only the interval changes here; visibility is passed through unchanged from the cached
        // config.
        saveUploadConfig(locationUpdateTime, config.getIsvisible());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_self:
                this.finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 保存用户配置
     *
     */
    void saveUploadConfig(int locationUpdateTime, boolean isVisible) {
        try {
            AppLog.debug(this, "mConfig.getUserID()=======>" + config.getUserID());
            // A separate object is sent to the service, so the cached config changes only after
            // saveConfig returns without throwing. The offline-message fields are copied so the
            // save carries their current values.
            UserAppConfig tempConfig = new UserAppConfig();
            tempConfig.setIsvisible(isVisible);//位置信息可见
            tempConfig.setLocationUpdateTime(locationUpdateTime);
            tempConfig.setOfflineMsgLastDownloadIndex(config.getOfflineMsgLastDownloadIndex());
            tempConfig.setOfflineMsgDownloadTime(config.getOfflineMsgDownloadTime());
            tempConfig.setOfflineMsgLastTimestamp(config.getOfflineMsgLastUpdateTimestamp());
            // The user ID is taken from the session user, not from the cached config, whose ID
            // saveConfig treats as possibly 0.
            tempConfig.setUserID(user.getID());
            saveConfig(tempConfig);
            config.setLocationUpdateTime(locationUpdateTime);
            config.setIsvisible(isVisible);
            UserSession.CurrentUser.setAppConfig(config);

            /**
             * 通知上传服务应用最新配置
             */
           LocationUploadTask.getInstance().applyConfig(config);
            showMessage(R.string.setting_ok);
        } catch (Exception ex) {
            AppLog.debug(this, ex.getLocalizedMessage());
            showMessage(R.string.setting_err);
        }
    }

    private void saveConfig(UserAppConfig tempConfig) {
        // With a user ID of 0, a create is tried first and an update is sent if the create throws.
        // Otherwise only an update is sent. An exception from the update propagates to
        // saveUploadConfig.
        if(0 == config.getUserID()){
               try {
                    getCareService().createAppConfig( tempConfig);
               } catch(Exception ex) {
                     getCareService().updateAppConfig(tempConfig);
               }
        }else{
            getCareService().updateAppConfig(tempConfig);
        }
    }

    private void setStealthChecked(boolean visible) {
        if(visible){
           stealthCheckBox.setChecked(true);
        }else{
           stealthCheckBox.setChecked(false);
        }
    }
}
