package cn.syvovio.chcare.core.webapi.bean;

import java.io.Serializable;

/**
 * Every server reply: JSON {"State":int,"Data":...}. State >= 0 is success, negative states are
 * error codes. locData marks a bean loaded from the local database instead (client only).
 */
public class ResponseBean<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int State;
	private T Data;
	private transient boolean locData;

	public int getState() {
		return State;
	}

	public void setState(int state) {
		this.State = state;
	}

	public T getData() {
		return Data;
	}

	public void setData(T data) {
		this.Data = data;
	}

	public boolean isLocData() {
		return locData;
	}

	public void setLocData(boolean locData) {
		this.locData = locData;
	}
}
