package cn.syvovio.chcare.core.webapi.async;

/**
 * Names the request a response belongs to; handed to the callback with it. A constant may name
 * the callback's save hook (a public method taking the ResponseBean) that stores the reply
 * before the callback sees it.
 */
public enum ResponseParser {
	WebApi_Account_registerStage1_Service,
	WebApi_Account_registerStage2_Service,
	WebApi_Account_registerStage3_Service,
	WebApi_Account_new_login_Service("new_loginSave"),
	WebApi_Account_logout_Service,
	WebApi_Account_updateUserInfo_Service,
	WebApi_Account_getUserInfoById_Service,
	WebApi_Account_updateNewPassword_Service,
	WebApi_Account_setNewPassword_Service,
	WebApi_Account_uploadUserPhoto_Service,
	WebApi_Account_userTreasure_Service,
	WebApi_Account_isSignIn_Service,
	WebApi_Account_searchUsers_Service,
	WebApi_Account_donateGoldCoin_Service,

	WebApi_Family_createFamily_Service,
	WebApi_Family_inviteMember_Service,
	WebApi_Family_searchFamily_Service,
	WebApi_Family_applyJoinFamily_Service,
	WebApi_Family_getAllFamilyInfo_Service("getAllFamilyInfoSave"),
	WebApi_Family_getFamilyMembers_Service("getFamilyMembersSave"),
	WebApi_Family_removeUserByMaster_Service("removeUserByMasterSave"),
	WebApi_Family_changeUserFamilyMemberNickName_Service("changeUserFamilyMemberNickNameSave"),
	WebApi_Family_updateFamilyInfo_Service("updateFamilyInfoSave"),
	WebApi_Family_uploadFamilyIcon_Service("uploadFamilyIconSave"),
	WebApi_Family_deleteFamilyIcon_Service("deleteFamilyIconSave"),
	WebApi_Family_addFamilyDates_Service("addFamilyDatesSave"),
	WebApi_Family_updateFamilyDates_Service("updateFamilyDatesSave"),
	WebApi_Family_getFamilyDates_Service("getFamilyDatesSave"),
	WebApi_Family_DeleteFamilyDates_Service("DeleteFamilyDatesSave"),

	WebApi_FamilyDiary_getFamilyDiary("getFamilyDiarySave"),
	WebApi_FamilyDiary_getPersonalDiary,
	WebApi_FamilyDiary_addPersonalDiary,
	WebApi_FamilyDiary_deletePersonalDiary,
	WebApi_FamilyDiary_addDiaryComment,
	WebApi_FamilyDiary_getDiaryComment("getDiaryCommentsSave"),
	WebApi_FamilyDiary_getDiaryByID,

	WebApi_Location_searchUsersLastLocation_Service("searchUsersLastLocationSave"),
	WebApi_Location_updateUserCurrentLocation_Service,

	WebApi_AppManager_putFeedback_Service,
	WebApi_getAppLastVersionInfo_putFeedback_Service,

	WebApi_PhotoWall_getPhotoList_Service,
	WebApi_PhotoWall_deletePhoto_Service,
	WebApi_PhotoWall_uploadPhoto_Service;

	private final String saveHook;

	private ResponseParser() {
		this(null);
	}

	private ResponseParser(String saveHook) {
		this.saveHook = saveHook;
	}

	/**
	 * The name of the callback's save hook for this request, or null.
	 */
	public String getSaveHook() {
		return saveHook;
	}
}
