// Stand-in for the app's backend: the Account service (AccountApi).
package com.syvovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import com.syvovio.stub.server.StubServer.Call;
import com.syvovio.stub.server.StubServer.Reply;

/**
 * Account/{method}. States: -3 unknown phone/user, -4 wrong password, -5 refused, -15 not logged
 * in (or logged in elsewhere), -16 SMS code expired or none sent, -17 phone already registered,
 * -18 wrong SMS code.
 */
final class Accounts {

	private static final SecureRandom RANDOM = new SecureRandom();
	/** User fields a client may change through updateUserInfo. */
	private static final String[] EDITABLE = {"NickName", "ChatID", "Gender", "PhotoUrl", "Sign", "BirthDay",
			"Height", "Weight", "Area"};

	private Accounts() {
	}

	static Reply handle(Store st, Call c) {
		String m = c.method;
		if ("registerStage1".equals(m)) {
			return sendCode(st, c.s(0), c.i(1));
		} else if ("registerStage2".equals(m)) {
			return Reply.state(checkCode(st, c.s(0), c.s(1), c.i(2)));
		} else if ("registerStage3".equals(m)) {
			return register(st, c.s(0), c.s(1), c.s(2));
		} else if ("newLogin".equals(m)) {
			return login(st, c.s(0), c.s(1));
		} else if ("updateNewPassword".equals(m)) {
			// change: phone, old password, new password
			JsonObject u = st.userByPhone(c.s(0));
			if (u == null) {
				return Reply.state(-3);
			}
			int id = Store.intOf(u, "ID");
			if (!st.passwords.get(id).equals(c.s(1))) {
				return Reply.state(-4);
			}
			return setPassword(st, id, c.s(2));
		} else if ("setNewPassword".equals(m)) {
			// reset: phone, SMS code, new password
			JsonObject u = st.userByPhone(c.s(0));
			if (u == null) {
				return Reply.state(-3);
			}
			int state = checkCode(st, c.s(0), c.s(1), 1);
			if (state != 0) {
				return Reply.state(state);
			}
			st.codes.remove(c.s(0));
			return setPassword(st, Store.intOf(u, "ID"), c.s(2));
		}
		if (c.userId == null) {
			return Reply.state(-15);
		}
		int me = c.userId;
		JsonObject user = st.user(me);
		if ("logout".equals(m)) {
			st.tokens.remove(c.token);
			st.tokenOf.remove(me);
			return Reply.state(0);
		} else if ("updateUserInfo".equals(m)) {
			JsonObject in = c.o(0);
			if (in == null) {
				return Reply.state(-1);
			}
			for (String f : EDITABLE) {
				if (in.has(f)) {
					user.add(f, in.get(f));
				}
			}
			return Reply.ok(user);
		} else if ("getUserInfoById".equals(m)) {
			JsonObject u = st.user(c.i(0));
			return u == null ? Reply.state(-3) : Reply.ok(u);
		} else if ("uploadUserPhoto".equals(m)) {
			if (c.multipart == null || c.multipart.files().isEmpty()) {
				return Reply.state(-1);
			}
			Multipart.Part file = c.multipart.files().get(0);
			String name = c.s(0);
			String url = Store.fileUrl(st.saveFile(name, file.data));
			user.addProperty("PhotoUrl", url);
			return Reply.ok(url);
		} else if ("userTreasure".equals(m)) {
			// the daily coins: 0 granted now, 1 already collected today
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			if (today.equals(st.treasureDay.get(me))) {
				return Reply.state(1);
			}
			st.treasureDay.put(me, today);
			user.addProperty("Exp", Store.intOf(user, "Exp") + 50);
			return Reply.state(0);
		} else if ("isSignIn".equals(m)) {
			// 0 the coins can be collected today, 3 already collected
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			return Reply.state(today.equals(st.treasureDay.get(me)) ? 3 : 0);
		} else if ("searchUsers".equals(m)) {
			String key = c.s(0) == null ? "" : c.s(0);
			int offset = Math.max(c.i(1), 0);
			int count = c.i(2) > 0 ? c.i(2) : 20;
			JsonArray list = new JsonArray();
			int seen = 0;
			for (JsonObject u : st.users.values()) {
				String name = Store.strOf(u, "Name");
				String nick = Store.strOf(u, "NickName");
				if ((name != null && name.contains(key)) || (nick != null && nick.contains(key))) {
					if (seen++ >= offset && list.size() < count) {
						list.add(u);
					}
				}
			}
			return Reply.ok(list);
		} else if ("donateGoldCoin".equals(m)) {
			int fid = c.i(0);
			int amount = c.i(1);
			JsonObject family = st.families.get(fid);
			if (family == null || st.familyOf(me) != fid || amount <= 0 || amount > Store.intOf(user, "Exp")) {
				return Reply.state(-5);
			}
			user.addProperty("Exp", Store.intOf(user, "Exp") - amount);
			family.addProperty("Balance", Store.intOf(family, "Balance") + amount);
			Integer given = st.donated.get(fid + "/" + me);
			st.donated.put(fid + "/" + me, (given == null ? 0 : given) + amount);
			return Reply.state(0);
		}
		return null;
	}

