package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.async.QueryApi;
import cn.syvovio.chcare.core.webapi.bean.DiaryComment;
import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;
import cn.syvovio.chcare.core.webapi.bean.OfflineMessageContent;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;
import cn.syvovio.chcare.message.ServiceMessage;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Offline message service: POST {baseUrl}OfflineMessage/{method}, arguments as a JSON array in
 * declared order.
 */
public class OfflineMessageWebApi extends QueryApi {

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ResponseBean query(long timeStart, long timeEnd, int page, int pageSize) throws HttpRequestException {
		// callers: the token's user's messages with ID > lastMsgId (lastMsgId, 0 = no upper ID, page, pageSize);
		// Data [ServiceMessage], ID ascending; Val by Type: 100-109 OfflineMessageContent, 150 Family,
		// 200 PhotoView, 201 Integer photo ID, 210-212 FamilyDateView, 220 DiaryInfo, 222 DiaryComment
		ResponseBean<List<ServiceMessage<JsonElement>>> res = post("OfflineMessage/query",
				new TypeToken<ResponseBean<List<ServiceMessage<JsonElement>>>>() {
				}.getType(), timeStart, timeEnd, page, pageSize);
		if (res.getData() != null) {
			for (ServiceMessage<JsonElement> message : res.getData()) {
				ServiceMessage.Body body = message.getBody();
				if (body != null && body.getVal() != null) {
					body.setVal(gson.fromJson((JsonElement) body.getVal(), valClass(body.getType())));
				}
			}
		}
		return res;
	}

	private static Class<?> valClass(int type) {
		if (type >= 100 && type < 150) {
			return OfflineMessageContent.class;
		} else if (type == 150) {
			return Family.class;
		} else if (type == 200) {
			return PhotoView.class;
		} else if (type == 201) {
			return Integer.class;
		} else if (type >= 210 && type <= 212) {
			return FamilyDateView.class;
		} else if (type == 220) {
			return DiaryInfo.class;
		} else if (type == 222) {
			return DiaryComment.class;
		}
		return Object.class;
	}
}
