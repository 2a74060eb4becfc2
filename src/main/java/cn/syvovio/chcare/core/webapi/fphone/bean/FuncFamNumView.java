package cn.syvovio.chcare.core.webapi.fphone.bean;

import java.io.Serializable;

/**
 * A family number stored on a feature phone.
 */
public class FuncFamNumView implements Serializable {

	private static final long serialVersionUID = 1L;

	private long DevId;
	private int Seq;
	private String Name;
	private String Phone;

	public long getDevId() {
		return DevId;
	}

	public void setDevId(long DevId) {
		this.DevId = DevId;
	}

	public int getSeq() {
		return Seq;
	}

	public void setSeq(int Seq) {
		this.Seq = Seq;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String Phone) {
		this.Phone = Phone;
	}

}
