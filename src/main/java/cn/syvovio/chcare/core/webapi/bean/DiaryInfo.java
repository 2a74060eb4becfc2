package cn.syvovio.chcare.core.webapi.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A diary entry; Pics holds the picture file IDs separated by "|".
 */
public class DiaryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ID;
	private int FID;
	private int UID;
	private String UName;
	private String HeadPic;
	private String Text;
	private Date Time;
	private String Address;
	private double Lat;
	private double Lng;
	private int Priv;
	private String Pics;
	private Long LastCheckTime;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getFID() {
		return FID;
	}

	public void setFID(int FID) {
		this.FID = FID;
	}

	public int getUID() {
		return UID;
	}

	public void setUID(int UID) {
		this.UID = UID;
	}

	public String getUName() {
		return UName;
	}

	public void setUName(String UName) {
		this.UName = UName;
	}

	public String getHeadPic() {
		return HeadPic;
	}

	public void setHeadPic(String HeadPic) {
		this.HeadPic = HeadPic;
	}

	public String getText() {
		return Text;
	}

	public void setText(String Text) {
		this.Text = Text;
	}

	public Date getTime() {
		return Time;
	}

	public void setTime(Date Time) {
		this.Time = Time;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String Address) {
		this.Address = Address;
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

	public int getPriv() {
		return Priv;
	}

	public void setPriv(int Priv) {
		this.Priv = Priv;
	}

	public String getPics() {
		return Pics;
	}

	public void setLastCheckTime(Long LastCheckTime) {
		this.LastCheckTime = LastCheckTime;
	}

}
