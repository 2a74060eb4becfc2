package cn.syvovio.chcare.core.webapi.fphone.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One past position of a feature phone.
 */
public class FuncHistPosView implements Serializable {

	private static final long serialVersionUID = 1L;

	private double Lat;
	private double Lng;
	private Date GpsTime;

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

	public Date getGpsTime() {
		return GpsTime;
	}

	public void setGpsTime(Date GpsTime) {
		this.GpsTime = GpsTime;
	}

}
