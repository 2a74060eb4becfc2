/*
 * Applies the local effects of family calls that succeeded: member nicknames, member removal,
 * family dates, the family icon and family info. The constructor's payload carries what the
 * request sent. Depending on the method, that is a FamilyMemberInfo, a user ID, a FamilyDateView,
 * a date ID or a Family. Each method that reads the payload casts it to its own type, so an
 * instance must be built with the payload that matches the method it will serve. Adding and
 * deleting dates need state exactly 0; the other methods accept any state >= 0. Several methods
 * update UserSession.CurrentUser as well as the database.
 */
package cn.syvovio.chcare.core.webapi.callback;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.User;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;

import java.util.List;

/**
 * 类描述：家庭--同步日历和家庭成员
 * 

 */
public class FamilyDataSync<T> extends BaseSync<T> {

	/**
	 * Request-side data given at construction; null for the no-argument constructor, in which case
	 * the payload-based methods do nothing.
	 */
	private Object payload;

	public FamilyDataSync() {
		super();
	}

	public FamilyDataSync(Object o) {
		super();
		this.payload = o;
	}

	@Override
	public T parseResponse(ResponseBean<?> response, ResponseParser Parser) {
		return null;
	}

	public void changeUserFamilyMemberNickNameSave(ResponseBean<?> res) {
		try {
			if (res != null && res.getState() >= 0 && this.payload != null) {
				FamilyMemberInfo bean = (FamilyMemberInfo) this.payload;
				saveOrUpdate(bean, "UserId="
						+ bean.getUserId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeUserByMasterSave(ResponseBean<?> res) {
		try {
			if (res != null && res.getState() >= 0 && this.payload != null) {
				// The payload must be an Integer here, or the cast throws and the exception is
				// only printed.
				int uID = (Integer) this.payload;
				// The member leaves the session collection under the string form of the ID before
				// its membership row and its user row are deleted.
				UserSession.CurrentUser.getMembers().remove(String.valueOf(uID));
				deleteByFilter(FamilyMemberInfo.class, "UserId=" + uID);
				deleteByFilter(User.class, "ID=" + uID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addFamilyDatesSave(ResponseBean<?> res) {
		try {
			if (res.getState() == 0 && this.payload != null) {
				FamilyDateView bo = (FamilyDateView) this.payload;
				// The server returns the new date's ID as the response data, and it is set on the
				// bean before saving so the local row carries the server ID.
				bo.setID((Integer) res.getData());

				getDatabase().save(bo); // 保存到数据库
			}
		} catch (Exception e) {
			AppLog.error(this, e.getMessage());
		}
	}

	public void DeleteFamilyDatesSave(ResponseBean<?> res) {
		try {
			if (res.getState() == 0 && this.payload != null) {
				// Here the payload is the date's ID itself; for example, payload 42 gives the
				// filter "ID=42".
				getDatabase().delete(FamilyDateView.class, "ID=" + this.payload);
			}
		} catch (Exception e) {
			AppLog.error(this, e.getMessage());
		}
	}

	public void getFamilyDatesSave(ResponseBean<?> res) {
		// This method has no try block, so a failing cast or save reaches the caller.
		if (res != null && res.getState() >= 0) {
			List<FamilyDateView> temp = (List<FamilyDateView>) res.getData();
			if (temp != null) {
				for (FamilyDateView bo : temp) {
					saveOrUpdate(bo, "ID=" + bo.getID());
				}
			}
		}
	}

	public void updateFamilyDatesSave(ResponseBean<?> res) {
		try {
			if (this.payload != null && res != null && res.getState() >= 0) {
				FamilyDateView bo = (FamilyDateView) this.payload;
				saveOrUpdate(bo, "ID=" + bo.getID());
			}
		} catch (Exception e) {
			AppLog.error(this, e.getMessage());
		}
	}

	public void uploadFamilyIconSave(ResponseBean<?> res) {
		try {
			if (res != null && res.getState() >= 0) {
				String url = (String) res.getData();
				// The response data is the uploaded photo URL; the session family is updated first
				// and then persisted with its own ID.
				UserSession.CurrentUser.getFamily().setPhotoUrl(url);
				saveOrUpdate(UserSession.CurrentUser.getFamily(), "ID="
						+ UserSession.CurrentUser.getFamily().getID());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteFamilyIconSave(ResponseBean<?> res) {
		try {
			if (res != null && res.getState() >= 0) {
				UserSession.CurrentUser.getFamily().setPhotoUrl(null);
				saveOrUpdate(UserSession.CurrentUser.getFamily(), "ID="
						+ UserSession.CurrentUser.getFamily().getID());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateFamilyInfoSave(ResponseBean<?> res) {
		try {
			if (res != null && res.getState() >= 0 && this.payload != null) {
				Family bo = (Family) this.payload;

				saveOrUpdate(bo, "ID=" + bo.getID());

				// The session family's address, name and sign are copied one by one instead of
				// being replaced, so its other fields keep their current values.
				UserSession.CurrentUser.getFamily().setHouseAddr(
						bo.getHouseAddr());
				UserSession.CurrentUser.getFamily().setName(bo.getName());
				UserSession.CurrentUser.getFamily().setSign(bo.getSign());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
