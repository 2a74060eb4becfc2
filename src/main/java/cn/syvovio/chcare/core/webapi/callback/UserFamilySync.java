/*
 * Rebuilds a login session from the local database and writes server login results back into it.
 * loginUser finds the user by name and, when the user's family ID is at least 1, adds the family
 * from getCurrentFamily and the members from loadFamilyMembers. It returns these in a map under
 * "UserInfo", "GetFamilyInfoList" and "GetFamilyMember". new_loginSave reads a map with the same
 * keys and stores it through getAllFamilyInfoSave, saveUserData and getFamilyMembersSave. Every
 * path reads and overwrites UserSession.CurrentUser, so the session user has to be set before the
 * family and member steps run.
 */
package cn.syvovio.chcare.core.webapi.callback;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.bean.UserAppConfig;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：登录信息同步
 * 
 */
public class UserFamilySync<T> extends BaseSync<T> {
	/**
	 * Returns state -3 when no local user has this name, the failing sub-response itself when the
	 * family or the members cannot be loaded, -5 on an exception, and otherwise the map as data.
	 */
	public ResponseBean<?> loginUser(String name, String password) {
		ResponseBean<Object> res = new ResponseBean<Object>();
		res.setLocData(true);
		Map<String, Object> ret = new HashMap<String, Object>();
		User info = null;
		String filter = "";

		try {
			// The name is escaped before being quoted, so O'Neil becomes the literal 'O''Neil'.
			filter = "Name='" + escapeSql(name) + "'";
			List<?> temp = getDatabase().query(User.class, true, filter, null, null, null, "1");
			// 如果存在则获取用户信息
			if (temp != null && !temp.isEmpty()) {
				info = (User) temp.get(0);
				ret.put("UserInfo", info);
				// The user goes into the session first, because getCurrentFamily reads the family
				// ID from the session user.
				UserSession.CurrentUser.setUser(info);
			} else { // 如果不存在这个用户
				res.setState(-3);
				return res;
			}

			// 获取账号关联的家庭信息，如果用户当前的家庭ID不小于1，则认为用户加入了一个家庭
			if (info.getFamilyId() >= 1) {
				ResponseBean<?> subRes = getCurrentFamily();
				// A missing family row gives -5, which ends the login with that response.
				if (subRes.getState() != 0)
					return subRes;
				ret.put("GetFamilyInfoList", subRes.getData());

				// 获取该家庭的所有成员信息
				subRes = loadFamilyMembers(info.getFamilyId());
				if (subRes.getState() != 0)
					return subRes;
				ret.put("GetFamilyMember", subRes.getData());
			}

			res.setData(ret);
		} catch (Exception e) {
			AppLog.error(this, e.getMessage());
			res.setState(-5);
		}
		return res;
	}

