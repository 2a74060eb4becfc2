package cn.syvovio.chcare.core.webapi.bean;

import java.io.Serializable;

/**
 * A family (group of users).
 */
public class Family implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ID;
	private String Name;
	private String Sign;
	private String PhotoUrl;
	private int CreatorID;
	private Location HouseAddr;
	private int Balance;
	private int Level;
	private String ChatID;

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

	public String getSign() {
		return Sign;
	}

	public void setSign(String Sign) {
		this.Sign = Sign;
	}

	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public void setPhotoUrl(String PhotoUrl) {
		this.PhotoUrl = PhotoUrl;
	}

	public int getCreatorID() {
		return CreatorID;
	}

	public Location getHouseAddr() {
		return HouseAddr;
	}

	public void setHouseAddr(Location HouseAddr) {
		this.HouseAddr = HouseAddr;
	}

	public int getBalance() {
		return Balance;
	}

	public void setBalance(int Balance) {
		this.Balance = Balance;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int Level) {
		this.Level = Level;
	}

	public String getChatID() {
		return ChatID;
	}

	public void setChatID(String ChatID) {
		this.ChatID = ChatID;
	}

	/**
	 * The photo path as the server gives it (server-relative, e.g. "photo?pid=12").
	 */
	public String getSimplePhotoUrl() {
		return PhotoUrl;
	}

}
