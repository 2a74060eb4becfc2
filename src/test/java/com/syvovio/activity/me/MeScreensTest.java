package com.syvovio.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.util.TokenManager;

import com.easemob.chat.ChatManager;
import com.google.gson.JsonObject;
import com.syvovio.CHApplication;
import com.syvovio.activity.MainActivity;
import com.syvovio.activity.login.IconEditText;
import com.syvovio.activity.login.LoginActivity;
import com.syvovio.activity.login.ServerScreens;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.common.storage.PreferenceStore;
import com.syvovio.mhomeo.R;
import com.syvovio.service.location2.OfflineMessageService;
import com.syvovio.stub.server.StubServer;
import com.syvovio.util.prefs.AccountPrefs;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The me page's settings, quit, coins and feedback, each driven from the app's start on the server
 * stand-in.
 */
public class MeScreensTest extends ServerScreens {

	private static final String PHONE = "13500000011";
	private static final String PWD = "secret1";

	@Before
	public void freshMessageService() {
		OfflineMessageService.getInstance().reset();
	}

	/** Starts the app with the saved login and goes from the main screen to the me page. */
	private static MainActivity mePage() throws Exception {
		saveLogin(PHONE, PWD);
		MainActivity main = start(MainActivity.class, nextScreen(launchApp()));
		click(main, R.id.main_tab_me);
		return main;
	}

	/** A registered user, with the family "Smiths" and 50 coins collected when asked. */
	private static void account(boolean family, boolean coins) throws Exception {
		registerAccount(PHONE, PWD);
		accountApi().newLogin(PHONE, PWD);
		if (family) {
			FamilyApi api = (FamilyApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_FAMILY_SERVER);
			assertEquals(0, api.createFamily("Smiths", "our home").getState());
		}
		if (coins) {
			assertEquals(0, accountApi().userTreasure(0).getState());
		}
		TokenManager.setTokens(null, null);
	}

	/** Clicks the row and starts the screen it opens, which must be of the class given. */
	private static <T extends Activity> T open(Activity from, int row, Class<T> cls) throws Exception {
		click(from, row);
		Intent next = nextScreen(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(int res, Object arg) {
		return RuntimeEnvironment.getApplication().getString(res, arg);
	}

	private static String title(Dialog dialog) {
		View title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.txt_alert_title);
		return title == null ? null : ((TextView) title).getText().toString();
	}

	private static void waitForToast(final int res) throws Exception {
		waitFor(() -> text(res).equals(lastToast()));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> loginData() throws Exception {
		return (Map<String, Object>) accountApi().newLogin(PHONE, PWD).getData();
	}

	@Test
	public void settingSwitchesTakeEffectAndStayAfterARestart() throws Exception {
		registerAccount(PHONE, PWD);
		MySettingActivity settings = open(mePage(), R.id.my_setting_linearlayout, MySettingActivity.class);
		CheckBox notify = (CheckBox) settings.findViewById(R.id.receive_notify_switchBtn);
		CheckBox sound = (CheckBox) settings.findViewById(R.id.sound_remind_switchBtn);
		assertTrue(notify.isChecked() && sound.isChecked());
		assertEquals(View.GONE, settings.findViewById(R.id.img_update_point).getVisibility());

		notify.performClick();
		assertEquals(text(R.string.close_apply_sound), lastToast());
		sound.performClick();
		assertEquals(text(R.string.close_notify_sound), lastToast());
		assertFalse(ChatManager.getInstance().getChatOptions().getNotifyBySoundAndVibrate());
		assertFalse(ChatManager.getInstance().getChatOptions().getNoticedBySound());
		// what OfflineMessageService reads for its notifications and sounds
		CHApplication app = CHApplication.getInstance();
		assertFalse(app.getSettings().getBoolean(AccountPrefs.getInstance().getReceiveNotifyKey(), true));
		assertFalse(app.getSettings().getBoolean(AccountPrefs.getInstance().getSoundRemindKey(), true));

		settings = open(mePage(), R.id.my_setting_linearlayout, MySettingActivity.class);
		assertFalse(((CheckBox) settings.findViewById(R.id.receive_notify_switchBtn)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.sound_remind_switchBtn)).isChecked());
		((CheckBox) settings.findViewById(R.id.receive_notify_switchBtn)).performClick();
		assertEquals(text(R.string.open_apply_sound), lastToast());
		assertTrue(ChatManager.getInstance().getChatOptions().getNotifyBySoundAndVibrate());
	}

	@Test
	public void settingRowsOpenTheirScreensAndTheDotTellsOfANewVersion() throws Exception {
		registerAccount(PHONE, PWD);
		StubServer.setAppVersion(0, 2, "app.apk");
		// a first login by hand, once the start has heard of the new version
		Activity login = launchApp();
		pass(3500);
		click(login, R.id.fst_login);
		type((IconEditText) login.findViewById(R.id.login_username), PHONE);
		type((IconEditText) login.findViewById(R.id.login_passwd), PWD);
		click(login, R.id.btn_login);
		MainActivity main = start(MainActivity.class, nextScreen(login));
		click(main, R.id.main_tab_me);

		MySettingActivity settings = open(main, R.id.my_setting_linearlayout, MySettingActivity.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.img_update_point).getVisibility());
		int[] rows = { R.id.change_passw_linearlayout, R.id.help_center_linearlayout, R.id.feedback_linearlayout,
				R.id.about_us_linearlayout };
		Class<?>[] screens = { ChangePasswordActivity.class, HelpCenterActivity.class, FeedBackActivity.class,
				AboutUsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			open(settings, rows[i], screens[i].asSubclass(Activity.class));
		}
		click(settings, R.id.update_check_linearlayout);
		waitFor(() -> text(R.string.has_version_update).equals(title(ShadowDialog.getLatestDialog())));
	}

