/*
 * Runs device and location requests for a CommandTask. execute reads the command id from the
 * request and dispatches to one handler. Each handler casts getRequest().getParam() to the shape
 * it expects (a Long, an Integer, a FuncFamNumView or a Map with fixed keys) and calls the user or
 * location API obtained from ApiFactory in the constructor. It then hands the response to
 * setResult when checkResponseState accepts its state. A rejected state may post an error string,
 * and no result is set.
 */
package com.syvovio.activity.where;

import cn.syvovio.chcare.core.webapi.async.LocationApi;
import cn.syvovio.chcare.core.webapi.async.UserApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncFamNumView;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.command.task.CommandTask;
import com.syvovio.mhomeo.R;

import java.util.Date;
import java.util.Map;

/**
 * 功能机相关请求任务;
 */
public class FuncPhoneTask extends CommandTask {
	private UserApi funcPhoneServer;// 功能机服务
	private LocationApi locationServer;// 地图定位服务

	public FuncPhoneTask() {
		funcPhoneServer = ((UserApi) ApiFactory.getInstance().getApi(
				ApiFactory.ServerType.CHCARE_FUNCPHONE_SERVER));
		locationServer = ((LocationApi) ApiFactory.getInstance().getApi(
				ApiFactory.ServerType.CHCARE_LOCATION_SERVER));
	}

	@Override
	protected void execute() throws HttpRequestException {
		// Command ids are string resource ids used as keys. An id that matches no case runs
		// nothing and sets no result.
		int cmdKey = getRequest().getCommandId();

		switch (cmdKey) {
		case R.string.command_getAllBindFPhones: {// 功能机----获取所绑定的所有功能机
			getAllBindFPhones();
			break;
		}
		case R.string.command_getAllBindFPhonePosition: {// 功能机----------获取所绑定的所有功能机的位置
			getAllBindFPhonePositions();
			break;
		}
		case R.string.command_getBindFPhonePosition: {// 功能机----获取（单个)功能机的位置
			getBindFPhonePosition();
			break;
		}
		case R.string.command_getBindFPhoneHistoryPositions: {// 功能机----获取绑定(单个)功能机历史轨迹
			getHistoryPositions();
			break;
		}
		case R.string.command_getBindFPhoneAllPhoneNum: {// 功能机----获取所有的亲情号码
			getAllPhoneNumbers();
			break;
		}
		case R.string.command_updateBindFPhone: {// 功能机----------更新特定位置的亲情号码
			updateBindFPhone();
			break;
		}
		case R.string.command_deleteBindFPhone: { // 功能机----------删除特定位置的亲情号码
			deleteBindFPhone();
			break;
		}
		case R.string.command_getBindFPhonePositionMode: { // 功能机----------获取位置信息上传模式
			getPositionMode();
			break;
		}
		case R.string.command_updateBindFPhonePositionMode: { // 功能机----------设置位置信息上传模式
			updatePositionMode();
			break;
		}
		case R.string.command_unBindFPhone: { // 功能机----------解绑特定的功能机
			unBindFPhone();
			break;
		}
		case R.string.command_searchUsersLastLocation: { // 功能机----------定位管理绑定设备的最近位置
			searchUsersLastLocation();
			break;
		}
		case R.string.command_searchHistoryLocation: { // 功能机----------定位管理绑定设备的历史定位信息
			searchHistoryLocation();
			break;
		}
		case R.string.command_updateBindFPhoneNickInfo: { // 功能机----------更新特定索引的亲情号码的昵称
			updateNickInfo();
			break;
		}
		}
	}

	/**
	 * 位置管理-最近位置
	 * 
	 * @throws HttpRequestException
	 */
	private void searchUsersLastLocation() throws HttpRequestException {
		// The parameter must be an Integer user id; any other type throws ClassCastException.
		Integer userID = (Integer) getRequest().getParam();
		ResponseBean resp = locationServer.searchUsersLastLocation(userID);
		if (checkResponseState(resp.getState())) {
			setResult(resp);
		}
	}

	/**
	 * 位置管理-历史位置
	 * 
	 * @throws HttpRequestException
	 */
	private void searchHistoryLocation() throws HttpRequestException {
		@SuppressWarnings("unchecked")
		Map<String, Object> param = (Map<String, Object>) getRequest().getParam();
		// Reads the keys "userID", "stTime", "edTime" and "isOnmap". A missing "userID" makes the
		// unboxing into int throw NullPointerException, while missing dates or flag are passed on
		// as null.
		int userID = (Integer) param.get("userID");
		Date stTime = (Date) param.get("stTime");
		Date edTime = (Date) param.get("edTime");
		String isOnmap = (String) param.get("isOnmap");

		ResponseBean resp = locationServer.queryLocationHistory(userID, stTime,
				edTime, isOnmap);
		if (checkResponseState(resp.getState())) {
			setResult(resp);
		}
	}

	/**
	 * 获取绑定所有功能机
	 * 
	 * @throws HttpRequestException
	 */
	private void getAllBindFPhones() throws HttpRequestException {
		ResponseBean resp = funcPhoneServer.getCurrentUser();
		if (checkResponseState(resp.getState())) {
			setResult(resp);
		}
	}

	/**
	 * 获取所有绑定功能机当前位置信息
	 * 
	 * @throws HttpRequestException
	 */
	private void getAllBindFPhonePositions() throws HttpRequestException {
		ResponseBean resp = funcPhoneServer.getUserById(1);
		if (checkResponseState(resp.getState())) {
			setResult(resp);
		}
	}

