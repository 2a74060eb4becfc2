package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.async.FeedbackApi;
import cn.syvovio.chcare.core.webapi.bean.AppVersion;
import cn.syvovio.chcare.core.webapi.bean.FeedbackBean;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.google.gson.reflect.TypeToken;

/**
 * App manager service: POST {baseUrl}AppManager/{method}, arguments as a JSON array in declared
 * order.
 */
public class AppManagerWebApi extends FeedbackApi {

	@Override
	public ResponseBean<?> submitFeedback(FeedbackBean feedb) throws HttpRequestException {
		// callers: store a feedback message (FeedbackBean); State
		return post("AppManager/submitFeedback", STATE, feedb);
	}

	@Override
	public ResponseBean<?> queryFeedback(int type, int os, int channel) throws HttpRequestException {
		// callers: the latest app version (1, the app's versionCode, 1); Data AppVersion
		return post("AppManager/queryFeedback", new TypeToken<ResponseBean<AppVersion>>() {
		}.getType(), type, os, channel);
	}
}
