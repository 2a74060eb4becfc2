package cn.syvovio.chcare.core.webapi.bean;

import java.io.Serializable;

/**
 * One member of a family: MemberName is the remark, MemberState 3 = member.
 */
public class FamilyMemberInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int UserId;
	private int FamilyId;
	private String MemberName;
	private int MemberState;
	private int UserExp;
	private User UserInfo;

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int UserId) {
		this.UserId = UserId;
	}

	public int getFamilyId() {
		return FamilyId;
	}

	public void setFamilyId(int FamilyId) {
		this.FamilyId = FamilyId;
	}

	public String getMemberName() {
		return MemberName;
	}

	public void setMemberName(String MemberName) {
		this.MemberName = MemberName;
	}

	public int getMemberState() {
		return MemberState;
	}

	public int getUserExp() {
		return UserExp;
	}

	public void setUserExp(int UserExp) {
		this.UserExp = UserExp;
	}

	public User getUserInfo() {
		return UserInfo;
	}

	public void setUserInfo(User UserInfo) {
		this.UserInfo = UserInfo;
	}

}