	/**
	 * 获取(单台)绑定功能机当前位置信息
	 * 
	 * @throws HttpRequestException
	 */
	private void getBindFPhonePosition() throws HttpRequestException {
		// The parameter is the device id as a Long.
		Long ss = (Long) getRequest().getParam();
		ResponseBean resp = funcPhoneServer.getMemberByRole(ss, 1);
		if (checkResponseState(resp.getState())) {
			setResult(resp);
		}
	}

	/**
	 * 获取绑定(单个)功能机历史位置信息
	 * 
	 * @throws HttpRequestException
	 */
	private void getHistoryPositions() throws HttpRequestException {
		@SuppressWarnings("unchecked")
		Map<String, Object> param = (Map<String, Object>) getRequest().getParam();
		// Reads the keys "devId", "stTime" and "edTime" from the map; a missing key is passed on
		// as null.
		Long devId = (Long) param.get("devId");
		Date stTime = (Date) param.get("stTime");
		Date edTime = (Date) param.get("edTime");

		ResponseBean resp = funcPhoneServer.getHistoryByRange(devId, stTime,
				edTime, 0, 1);
		if (checkResponseState(resp.getState())) {
			setResult(resp);
		}

	}

	/**
	 * 获取所有的亲情号码
	 * 
	 * @throws HttpRequestException
	 */
	private void getAllPhoneNumbers() throws HttpRequestException {
		Long ss = (Long) getRequest().getParam();
		ResponseBean resp = funcPhoneServer.getFamilyById(ss);
		if (checkResponseState(resp.getState())) {
			setResult(resp);
		}
	}

	/**
	 * 更新特定位置的亲情号码
	 * 
	 * @throws HttpRequestException
	 */
	private void updateBindFPhone() throws HttpRequestException {
		FuncFamNumView ss = (FuncFamNumView) getRequest().getParam();
		ResponseBean resp = funcPhoneServer.updateFuncFamNum(ss);
		if (checkResponseState(resp.getState())) {
			setResult(resp);
		}
	}

	/**
	 * 删除特定位置的亲情号码
	 * 
	 * @throws HttpRequestException
	 */
	private void deleteBindFPhone() throws HttpRequestException {
		@SuppressWarnings("unchecked")
		Map<String, Object> param = (Map<String, Object>) getRequest().getParam();
		Long devId = (Long) param.get("devId");
		// A missing "phoneIndex" makes the unboxing into int throw NullPointerException.
		int index = (Integer) param.get("phoneIndex");
		ResponseBean resp = funcPhoneServer.getMemberCount(devId, index);
		if (checkResponseState(resp.getState())) {
			setResult(resp);
		}
	}

	/**
	 * 获取位置信息上传模式
	 * 
	 * @throws HttpRequestException
	 */
	private void getPositionMode() throws HttpRequestException {
		Long devId = (Long) getRequest().getParam();
		ResponseBean resp = funcPhoneServer.getFamilyMembers(devId);
		if (checkResponseState(resp.getState())) {
			setResult(resp);
		}
	}

	/**
	 * 删除绑定功能机
	 * 
	 * @throws HttpRequestException
	 */
	private void unBindFPhone() throws HttpRequestException {
		Long ss = (Long) getRequest().getParam();
		ResponseBean resp = funcPhoneServer.getFamilyInfo(ss);
		if (checkResponseState(resp.getState())) {
			setResult(resp);
		}
	}

	/**
	 * 设置位置信息上传模式
	 * 
	 * @throws HttpRequestException
	 */
	private void updatePositionMode() throws HttpRequestException {
		@SuppressWarnings("unchecked")
		Map<String, Object> param = (Map<String, Object>) getRequest().getParam();
		Long devId = (Long) param.get("devId");
		// A missing "locMode" makes the unboxing into int throw NullPointerException, in the same
		// way as "phoneIndex" in deleteBindFPhone.
		int locMode = (Integer) param.get("locMode");
		ResponseBean resp = funcPhoneServer.getFamilySetting(devId, locMode);
		if (checkResponseState(resp.getState())) {
			setResult(resp);
		}
	}

	/**
	 * 更新昵称
	 * 
	 * @throws HttpRequestException
	 */
	@SuppressWarnings("unchecked")
	private void updateNickInfo() throws HttpRequestException {
		Map<String, Object> map = (Map<String, Object>) getRequest().getParam();
		Long devId = (Long) map.get("devId");
		String nickName = (String) map.get("nickName");
		ResponseBean resp = funcPhoneServer.getMemberByName(devId, nickName);
		// The response is stored whatever its state, so this command never posts an error message.
		setResult(resp);
	}

	/**
	 * 检查请求状态，及提示信息
	 * 
	 * @param responseState
	 *            请求状态
	 * @return true请求成功，false请求失败
	 */
	private boolean checkResponseState(int responseState) {
		boolean isSuccess = false;
		// Example traces: state -1 posts err_db_error and returns false. State -10 posts
		// err_server_param, then falls into the -7/-9 break and returns false. States -7 and -9
		// return false without any message. State -6 posts qinqing_num_max. Any other value,
		// including 0, counts as success.
		switch (responseState) {
		case -1:
			postError(R.string.err_db_error);
			break;
		case -5:
		case -10:
		case -11:
			postError(R.string.err_server_param);
		case -7:
		case -9:
			break;
		case -6:
			postError(R.string.qinqing_num_max);
			break;
		default:
			isSuccess = true;
			break;
		}
		return isSuccess;
	}
}
