package cn.syvovio.chcare.core.webapi.bean;

import java.io.Serializable;

/**
 * The body (Val) of a family member event message.
 */
public class OfflineMessageContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private int UserID;
	private String UserName;
	private int FamilyID;
	private String FamilyName;
	private String NickName;
	private String Remark;

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int UserID) {
		this.UserID = UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public int getFamilyID() {
		return FamilyID;
	}

	public void setFamilyID(int FamilyID) {
		this.FamilyID = FamilyID;
	}

	public String getFamilyName() {
		return FamilyName;
	}

	public void setFamilyName(String FamilyName) {
		this.FamilyName = FamilyName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String NickName) {
		this.NickName = NickName;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}

}
