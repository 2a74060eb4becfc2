package cn.syvovio.chcare.core.webapi.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A position of a user (or a family's house address).
 */
public class Location implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ID;
	private String UserID;
	private double Lat;
	private double Lng;
	private String Addr;
	private Date GPSTime;
	private Date CurTime;
	private int Type;
	private boolean IsVisible;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String UserID) {
		this.UserID = UserID;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double Lat) {
		this.Lat = Lat;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double Lng) {
		this.Lng = Lng;
	}

	public String getAddr() {
		return Addr;
	}

	public void setAddr(String Addr) {
		this.Addr = Addr;
	}

	public Date getGPSTime() {
		return GPSTime;
	}

	public void setGPSTime(Date GPSTime) {
		this.GPSTime = GPSTime;
	}

	public Date getCurTime() {
		return CurTime;
	}

	public void setCurTime(Date CurTime) {
		this.CurTime = CurTime;
	}

	public int getType() {
		return Type;
	}

	public void setType(int Type) {
		this.Type = Type;
	}

	public boolean isIsVisible() {
		return IsVisible;
	}

	public void setIsVisible(boolean IsVisible) {
		this.IsVisible = IsVisible;
	}

}
