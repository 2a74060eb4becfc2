package cn.syvovio.chcare.core.webapi.bean;

import java.io.Serializable;

/**
 * A notification event kept in the local database (built from offline messages).
 */
public class FamilyEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private long localID;
	private int EventID;
	private int ownerID;
	private int Type;
	private int Op;
	private int RID;
	private int SuID;
	private int FamilyID;
	private String FamilyName;
	private int UserID;
	private String UserName;
	private String NickName;
	private String Remark;
	private String RouterType;
	private long sendTime;

	public long getLocalID() {
		return localID;
	}

	public void setLocalID(long localID) {
		this.localID = localID;
	}

	public int getEventID() {
		return EventID;
	}

	public void setEventID(int EventID) {
		this.EventID = EventID;
	}

	public int getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(int ownerID) {
		this.ownerID = ownerID;
	}

	public int getType() {
		return Type;
	}

	public void setType(int Type) {
		this.Type = Type;
	}

	public int getOp() {
		return Op;
	}

	public void setOp(int Op) {
		this.Op = Op;
	}

	public int getRID() {
		return RID;
	}

	public void setRID(int RID) {
		this.RID = RID;
	}

	public void setSuID(int SuID) {
		this.SuID = SuID;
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

	public String getRouterType() {
		return RouterType;
	}

	public void setRouterType(String RouterType) {
		this.RouterType = RouterType;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public int getSuId() {
		return SuID;
	}

}
