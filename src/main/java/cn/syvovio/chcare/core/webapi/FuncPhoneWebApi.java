package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.async.UserApi;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncCurPosView;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncFamNumView;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncHistPosView;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncPhoneView;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

/**
 * Feature-phone service: POST {baseUrl}FuncPhone/{method}, arguments as a JSON array in declared
 * order. Devices are the token's user's bound feature phones, by long device ID. States: -1
 * database error, -5/-10/-11 bad parameter, -6 limit reached.
 */
public class FuncPhoneWebApi extends UserApi {

	@Override
	public ResponseBean<?> getUserById(int uid) throws HttpRequestException {
		// callers: current positions of all bound devices (1); Data [FuncCurPosView]
		return post("FuncPhone/getUserById", new TypeToken<ResponseBean<List<FuncCurPosView>>>() {
		}.getType(), uid);
	}

	@Override
	public ResponseBean<?> getFamilyById(long uid) throws HttpRequestException {
		// callers: the family numbers stored on a device (devId); Data [FuncFamNumView]
		return post("FuncPhone/getFamilyById", new TypeToken<ResponseBean<List<FuncFamNumView>>>() {
		}.getType(), uid);
	}

	@Override
	public ResponseBean<?> getMemberByRole(long i, int num) throws HttpRequestException {
		// callers: current position of one device (devId, 1); Data FuncCurPosView
		return post("FuncPhone/getMemberByRole", new TypeToken<ResponseBean<FuncCurPosView>>() {
		}.getType(), i, num);
	}

	@Override
	public ResponseBean<?> getMemberByName(long mid, String userName) throws HttpRequestException {
		// callers: rename a device (devId, nickName); State
		return post("FuncPhone/getMemberByName", STATE, mid, userName);
	}

	@Override
	public ResponseBean<?> getHistoryByRange(long froId, Date sTime, Date eTime, int page, int pageSize) throws HttpRequestException {
		// callers: a device's past positions between two times (devId, start, end, 0, 1); Data [FuncHistPosView], oldest first
		return post("FuncPhone/getHistoryByRange", new TypeToken<ResponseBean<List<FuncHistPosView>>>() {
		}.getType(), froId, sTime, eTime, page, pageSize);
	}

	@Override
	public ResponseBean<?> updateFuncFamNum(FuncFamNumView fitList) throws HttpRequestException {
		// callers: store a family number at its Seq on its device (FuncFamNumView); State, -6 no more numbers
		return post("FuncPhone/updateFuncFamNum", STATE, fitList);
	}

	@Override
	public ResponseBean<?> getCurrentUser() throws HttpRequestException {
		// callers: the token's user's bound devices (); Data [FuncPhoneView]
		return post("FuncPhone/getCurrentUser", new TypeToken<ResponseBean<List<FuncPhoneView>>>() {
		}.getType());
	}

	@Override
	public ResponseBean<?> getFamilyMembers(long froId) throws HttpRequestException {
		// callers: a device's position upload mode (devId); Data Integer
		return post("FuncPhone/getFamilyMembers", new TypeToken<ResponseBean<Integer>>() {
		}.getType(), froId);
	}

	@Override
	public ResponseBean<?> getMemberCount(long i, int num) throws HttpRequestException {
		// callers: delete the family number at a Seq (devId, seq); State
		return post("FuncPhone/getMemberCount", STATE, i, num);
	}

	@Override
	public ResponseBean<?> getFamilyInfo(long i) throws HttpRequestException {
		// callers: unbind a device (devId); State
		return post("FuncPhone/getFamilyInfo", STATE, i);
	}

	@Override
	public ResponseBean<?> getFamilySetting(long i, int num) throws HttpRequestException {
		// callers: set a device's position upload mode (devId, mode); State
		return post("FuncPhone/getFamilySetting", STATE, i, num);
	}
}
