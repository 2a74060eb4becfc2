package com.syvovio.common.data.session;

import static org.junit.Assert.assertEquals;

import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;

import com.syvovio.AppContextTest;
import com.syvovio.activity.notify.HandleNotifyActivity;
import com.syvovio.mhomeo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

	@After
	public void clearSession() {
		UserSession.CurrentUser.clear();
	}

	@Test
	public void joinRequestOfAMemberIsRefused() throws Exception {
		Family family = new Family();
		family.setID(5);
		UserSession.CurrentUser.setFamily(family);
		FamilyMemberInfo member = new FamilyMemberInfo();
		member.setUserId(7);
		UserSession.CurrentUser.addFamilyMember(member);
		HandleNotifyActivity activity = AppContextTest.openJoinRequest();

		// user 7 already is a member of the session's family 5
		activity.findViewById(R.id.btn_handle_notify_agree).performClick();

		assertEquals(activity.getString(R.string.can_not_agree_request_2), AppContextTest.awaitToast());
	}
}
