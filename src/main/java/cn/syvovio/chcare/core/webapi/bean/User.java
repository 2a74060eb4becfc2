package cn.syvovio.chcare.core.webapi.bean;

import java.io.Serializable;
import cn.syvovio.chcare.core.webapi.WebApiBase;
import java.util.Date;

/**
 * A user account (JSON fields as named here; MyLocationAddr is kept on the client only).
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ID;
	private String Name;
	private String NickName;
	private String Passwd;
	private String ChatID;
	private boolean Gender;
	private String PhotoUrl;
	private String Sign;
	private int FamilyId;
	private int Exp;
	private Date BirthDay;
	private double Height;
	private double Weight;
	private String Area;
	private Location MyLocationAddr;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String NickName) {
		this.NickName = NickName;
	}

	public String getPasswd() {
		return Passwd;
	}

	public String getChatID() {
		return ChatID;
	}

	public void setChatID(String ChatID) {
		this.ChatID = ChatID;
	}

	public boolean isGender() {
		return Gender;
	}

	public void setGender(boolean Gender) {
		this.Gender = Gender;
	}

	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public void setPhotoUrl(String PhotoUrl) {
		this.PhotoUrl = PhotoUrl;
	}

	public String getSign() {
		return Sign;
	}

	public void setSign(String Sign) {
		this.Sign = Sign;
	}

	public int getFamilyId() {
		return FamilyId;
	}

	public void setFamilyId(int FamilyId) {
		this.FamilyId = FamilyId;
	}

	public int getExp() {
		return Exp;
	}

	public void setExp(int Exp) {
		this.Exp = Exp;
	}

	public Date getBirthDay() {
		return BirthDay;
	}

	public void setBirthDay(Date BirthDay) {
		this.BirthDay = BirthDay;
	}

	public double getHeight() {
		return Height;
	}

	public void setHeight(double Height) {
		this.Height = Height;
	}

	public double getWeight() {
		return Weight;
	}

	public void setWeight(double Weight) {
		this.Weight = Weight;
	}

	public String getArea() {
		return Area;
	}

	public void setArea(String Area) {
		this.Area = Area;
	}

	public Location getMyLocationAddr() {
		return MyLocationAddr;
	}

	public void setMyLocationAddr(Location MyLocationAddr) {
		this.MyLocationAddr = MyLocationAddr;
	}

	/**
	 * The photo path; with absolute true a server-relative path is resolved against the base URL.
	 */
	public String getPhotoUrl(boolean absolute) {
		return absolute ? WebApiBase.resolveUrl(PhotoUrl) : PhotoUrl;
	}

}
