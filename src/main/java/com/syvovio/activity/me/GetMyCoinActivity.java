/*
 * Shows a screen for claiming coins. On creation it reads the "sign_state" extra, sets the claim
 * button to its claimable or already-claimed look from it, and records a "get_coin" statistics
 * event. Tapping the claim button shows a loading dialog and sends an asynchronous treasure
 * request for the session user, handing a GetCoinCallback built on this activity. Going back
 * always returns RESULT_OK with coinChanged as "coin_has_change".
 */
package com.syvovio.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.tencent.stat.StatService;

import java.util.Properties;

public class GetMyCoinActivity extends NetworkActivity implements OnClickListener {

	private User user;
	private int signState;
	@ViewId(id = R.id.btn_back)
	private Button backBtn;
	@ViewId(id = R.id.getCoinBtn)
	private Button getCoinBtn;
	CoinDialog coinHelper;

	/**
	 * Starts false and is read only in onBackPressed in this class; it is package-visible, so code
	 * in the same package can set it before the result is sent.
	 */
	boolean coinChanged = false;

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		initViews();
		signState = getIntent().getIntExtra("sign_state", 0);
		AppLog.debug("GetMyCoinActivity", "mSignState=[" + signState + "]");
		// A missing extra defaults to 0, which makes the button claimable, and 3 marks it claimed;
		// any other value leaves the button as the layout defines it.
		if (signState == 0) {
			updateCoinButton(true);
		} else if (signState == 3) {
			updateCoinButton(false);
		}
		// The coin value reported with this event is always the fixed string "0".
		Properties kv = new Properties();
		kv.setProperty("coin", "0");
		StatService.trackCustomKVEvent(this, "get_coin", kv);
	}

	private void initViews() {
		backBtn.setOnClickListener(this);
		getCoinBtn.setOnClickListener(this);
		user = UserSession.CurrentUser.getUser();
		coinHelper = new CoinDialog(this, R.style.AlertDialogTheme);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.getCoinBtn:
			requestCoin();
			break;
		}
	}

	/**
	 * 获取金币的异步请求
	 */
	private void requestCoin() {
		// 获取账户api
		AccountApi accountApi = (AccountApi) ApiFactory.getInstance().getApi(ServerType.CHCARE_ACCOUNT_SERVER);
		// The loading dialog goes up before the asynchronous request is sent, and the activity
		// stays open waiting for the callback.
		showLoadingDialog();
		// 获取金币的异步请求
		accountApi.userTreasureAsync(user.getID(), new GetCoinCallback(this));
	}

	/**
	 * 更改金币界面显示
	 * 
	 * @param canGet
	 *            true可以获取
	 */
	void updateCoinButton(boolean canGet) {
		if (canGet) {
			getCoinBtn.setText(R.string.getcoin);
			getCoinBtn.setTextColor(getResources().getColor(R.color.title_back));
			getCoinBtn.setEnabled(true);
			getCoinBtn.setBackgroundResource(R.drawable.small_btn_selector);
		} else {
			getCoinBtn.setEnabled(false);
			getCoinBtn.setText(R.string.hasgetcoin);
			getCoinBtn.setTextColor(getResources().getColor(R.color.txt_item_gray));
			getCoinBtn.setBackgroundResource(R.drawable.small_white_btn_null);
		}
	}

	/**
	 * 增加用户经验
	 */
	final void addExperience() {
		// Adds a fixed 50 to the in-memory user only, so 120 becomes 170; with no session user it
		// does nothing.
		if (user != null) {
			user.setExp(user.getExp() + 50);
		}
	}

	void showToast(String notice) {
		Toast.makeText(this, notice, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		// The result code is RESULT_OK even when nothing changed, so callers must read the
		// "coin_has_change" flag rather than the result code.
		Intent data = new Intent();
		data.putExtra("coin_has_change", coinChanged);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

}
