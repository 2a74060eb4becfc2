package cn.syvovio.chcare.core.webapi.fphone.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * The current position and state of a feature phone.
 */
public class FuncCurPosView implements Serializable {

	private static final long serialVersionUID = 1L;

	private long DevId;
	private double Lat;
	private double Lng;
	private Date GpsTime;
	private int Gsm;
	private int Power;
	private int Status;

	public long getDevId() {
		return DevId;
	}

	public void setDevId(long DevId) {
		this.DevId = DevId;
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

	public Date getGpsTime() {
		return GpsTime;
	}

	public void setGpsTime(Date GpsTime) {
		this.GpsTime = GpsTime;
	}

	public int getGsm() {
		return Gsm;
	}

	public int getPower() {
		return Power;
	}

	public int getStatus() {
		return Status;
	}

}
