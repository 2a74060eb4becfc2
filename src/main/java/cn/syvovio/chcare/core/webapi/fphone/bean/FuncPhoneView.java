package cn.syvovio.chcare.core.webapi.fphone.bean;

import java.io.Serializable;

/**
 * A feature phone bound to the user.
 */
public class FuncPhoneView implements Serializable {

	private static final long serialVersionUID = 1L;

	private long Id;
	private String NickName;

	public long getId() {
		return Id;
	}

	public void setId(long Id) {
		this.Id = Id;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String NickName) {
		this.NickName = NickName;
	}

}