	@Test
	public void quitLogsOutAndTheNextStartShowsTheLoginPage() throws Exception {
		registerAccount(PHONE, PWD);
		MySettingActivity settings = open(mePage(), R.id.my_setting_linearlayout, MySettingActivity.class);
		String token = TokenManager.getToken();
		click(settings, R.id.quit);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.quit_msg), ((TextView) confirm.findViewById(R.id.txt_alert_message)).getText().toString());
		confirm.findViewById(R.id.btn_alert_positive).performClick();
		waitFor(() -> UserSession.CurrentUser.getUser() == null);

		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("AppExit", false));
		assertTrue(settings.isFinishing());
		PreferenceStore prefs = CHApplication.getInstance().getPreferences();
		assertFalse(prefs.get("user_state", true));
		assertEquals("", prefs.get("password", ""));
		assertEquals("", prefs.get("TOKEN", ""));
		TokenManager.setTokens(token, null);
		assertEquals(-15, accountApi().isSignIn(0).getState()); // the server forgot the token
		TokenManager.setTokens(null, null);

		Activity again = launchApp();
		pass(3500);
		assertNull(shadowOf(again).getNextStartedActivity());
		assertTrue(again.findViewById(R.id.fst_login).isShown());
	}

	@Test
	public void signInAndGetTheDailyCoinsOnceWithoutAFamily() throws Exception {
		account(false, false);
		CoinActivity coins = open(mePage(), R.id.get_coin_linearlayout, CoinActivity.class);
		assertEquals(View.GONE, coins.findViewById(R.id.layout_family_coin).getVisibility());
		assertEquals(View.GONE, coins.findViewById(R.id.layout_donate).getVisibility());
		assertEquals(text(R.string.my_coin, 0), text(coins, R.id.my_coin));

		click(coins, R.id.layout_sign);
		Intent getCoin = nextScreen(coins);
		assertEquals(0, getCoin.getIntExtra("sign_state", -1));
		GetMyCoinActivity screen = start(GetMyCoinActivity.class, getCoin);
		click(screen, R.id.getCoinBtn);
		waitFor(() -> screen.coinHelper.isShowing());
		assertFalse(screen.findViewById(R.id.getCoinBtn).isEnabled());
		screen.onBackPressed();
		ShadowActivity result = shadowOf(screen);
		shadowOf(coins).receiveResult(getCoin, result.getResultCode(), result.getResultIntent());
		assertEquals(text(R.string.my_coin, 50), text(coins, R.id.my_coin));
		assertEquals(50, ((User) loginData().get("UserInfo")).getExp());

		// turned, as a phone turns: the page comes back with its restored coin tab
		android.os.Bundle state = new android.os.Bundle();
		org.robolectric.Robolectric.buildActivity(CoinActivity.class, coins.getIntent()).setup().saveInstanceState(state);
		CoinActivity turned = org.robolectric.Robolectric.buildActivity(CoinActivity.class, coins.getIntent()).setup(state).get();
		assertEquals(text(R.string.my_coin, 50), text(turned, R.id.my_coin));
	}

	@Test
	public void coinsCollectedAlreadyAreRefused() throws Exception {
		account(false, false);
		CoinActivity coins = open(mePage(), R.id.get_coin_linearlayout, CoinActivity.class);
		click(coins, R.id.layout_sign);
		GetMyCoinActivity first = start(GetMyCoinActivity.class, nextScreen(coins));
		// collected meanwhile on another screen: this one's try is refused
		assertEquals(0, accountApi().userTreasure(0).getState());
		click(first, R.id.getCoinBtn);
		waitForToast(R.string.has_got_coin);
		assertFalse(first.coinHelper.isShowing());

		// a second sign-in the same day: the server says it is done
		click(coins, R.id.layout_sign);
		GetMyCoinActivity second = start(GetMyCoinActivity.class, nextScreen(coins));
		Button button = (Button) second.findViewById(R.id.getCoinBtn);
		assertFalse(button.isEnabled());
		assertEquals(text(R.string.hasgetcoin), button.getText().toString());
	}

	@Test
	public void familyTabShowsTheFamilyAndDonatingMovesCoins() throws Exception {
		account(true, true);
		CoinActivity coins = open(mePage(), R.id.get_coin_linearlayout, CoinActivity.class);
		click(coins, R.id.layout_family_coin);
		assertEquals(text(R.string.family_coin, 0), text(coins, R.id.family_coin_count));
		assertEquals(text(R.string.grade_family, 1), text(coins, R.id.family_grade));
		ViewGroup members = (ViewGroup) coins.findViewById(R.id.member_list);
		assertEquals(1, members.getChildCount());
		assertEquals("0", ((TextView) members.getChildAt(0).findViewById(R.id.txt_member_money)).getText().toString());

		click(coins, R.id.layout_donate);
		assertTrue(coins.findViewById(R.id.coin_count).isShown());
		assertEquals("50", text(coins, R.id.coin_count));
		EditText amount = (EditText) coins.findViewById(R.id.contribute_coin_edt);
		amount.setText("60");
		click(coins, R.id.confirm_btn);
		assertEquals(text(R.string.donate_coin_error), lastToast());
		assertEquals("", amount.getText().toString());

		amount.setText("20");
		click(coins, R.id.confirm_btn);
		waitForToast(R.string.donate_coin_success);
		assertEquals("30", text(coins, R.id.coin_count));
		assertTrue(coins.isFinishing());
		assertEquals(20, UserSession.CurrentUser.getFamily().getBalance());

		Map<String, Object> data = loginData();
		assertEquals(30, ((User) data.get("UserInfo")).getExp());
		assertEquals(20, ((List<Family>) data.get("GetFamilyInfoList")).get(0).getBalance());
		assertEquals(20, ((List<FamilyMemberInfo>) data.get("GetFamilyMember")).get(0).getUserExp());
	}

	@Test
	public void feedbackIsCountedSentAndKeptByTheServer() throws Exception {
		registerAccount(PHONE, PWD);
		MySettingActivity settings = open(mePage(), R.id.my_setting_linearlayout, MySettingActivity.class);
		FeedBackActivity feedback = open(settings, R.id.feedback_linearlayout, FeedBackActivity.class);
		click(feedback, R.id.send);
		assertEquals(text(R.string.feed_back_is_null), lastToast());

		EditText input = (EditText) feedback.findViewById(R.id.feedback_edt);
		input.setText(new String(new char[310]).replace('\0', 'x'));
		assertEquals(300, input.getText().length());
		assertEquals("0", text(feedback, R.id.word_count));
		input.setText("The map is great");
		assertEquals("284", text(feedback, R.id.word_count));
		click(feedback, R.id.send);
		waitForToast(R.string.feed_back_success);
		List<JsonObject> kept = StubServer.getFeedback();
		assertEquals(1, kept.size());
		assertEquals("The map is great", kept.get(0).get("UserSug").getAsString());
		assertEquals(UserSession.CurrentUser.getUser().getID(), kept.get(0).get("UserID").getAsInt());
	}
}
