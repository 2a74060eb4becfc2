/*
 * Collects up to 300 characters of feedback and sends it asynchronously; FeedBackTextWatcher
 * receives this activity to track typing. Empty text only shows a toast. Otherwise a FeedbackBean
 * is built with the app's version code, the Android release string and the session user's id, the
 * loading dialog is shown, and FeedBackCallback receives the outcome.
 */
package com.syvovio.activity.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.FeedbackApi;
import cn.syvovio.chcare.core.webapi.bean.FeedbackBean;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.syvovio.common.data.session.UserSession;

public class FeedBackActivity extends NetworkActivity implements View.OnClickListener {

    @ViewId(id = R.id.backBtn)
    private ImageButton backButton;
    @ViewId(id = R.id.send)
    private Button sendButton;

    @ViewId(id = R.id.feedback_edt)
    private EditText feedbackInput;
    @ViewId(id = R.id.word_count)
    TextView wordCountText;

    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        //设置可以输入的字数
        feedbackInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        addTextWatcher();
    }

    private void addTextWatcher() {
        feedbackInput.addTextChangedListener(new FeedBackTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn: {
                finish();//finish,返回上一级Activity
                break;
            }
            //发送
            case R.id.send: {
                // Only completely empty text is rejected; text made of spaces is still sent.
                if("".equals(feedbackInput.getText().toString())) {
                    showToast(getResources().getString(R.string.feed_back_is_null));
                } else {
                    submitFeedback();
                }
                break;
            }
        }
    }

    private void submitFeedback() { //提交反馈
        FeedbackApi feedbackApi = (FeedbackApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_CHCAREAPPMANAGERAPI_SERVER);
        try {
            // The version code comes from the package manager. If the lookup fails the error is
            // printed and nothing is sent.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pinfo.versionCode;
            FeedbackBean feedback = buildFeedback(versionCode, feedbackInput.getText().toString());
            // The dialog is shown only after the bean is built, so a failed version lookup never
            // leaves it open.
            showLoadingDialog();
            feedbackApi.submitFeedbackAsync(feedback, new FeedBackCallback(FeedBackActivity.this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private FeedbackBean buildFeedback(int versionCode, String feedBack) {
        FeedbackBean bean = new FeedbackBean();
        //手机系统版本
        String OSVersion = Build.VERSION.RELEASE;
        // These three fields are fixed on every submission; only the user, text and versions vary.
        bean.setAPPID(1);
        bean.setAppOS(1);
        bean.setSugType(1);
        // Requires a current user in the session; its id identifies the sender.
        int user_id = UserSession.CurrentUser.getUser().getID(); //获取当前用户ID
        bean.setUserID(user_id);
        bean.setUserSug(feedBack);
        bean.setDevVer(versionCode);
        bean.setOSVer(OSVersion);
        return bean;
    }

    //正常服务消息提示
    void showToast(String msg) {
        Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}
