// Stand-in for the app's backend: its data, kept in memory (uploaded files on disk).
package com.syvovio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Everything the stand-in backend knows. Callers hold its lock. */
final class Store {

	/** An SMS code sent to a phone: 0 register, 1 forgot password. */
	static final class Sms {
		String code;
		int type;
		long expires;
	}

	/** A join request (invitation false: uid asked to join) or an invitation (uid was invited by inviter). */
	static final class Pending {
		int fid;
		int uid;
		int inviter;
		boolean invitation;
	}

	/** An offline message waiting in one user's inbox. */
	static final class Msg {
		int id;
		String router;
		int type;
		int rid;
		int suid;
		Date sendTime;
		Object val;
	}

	/** A feature phone (its family numbers keyed by Seq). */
	static final class Device {
		long id;
		int owner;
		String nickName;
		int mode = 300; // upload every 5 minutes until the owner picks another mode
		JsonObject position;
		final List<JsonObject> history = new ArrayList<JsonObject>();
		final TreeMap<Integer, JsonObject> numbers = new TreeMap<Integer, JsonObject>();
	}

	static final long CODE_LIFETIME = 10 * 60 * 1000L;
	static int maxMembers = 20;
	static int maxPhotos = 100;
	static int maxFuncNumbers = 10;

	final File dataDir;
	private final Map<String, Integer> counters = new HashMap<String, Integer>();

	final Map<Integer, JsonObject> users = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, String> passwords = new HashMap<Integer, String>();
	final Map<String, Sms> codes = new HashMap<String, Sms>();
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	final Map<Integer, String> tokenOf = new HashMap<Integer, String>();
	final Map<Integer, String> treasureDay = new HashMap<Integer, String>();
	/** "fid/uid" -> the coins that member gave the family. */
	final Map<String, Integer> donated = new HashMap<String, Integer>();

	final Map<Integer, JsonObject> families = new LinkedHashMap<Integer, JsonObject>();
	/** fid -> uid -> remark (MemberName), in joining order. */
	final Map<Integer, LinkedHashMap<Integer, String>> members = new HashMap<Integer, LinkedHashMap<Integer, String>>();
	final List<Pending> pending = new ArrayList<Pending>();
	final TreeMap<Integer, JsonObject> dates = new TreeMap<Integer, JsonObject>();
	final TreeMap<Integer, JsonObject> photos = new TreeMap<Integer, JsonObject>();

	final TreeMap<Integer, JsonObject> diaries = new TreeMap<Integer, JsonObject>();
	final TreeMap<Integer, JsonObject> comments = new TreeMap<Integer, JsonObject>();
	final Map<Integer, File> files = new HashMap<Integer, File>();
	final Map<Integer, List<JsonObject>> locations = new HashMap<Integer, List<JsonObject>>();
	final List<JsonObject> feedback = new ArrayList<JsonObject>();
	final Map<Integer, List<Msg>> inbox = new HashMap<Integer, List<Msg>>();
	final Map<Long, Device> devices = new LinkedHashMap<Long, Device>();
	final JsonObject appVersion = new JsonObject();

	Store(File dataDir) {
		this.dataDir = dataDir;
		appVersion.addProperty("MinVer", 0);
		appVersion.addProperty("DevVer", 0);
	}

	int next(String kind) {
		Integer n = counters.get(kind);
		// stub.userIdBase keeps chat accounts apart when several test runs share one chat server
		n = n != null ? n + 1 : "user".equals(kind) ? Integer.getInteger("stub.userIdBase", 0) + 1 : 1;
		counters.put(kind, n);
		return n;
	}

	static String now() {
		return format(new Date());
	}

	static String format(Date d) {
		return new SimpleDateFormat(StubServer.DATE_FORMAT).format(d);
	}

	/** A date argument in the shared format; null when absent. */
	static Date date(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		try {
			return new SimpleDateFormat(StubServer.DATE_FORMAT).parse(e.getAsString());
		} catch (ParseException ex) {
			return null;
		}
	}

