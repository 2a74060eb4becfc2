package cn.syvovio.chcare.core.webapi.bean;

import java.io.Serializable;

/**
 * A feedback message sent to the app manager.
 */
public class FeedbackBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int APPID;
	private int AppOS;
	private int SugType;
	private int UserID;
	private String UserSug;
	private int DevVer;
	private String OSVer;

	public void setAPPID(int APPID) {
		this.APPID = APPID;
	}

	public void setAppOS(int AppOS) {
		this.AppOS = AppOS;
	}

	public void setSugType(int SugType) {
		this.SugType = SugType;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int UserID) {
		this.UserID = UserID;
	}

	public void setUserSug(String UserSug) {
		this.UserSug = UserSug;
	}

	public int getDevVer() {
		return DevVer;
	}

	public void setDevVer(int DevVer) {
		this.DevVer = DevVer;
	}

	public void setOSVer(String OSVer) {
		this.OSVer = OSVer;
	}

}
