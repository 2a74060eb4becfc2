/*
 * Shows the settings screen: rows that open other screens through string resource ids, an update
 * check, a marker view shown when a stored app code is set, two notification switches loaded from
 * app settings, and a quit button. Quitting goes through a confirmation dialog whose
 * positive-button listener is given this activity and the dialog. logout then shows a loading
 * dialog, marks the activity as quitting and sends an asynchronous logout request.
 */
package com.syvovio.activity.me;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.util.prefs.AccountPrefs;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

/**
 * 设置
 *
 */
public class MySettingActivity extends NetworkActivity implements
        OnClickListener {

    @ViewId(id = R.id.btn_back_2_main)
    private Button backBtn;

    @ViewId(id = R.id.quit)
    private Button quitBtn;

    @ViewId(id = R.id.change_passw_linearlayout)
    private LinearLayout changePasswordBtn;

    @ViewId(id = R.id.update_check_linearlayout)
    private LinearLayout updateCheckBtn;

    @ViewId(id = R.id.help_center_linearlayout)
    private LinearLayout helpCenterBtn;

    @ViewId(id = R.id.feedback_linearlayout)
    private LinearLayout feedbackBtn;

    @ViewId(id = R.id.about_us_linearlayout)
    private LinearLayout about_usBtn;

    @ViewId(id = R.id.img_update_point)
    private ImageView updatePoint;

    private CheckBox receiveNotifySwitch;// 是否新消息提示
    private CheckBox soundRemindSwitch;// 是否声音提示

    String receiveNotifyKey;
    String soundRemindKey;

    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        // Uses only the injected marker view, so it does not depend on initViews having run.
        refreshUpdatePoint();
        initViews();
        bindSwitchListeners();
    }

    private void initViews() {
        backBtn.setOnClickListener(this);
        quitBtn.setOnClickListener(this);
        changePasswordBtn.setOnClickListener(this);
        updateCheckBtn.setOnClickListener(this);
        helpCenterBtn.setOnClickListener(this);
        feedbackBtn.setOnClickListener(this);
        about_usBtn.setOnClickListener(this);

        receiveNotifyKey = AccountPrefs.getInstance().getReceiveNotifyKey();
        soundRemindKey = AccountPrefs.getInstance().getSoundRemindKey();
        receiveNotifySwitch = (CheckBox) findViewById(R.id.receive_notify_switchBtn);
        soundRemindSwitch = (CheckBox) findViewById(R.id.sound_remind_switchBtn);
        // Both switches default to checked when no value is stored under their key.
        receiveNotifySwitch.setChecked(getApp()
                .getSettings().getBoolean(receiveNotifyKey, true));
        soundRemindSwitch.setChecked(getApp().getSettings()
                .getBoolean(soundRemindKey, true));
    }

    private void bindSwitchListeners() {
        // Listeners are attached after the switches are set from settings, so loading the stored
        // state does not fire them.
        receiveNotifySwitch.setOnCheckedChangeListener(new ApplySoundSwitchListener(this));
        soundRemindSwitch.setOnCheckedChangeListener(new NotifySoundSwitchListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_2_main:
                finish();
                break;
            case R.id.change_passw_linearlayout:
                // Targets are passed as string resource ids for openActivity to resolve.
                openActivity(R.string.change_password_activity);
                break;
            case R.id.update_check_linearlayout:
                // A new UpdateManager is built on every tap.
                UpdateManager updateManager = new UpdateManager(this);
                updateManager.checkUpdate();
                break;
            case R.id.help_center_linearlayout:
                openActivity(R.string.help_center_activity);
                break;
            case R.id.feedback_linearlayout:
                openActivity(R.string.feed_back_activity);
                break;
            case R.id.about_us_linearlayout:
                openActivity(R.string.about_us_activity);
                break;
            case R.id.quit:
                showQuitDialog();
                break;
        }
    }

    /**
     * The negative button has no listener, so cancelling only closes the dialog.
     */
    private void showQuitDialog() {
        AlertDialogBuilder alertDialog = new AlertDialogBuilder(
                this, com.syvovio.mhomeo.R.style.AlertDialogTheme);
        alertDialog
                .setTitle(R.string.quit)
                .setMessage(R.string.quit_msg)
                .setPositiveButton(R.string.ok_queren,
                        new QuitClickListener(this, alertDialog))
                .setNegativeButton(R.string.cancel_quxiao).show();
    }

    void showToast(String notice) {

        Toast.makeText(this, notice, Toast.LENGTH_SHORT).show();

    }

    /**
     * Does nothing unless viewId is the quit button's id; the quitting flag is set before the
     * logout request is sent.
     */
    void logout(int viewId) {
        if (viewId == R.id.quit) {
            // 登出
            showLoadingDialog();
            setQuitting(true);
            AccountApi accountApi = (AccountApi) ApiFactory.getInstance().getApi(
                    ApiFactory.ServerType.CHCARE_ACCOUNT_SERVER);
            accountApi.logoutAsync(new SettingResponseHandler(this) );
        }
    }

    private void refreshUpdatePoint() {
        // A stored "HaveAppCode" of 0, or no stored value, hides the marker; any other value shows
        // it.
        int apkCode = getApp().getPreferences(0).getInt("HaveAppCode", 0);
        //判断是否有新版本
        if (apkCode != 0) {
            updatePoint.setVisibility(View.VISIBLE);
        } else {
            updatePoint.setVisibility(View.GONE);
        }
    }
}
