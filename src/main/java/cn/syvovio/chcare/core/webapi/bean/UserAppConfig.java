package cn.syvovio.chcare.core.webapi.bean;

import java.io.Serializable;
import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;
import java.util.List;

/**
 * Per-user settings of the app, kept in the local database.
 */
public class UserAppConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userID;
	private boolean Isvisible = true;
	private int LocationUpdateTime;
	private long OfflineMsgDownloadTime;
	private long OfflineMsgLastDownloadIndex;
	private long OfflineMsgLastUpdateTimestamp;
	private List<PhotoView> PhotoViewList;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public boolean getIsvisible() {
		return Isvisible;
	}

	public void setIsvisible(boolean Isvisible) {
		this.Isvisible = Isvisible;
	}

	public int getLocationUpdateTime() {
		return LocationUpdateTime;
	}

	public void setLocationUpdateTime(int LocationUpdateTime) {
		this.LocationUpdateTime = LocationUpdateTime;
	}

	public long getOfflineMsgDownloadTime() {
		return OfflineMsgDownloadTime;
	}

	public void setOfflineMsgDownloadTime(long OfflineMsgDownloadTime) {
		this.OfflineMsgDownloadTime = OfflineMsgDownloadTime;
	}

	public long getOfflineMsgLastDownloadIndex() {
		return OfflineMsgLastDownloadIndex;
	}

	public void setOfflineMsgLastDownloadIndex(long OfflineMsgLastDownloadIndex) {
		this.OfflineMsgLastDownloadIndex = OfflineMsgLastDownloadIndex;
	}

	public long getOfflineMsgLastUpdateTimestamp() {
		return OfflineMsgLastUpdateTimestamp;
	}

	public List<PhotoView> getPhotoViewList() {
		return PhotoViewList;
	}

	public void setPhotoViewList(List<PhotoView> PhotoViewList) {
		this.PhotoViewList = PhotoViewList;
	}

	public void setOfflineMsgLastTimestamp(long offlineMsgLastUpdateTimestamp) {
		this.OfflineMsgLastUpdateTimestamp = offlineMsgLastUpdateTimestamp;
	}

}
