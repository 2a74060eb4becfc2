package cn.syvovio.chcare.core.webapi;

import static org.junit.Assert.assertEquals;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.FeedbackApi;
import cn.syvovio.chcare.core.webapi.bean.FeedbackBean;

import org.junit.Test;

public class AppManagerWebApiTest extends ServerApiTest {

	@Test
	public void feedbackIsStored() throws Exception {
		registerAndLogin("13400000001", "pw");
		FeedbackApi manager = api(ApiFactory.ServerType.CHCARE_CHCAREAPPMANAGERAPI_SERVER);
		FeedbackBean feedback = new FeedbackBean();
		feedback.setUserSug("more colours");
		Last sent = new Last();
		await(manager.submitFeedbackAsync(feedback, sent));
		assertEquals(0, sent.response.getState());
	}
}
