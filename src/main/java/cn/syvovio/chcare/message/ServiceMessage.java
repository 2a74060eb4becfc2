package cn.syvovio.chcare.message;

import java.io.Serializable;
import java.util.Date;

/**
 * An offline message: JSON {"Router":..., "Body":{"ID","Type","RID","SUID","SendTime","Val"}}.
 * Val's class depends on Type (see OfflineMessageWebApi).
 */
public class ServiceMessage<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private RouterType Router;
	private Body<T> Body;

	public RouterType getRouter() {
		return Router;
	}

	public Body<T> getBody() {
		return Body;
	}

	public static class Body<T> implements Serializable {

		private static final long serialVersionUID = 1L;

		private int ID;
		private int Type;
		private int RID;
		private int SUID;
		private Date SendTime;
		private T Val;

		public int getID() {
			return ID;
		}

		public int getType() {
			return Type;
		}

		public int getRID() {
			return RID;
		}

		public int getSUID() {
			return SUID;
		}

		public Date getSendTime() {
			return SendTime;
		}

		public T getVal() {
			return Val;
		}

		public void setVal(T val) {
			this.Val = val;
		}
	}
}