	static int intOf(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	static String strOf(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	// ---- users and families

	JsonObject user(int id) {
		return users.get(id);
	}

	JsonObject userByPhone(String phone) {
		for (JsonObject u : users.values()) {
			if (phone != null && phone.equals(strOf(u, "Name"))) {
				return u;
			}
		}
		return null;
	}

	static String displayName(JsonObject u) {
		String nick = strOf(u, "NickName");
		return nick != null && nick.length() > 0 ? nick : strOf(u, "Name");
	}

	int familyOf(int uid) {
		return intOf(users.get(uid), "FamilyId");
	}

	LinkedHashMap<Integer, String> membersOf(int fid) {
		LinkedHashMap<Integer, String> m = members.get(fid);
		return m != null ? m : new LinkedHashMap<Integer, String>();
	}

	void addMember(int fid, int uid) {
		LinkedHashMap<Integer, String> m = members.get(fid);
		if (m == null) {
			m = new LinkedHashMap<Integer, String>();
			members.put(fid, m);
		}
		m.put(uid, null);
		users.get(uid).addProperty("FamilyId", fid);
		// Requests and invitations of a user who is now in a family are spent.
		for (int i = pending.size() - 1; i >= 0; i--) {
			if (pending.get(i).uid == uid) {
				pending.remove(i);
			}
		}
	}

	void removeMember(int fid, int uid) {
		membersOf(fid).remove(uid);
		JsonObject u = users.get(uid);
		if (u != null && intOf(u, "FamilyId") == fid) {
			u.addProperty("FamilyId", 0);
		}
	}

	/** FamilyMemberInfo of a member. */
	JsonObject memberInfo(int fid, int uid) {
		JsonObject u = users.get(uid);
		JsonObject m = new JsonObject();
		m.addProperty("UserId", uid);
		m.addProperty("FamilyId", fid);
		String remark = membersOf(fid).get(uid);
		// a member without a remark goes by the nickname, as the screens show MemberName as the name
		m.addProperty("MemberName", remark != null || u == null ? remark : strOf(u, "NickName"));
		m.addProperty("MemberState", 3);
		Integer given = donated.get(fid + "/" + uid);
		m.addProperty("UserExp", given == null ? 0 : given);
		m.add("UserInfo", u.deepCopy());
		return m;
	}

	/** OfflineMessageContent about a user and a family. */
	JsonObject content(int uid, int fid, String remark) {
		JsonObject u = users.get(uid);
		JsonObject f = families.get(fid);
		JsonObject c = new JsonObject();
		c.addProperty("UserID", uid);
		c.addProperty("UserName", strOf(u, "Name"));
		c.addProperty("FamilyID", fid);
		c.addProperty("FamilyName", strOf(f, "Name"));
		c.addProperty("NickName", strOf(u, "NickName"));
		c.addProperty("Remark", remark);
		return c;
	}

	// ---- offline messages

	void push(int to, String router, int type, int rid, int suid, Object val) {
		Msg m = new Msg();
		m.id = next("message");
		m.router = router;
		m.type = type;
		m.rid = rid;
		m.suid = suid;
		m.sendTime = new Date();
		m.val = val;
		List<Msg> box = inbox.get(to);
		if (box == null) {
			box = new ArrayList<Msg>();
			inbox.put(to, box);
		}
		box.add(m);
	}

	/** The message to every member of the family except one (0 = none). */
	void pushFamily(int fid, int except, String router, int type, int rid, int suid, Object val) {
		for (Integer uid : new ArrayList<Integer>(membersOf(fid).keySet())) {
			if (uid != except) {
				push(uid, router, type, rid, suid, val);
			}
		}
	}

	// ---- files

	int saveFile(String name, byte[] data) {
		int id = next("file");
		String ext = "";
		if (name != null && name.lastIndexOf('.') >= 0) {
			ext = name.substring(name.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
		}
		File f = new File(dataDir, id + ext);
		try {
			OutputStream out = new FileOutputStream(f);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		files.put(id, f);
		return id;
	}

	File fileOf(int id) {
		return files.get(id);
	}

	/** The app loads photo paths of 10 or more characters only; "photo?pid=1" is 11. */
	static String fileUrl(int id) {
		return "photo?pid=" + id;
	}

	// ---- feature phones

	void bindDevice(int userId, long devId, String nickName) {
		Device d = devices.get(devId);
		if (d == null) {
			d = new Device();
			d.id = devId;
			devices.put(devId, d);
		}
		d.owner = userId;
		d.nickName = nickName;
	}

	void reportDevice(long devId, double lat, double lng, int gsm, int power, int status) {
		Device d = devices.get(devId);
		if (d == null) {
			d = new Device();
			d.id = devId;
			devices.put(devId, d);
		}
		String time = now();
		JsonObject p = new JsonObject();
		p.addProperty("DevId", devId);
		p.addProperty("Lat", lat);
		p.addProperty("Lng", lng);
		p.addProperty("GpsTime", time);
		p.addProperty("Gsm", gsm);
		p.addProperty("Power", power);
		p.addProperty("Status", status);
		d.position = p;
		JsonObject h = new JsonObject();
		h.addProperty("Lat", lat);
		h.addProperty("Lng", lng);
		h.addProperty("GpsTime", time);
		d.history.add(h);
	}
}
