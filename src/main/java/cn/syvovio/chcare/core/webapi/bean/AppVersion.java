package cn.syvovio.chcare.core.webapi.bean;

import java.io.Serializable;

/**
 * The latest app version: MinVer is the oldest still allowed, DevVer the newest, Url its APK.
 */
public class AppVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private int MinVer;
	private int DevVer;
	private String Url;

	public int getMinVer() {
		return MinVer;
	}

	public void setMinVer(int MinVer) {
		this.MinVer = MinVer;
	}

	public int getDevVer() {
		return DevVer;
	}

	public void setDevVer(int DevVer) {
		this.DevVer = DevVer;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String Url) {
		this.Url = Url;
	}

}