	/** Stage 1: "sends" a code (prints it, keeps it) for registering (0) or a forgotten password (1). */
	private static Reply sendCode(Store st, String phone, int type) {
		if (phone == null || phone.length() == 0) {
			return Reply.state(-1);
		}
		boolean known = st.userByPhone(phone) != null;
		if (type == 0 && known) {
			return Reply.state(-17);
		}
		if (type != 0 && !known) {
			return Reply.state(-3);
		}
		Store.Sms sms = new Store.Sms();
		sms.code = String.valueOf(100000 + RANDOM.nextInt(900000));
		sms.type = type;
		sms.expires = System.currentTimeMillis() + Store.CODE_LIFETIME;
		st.codes.put(phone, sms);
		System.out.println("[stub server] SMS to " + phone + ": verification code " + sms.code);
		return Reply.state(0);
	}

	/** Stage 2 (and the check behind stage 3 and the reset): the code sent to the phone. */
	private static int checkCode(Store st, String phone, String code, int type) {
		Store.Sms sms = st.codes.get(phone);
		if (sms == null || sms.expires < System.currentTimeMillis()) {
			return -16;
		}
		if (sms.type != type || !sms.code.equals(code)) {
			return -18;
		}
		if (type == 0 && st.userByPhone(phone) != null) {
			return -17;
		}
		return 0;
	}

	/** Stage 3: creates the account (a register code) or sets the new password (a forgot code). */
	private static Reply register(Store st, String phone, String code, String password) {
		Store.Sms sms = st.codes.get(phone);
		int state = checkCode(st, phone, code, sms == null ? 0 : sms.type);
		if (state != 0) {
			return Reply.state(state);
		}
		if (password == null || password.length() == 0) {
			return Reply.state(-1);
		}
		st.codes.remove(phone);
		if (sms.type != 0) {
			JsonObject u = st.userByPhone(phone);
			return u == null ? Reply.state(-3) : setPassword(st, Store.intOf(u, "ID"), password);
		}
		int id = st.next("user");
		JsonObject u = new JsonObject();
		u.addProperty("ID", id);
		u.addProperty("Name", phone);
		u.addProperty("NickName", phone);
		u.addProperty("Gender", false);
		u.addProperty("FamilyId", 0);
		u.addProperty("Exp", 0);
		u.addProperty("ChatID", ChatAccounts.register(id, phone, password));
		st.users.put(id, u);
		st.passwords.put(id, password);
		return Reply.state(0);
	}

	private static Reply setPassword(Store st, int id, String password) {
		if (password == null || password.length() == 0) {
			return Reply.state(-1);
		}
		st.passwords.put(id, password);
		return Reply.state(0);
	}

	/** Data: UserInfo, GetFamilyInfoList, GetFamilyMember, Token, FileToken. A new login ends the old token. */
	private static Reply login(Store st, String phone, String password) {
		JsonObject u = st.userByPhone(phone);
		if (u == null) {
			return Reply.state(-4);
		}
		int id = Store.intOf(u, "ID");
		if (!st.passwords.get(id).equals(password)) {
			return Reply.state(-4);
		}
		String old = st.tokenOf.get(id);
		if (old != null) {
			st.tokens.remove(old);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		st.tokens.put(token, id);
		st.tokenOf.put(id, token);
		JsonObject data = new JsonObject();
		data.add("UserInfo", u);
		JsonArray families = new JsonArray();
		JsonArray members = new JsonArray();
		int fid = st.familyOf(id);
		if (fid != 0 && st.families.get(fid) != null) {
			families.add(st.families.get(fid));
			for (Map.Entry<Integer, String> e : st.membersOf(fid).entrySet()) {
				members.add(st.memberInfo(fid, e.getKey()));
			}
		}
		data.add("GetFamilyInfoList", families);
		data.add("GetFamilyMember", members);
		data.addProperty("Token", token);
		data.addProperty("FileToken", UUID.randomUUID().toString().replace("-", ""));
		return Reply.ok(data);
	}
}
