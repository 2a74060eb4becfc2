package cn.syvovio.chcare.core.webapi.photowalll.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A photo on a family's photo wall; Url is server-relative.
 */
public class PhotoView implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ID;
	private int FID;
	private int UID;
	private String Url;
	private String Desc;
	private Date Time;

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

	public String getUrl() {
		return Url;
	}

	public void setUrl(String Url) {
		this.Url = Url;
	}

	public String getDesc() {
		return Desc;
	}

	public Date getTime() {
		return Time;
	}

	public void setTime(Date Time) {
		this.Time = Time;
	}

}
