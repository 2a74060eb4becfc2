package cn.syvovio.chcare.core.webapi;

import static org.junit.Assert.assertEquals;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.FeedbackApi;
import cn.syvovio.chcare.core.webapi.bean.AppVersion;
import cn.syvovio.chcare.core.webapi.bean.FeedbackBean;

import com.syvovio.stub.server.StubServer;

import org.junit.Test;

public class AppManagerWebApiTest extends ServerApiTest {

	@Test
	public void latestVersionAndFeedback() throws Exception {
		registerAndLogin("13400000001", "pw");
		StubServer.setAppVersion(3, 5, "http://127.0.0.1/app.apk");
		FeedbackApi manager = api(ApiFactory.ServerType.CHCARE_CHCAREAPPMANAGERAPI_SERVER);
		Last version = new Last();
		await(manager.queryFeedbackAsync(1, 4, 1, version));
		AppVersion latest = (AppVersion) version.response.getData();
		assertEquals(3, latest.getMinVer());
		assertEquals(5, latest.getDevVer());

		FeedbackBean feedback = new FeedbackBean();
		feedback.setUserSug("more colours");
		Last sent = new Last();
		await(manager.submitFeedbackAsync(feedback, sent));
		assertEquals(0, sent.response.getState());
	}
}
