package cn.syvovio.chcare.core.webapi.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment on a diary; ReplyID null means a reply to the diary itself.
 */
public class DiaryComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ID;
	private Integer DiaryID;
	private int UID;
	private String UName;
	private Integer ReplyID;
	private String ReplyUName;
	private String Text;
	private Date Time;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public Integer getDiaryID() {
		return DiaryID;
	}

	public void setDiaryID(Integer DiaryID) {
		this.DiaryID = DiaryID;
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

	public Integer getReplyID() {
		return ReplyID;
	}

	public void setReplyID(Integer ReplyID) {
		this.ReplyID = ReplyID;
	}

	public String getReplyUName() {
		return ReplyUName;
	}

	public void setReplyUName(String ReplyUName) {
		this.ReplyUName = ReplyUName;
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

}