	// 转义单引号，避免拼接到查询条件中的文本破坏SQL语句
	private static String escapeSql(String value) {
		// Each single quote is doubled; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	public void new_loginSave(ResponseBean<?> res) {
		try {
			// Only state exactly 0 is processed.
			if (res.getState() == 0) {
				Map<?, ?> data = (Map<?, ?>) res.getData();

				Object o  = data.get("UserInfo");
				if(o != null) {
					User mainUser = (User) o;
					UserSession.CurrentUser.setUser(mainUser);
				}

				o = data.get("GetFamilyInfoList");
				if (o != null) {
					@SuppressWarnings("unchecked")
					List<Family> temp = (List<Family>) o;
					if (temp != null && !temp.isEmpty()) {
						// The first family becomes the session family, but getAllFamilyInfoSave
						// may clear it again if its data is incomplete.
						UserSession.CurrentUser.setFamily(temp.get(0));
						ResponseBean<List<Family>> familyBean = new ResponseBean<List<Family>>();
						familyBean.setData(temp);
						getAllFamilyInfoSave(familyBean);
					}
				}

				// The user is saved after the family step, because that step may have changed the
				// user's family ID to the family's ID or to 0.
				saveUserData(UserSession.CurrentUser.getUser());

				o = data.get("GetFamilyMember");
				if (o != null) {
					@SuppressWarnings("unchecked")
					List<FamilyMemberInfo> temp = (List<FamilyMemberInfo>) o;
					if (temp != null && !temp.isEmpty()) {
						List<FamilyMemberInfo> bueM = new ArrayList<FamilyMemberInfo>();
						for (FamilyMemberInfo member : temp) {
							// Only members whose member state is 3 are passed on;
							// getFamilyMembersSave then replaces the session members and local
							// rows with this filtered list.
							if (member.getMemberState() == 3)
								bueM.add(member);
						}

						ResponseBean<List<FamilyMemberInfo>> memberBean = new ResponseBean<List<FamilyMemberInfo>>();
						memberBean.setData(bueM);
						getFamilyMembersSave(memberBean);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveUserData(User uSaved) {
		try {
			// The upsert filter matches a row with either the same ID or the same name.
			saveOrUpdate(uSaved, "ID=" + uSaved.getID() + " or Name='" + escapeSql(uSaved.getName())
					+ "'");
			saveUserAppConfig(uSaved);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveUserAppConfig(User uSaved) {
		if (uSaved != null) {
			// This only loads the first stored config for the user into the session; nothing is
			// written.
			String filter = "userID='" + uSaved.getID() + "'";
			List<?> temp = getDatabase().query(UserAppConfig.class, true,
					filter, null, null, null, null);
			if (temp != null && !temp.isEmpty()) {
				UserSession.CurrentUser.setAppConfig((UserAppConfig) temp.get(0));
			}
		}
	}

	/**
	 * Returns state 0 with no data when there is no user or the family ID is below 1. Returns -5
	 * when the family row is missing, and only logs exceptions.
	 */
	public ResponseBean<?> getCurrentFamily() {
		ResponseBean<Object> ret = new ResponseBean<Object>();
		ret.setLocData(true);
		try {
			User user = UserSession.CurrentUser.getUser();
			if (user != null && user.getFamilyId() >= 1) {
				String filter = "ID = " + user.getFamilyId();
				List<?> fList = getDatabase().query(Family.class, true, filter,
						null, null, null, "1");
				if (fList != null && !fList.isEmpty()) {
					Family family = (Family) fList.get(0);
					ret.setData(family);
					UserSession.CurrentUser.setFamily(family);
				} else {
					ret.setState(-5);
				}
			}
		} catch (Exception e) {
			AppLog.error(this, e.getMessage());
		}
		return ret;
	}

	/**
	 * Treats the first list element as the joined family. A family with a null name or creator ID
	 * 0 is removed locally, together with the session family and members, and the user's family ID
	 * is reset to 0. Otherwise the family and its house address are saved.
	 */
	public void getAllFamilyInfoSave(ResponseBean<?> res) {
		try {
			// 取得加入的家庭
			Family family = null;
			List<?> data = (List<?>) res.getData();
			if (data != null && data.size() > 0) {
				family = (Family) data.get(0);
			}

			if (family != null && family.getID() >= 1) {
				String filter = "ID = " + family.getID();
				// 家庭信息不完整时删除本地的家庭信息
				if (family.getName() == null
						|| family.getCreatorID() == 0) {
					deleteByFilter(Family.class, filter);
					UserSession.CurrentUser.setFamily(null);
					UserSession.CurrentUser.getMembers().clear();
					// This requires a session user; without one the exception is only printed.
					UserSession.CurrentUser.getUser().setFamilyId(0);
					return;
				} else {
					UserSession.CurrentUser.getUser().setFamilyId(family.getID());
					UserSession.CurrentUser.setFamily(family);
					// 保存家庭信息
					saveOrUpdate(family, filter);
				}

				if (family.getHouseAddr() != null) {
					Location location = family.getHouseAddr();
					// The address row reuses the family's ID, so family 7 saves or deletes the
					// Location with ID 7 through the same filter.
					location.setID(family.getID());
					saveOrUpdate(location, filter);
				} else {
					deleteByFilter(Location.class, filter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets state -5 when the family has no member rows. Each member with a local User row gets
	 * that user attached and is added to the session. Members without a User row stay in the
	 * returned data but are not added to the session.
	 */
	public ResponseBean<?> loadFamilyMembers(int familyID) {
		ResponseBean<Object> ret = new ResponseBean<Object>();
		ret.setLocData(true);

		String filter = "";

		try {
			filter = "FamilyId = " + familyID;
			List<?> temp = getDatabase().query(FamilyMemberInfo.class, false, filter,
					null, null, null, null);
			if (temp != null && !temp.isEmpty()) {
				ret.setData(temp);
				for (Object innerO : temp) {
					FamilyMemberInfo fmInfo = (FamilyMemberInfo) innerO;
					filter = "ID =" + fmInfo.getUserId();
					List<?> uList = getDatabase().query(User.class, false, filter,
							null, null, null, null);
					if (uList != null && !uList.isEmpty()) {
						fmInfo.setUserInfo((User) uList.get(0));
						UserSession.CurrentUser.addFamilyMember(fmInfo);
					}
				}
			} else {
				ret.setState(-5);
			}
		} catch (Exception e) {
			AppLog.error(this, e.getMessage());
		}
		return ret;
	}

	/**
	 * Only state 0 is processed. The session members are cleared even when the list is empty.
	 * Local User and member rows of the current family and of the current user are deleted before
	 * each member and its user are saved again.
	 */
	public void getFamilyMembersSave(ResponseBean<?> res) {
		if (res.getState() == 0) {
			List<?> data = (List<?>) res.getData();
			UserSession.CurrentUser.getMembers().clear();
			if (data == null || data.isEmpty())
				return;
			try {
				String filter = "FamilyId = "
						+ UserSession.CurrentUser.getFamily().getID();
				filter += " or ID ="+ UserSession.CurrentUser.getUser().getID();
				deleteByFilter(User.class, filter);
				filter = "FamilyId = "
						+ UserSession.CurrentUser.getFamily().getID();
				filter += " or UserId ="+ UserSession.CurrentUser.getUser().getID();
				deleteByFilter(FamilyMemberInfo.class, filter);
			} catch (Exception e) {
				AppLog.error(this, e.getMessage());
			}

			for (Object d : data) {
				try {
					FamilyMemberInfo member = (FamilyMemberInfo) d;
					UserSession.CurrentUser.addFamilyMember(member);
					// A member without user info throws here after it was already added to the
					// session; the error is logged and the loop moves on to the next member.
					int id = member.getUserInfo().getID();
					String filter = "ID =" + id;
					saveOrUpdate(member.getUserInfo(), filter);
					filter = "UserId =" + id;
					saveOrUpdate(member, filter);
				} catch (Exception e) {
					AppLog.error(this, e.getMessage());
				}
			}
		}
	}

	@Override
	public T parseResponse(ResponseBean<?> response, ResponseParser Parser) {
		return null;
	}
}
