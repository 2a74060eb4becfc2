package cn.syvovio.chcare.core.webapi.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * An anniversary of a family; Offset is the reminder lead in seconds (null = none).
 */
public class FamilyDateView implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ID;
	private int FID;
	private int UID;
	private String Name;
	private Date Date;
	private byte Type;
	private Integer Offset;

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

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public Date getDate() {
		return Date;
	}

	public void setDate(Date Date) {
		this.Date = Date;
	}

	public byte getType() {
		return Type;
	}

	public void setType(byte Type) {
		this.Type = Type;
	}

	public Integer getOffset() {
		return Offset;
	}

	public void setOffset(Integer Offset) {
		this.Offset = Offset;
	}

}
