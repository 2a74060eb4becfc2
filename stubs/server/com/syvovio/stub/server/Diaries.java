// Stand-in for the app's backend: the family diary endpoints DiaryWebApi calls.
package com.syvovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import com.syvovio.stub.server.StubServer.Call;
import com.syvovio.stub.server.StubServer.Reply;

/**
 * PersonalDiary (POST multipart "Data" + pictures: publish; GET: a user's page; POST ?id=:
 * delete), FamilyDiary (GET list), DiaryComment (POST add, GET list), Diary?id=
 * (GET one). startIndex = newer than that ID, endIndex = older than that ID. Priv 0 = only the
 * author, 1 = the family. States: -1 bad request, -2 no such diary/comment, -5 not allowed,
 * -15 not logged in. Messages (diary router): 220 new diary, 222 new comment.
 */
final class Diaries {

	static final String DIARY_ROUTER = "FAMILY_DIARY_SERVICE_ROUTER";

	private Diaries() {
	}

	static Reply handle(Store st, String path, Call c) throws UnsupportedEncodingException {
		boolean get = "GET".equals(c.httpMethod);
		if (!"PersonalDiary".equals(path) && !"FamilyDiary".equals(path) && !"DiaryComment".equals(path)
				&& !"Diary".equals(path)) {
			return null;
		}
		if (c.userId == null) {
			return Reply.state(-15);
		}
		int me = c.userId;
		int myFamily = st.familyOf(me);
		if ("PersonalDiary".equals(path) && c.multipart != null) {
			return publish(st, me, myFamily, c);
		} else if ("PersonalDiary".equals(path) && c.query.containsKey("id")) {
			JsonObject d = st.diaries.get(c.q("id", 0));
			if (d == null || !canSee(me, myFamily, d)) {
				return Reply.state(-2);
			}
			if (Store.intOf(d, "UID") != me) {
				return Reply.state(-5);
			}
			st.diaries.remove(Store.intOf(d, "ID"));
			for (Iterator<JsonObject> it = st.comments.values().iterator(); it.hasNext();) {
				if (Store.intOf(it.next(), "DiaryID") == Store.intOf(d, "ID")) {
					it.remove();
				}
			}
			return Reply.state(0);
		} else if ("PersonalDiary".equals(path) || "FamilyDiary".equals(path)) {
			// FamilyDiary: the caller's family's diaries and the caller's own; PersonalDiary: uid's
			// (the caller's when uid is absent or negative)
			int target = "PersonalDiary".equals(path) && c.q("uid", -1) >= 0 ? c.q("uid", -1) : me;
			int since = c.q("startIndex", 0);
			int before = c.q("endIndex", 0);
			int count = c.q("count", 15);
			JsonArray list = new JsonArray();
			for (JsonObject d : st.diaries.descendingMap().values()) {
				int id = Store.intOf(d, "ID");
				boolean mine = "FamilyDiary".equals(path)
						? Store.intOf(d, "UID") == me || (myFamily != 0 && Store.intOf(d, "FID") == myFamily)
						: Store.intOf(d, "UID") == target;
				if (mine && canSee(me, myFamily, d) && (since <= 0 || id > since) && (before <= 0 || id < before)) {
					list.add(d);
					if (count > 0 && list.size() >= count) {
						break;
					}
				}
			}
			return Reply.ok(list);
		} else if ("Diary".equals(path)) {
			JsonObject d = st.diaries.get(c.q("id", 0));
			return d == null || !canSee(me, myFamily, d) ? Reply.state(-2) : Reply.ok(d);
		} else if (!get) {
			return comment(st, me, myFamily, new String(c.body, "UTF-8"));
		}
		int diaryId = c.q("id", 0);
		int since = c.q("startIndex", 0);
		int before = c.q("endIndex", 0);
		int count = c.q("count", 0);
		JsonObject d = st.diaries.get(diaryId);
		if (d == null || !canSee(me, myFamily, d)) {
			return Reply.state(-2);
		}
		JsonArray list = new JsonArray();
		for (JsonObject cm : st.comments.values()) {
			int id = Store.intOf(cm, "ID");
			if (Store.intOf(cm, "DiaryID") == diaryId && (since <= 0 || id > since) && (before <= 0 || id < before)) {
				list.add(cm);
				if (count > 0 && list.size() >= count) {
					break;
				}
			}
		}
		return Reply.ok(list);
	}

	private static boolean canSee(int me, int myFamily, JsonObject d) {
		return Store.intOf(d, "UID") == me
				|| (Store.intOf(d, "Priv") != 0 && myFamily != 0 && Store.intOf(d, "FID") == myFamily);
	}

	/** Data = the stored diary; Pics = the pictures' file IDs joined by "|". */
	private static Reply publish(Store st, int me, int myFamily, Call c) throws UnsupportedEncodingException {
		String json = c.multipart.field("Data");
		if (json == null) {
			return Reply.state(-1);
		}
		JsonObject d = JsonParser.parseString(json).getAsJsonObject();
		StringBuilder pics = new StringBuilder();
		for (Multipart.Part p : c.multipart.files()) {
			if (pics.length() > 0) {
				pics.append('|');
			}
			pics.append(st.saveFile(p.fileName, p.data));
		}
		JsonObject u = st.user(me);
		int id = st.next("diary");
		d.addProperty("ID", id);
		d.addProperty("FID", myFamily);
		d.addProperty("UID", me);
		d.addProperty("UName", Store.displayName(u));
		d.addProperty("HeadPic", Store.strOf(u, "PhotoUrl"));
		d.addProperty("Time", Store.now());
		d.remove("LastCheckTime");
		if (pics.length() > 0) {
			d.addProperty("Pics", pics.toString());
		} else {
			d.remove("Pics");
		}
		st.diaries.put(id, d);
		if (myFamily != 0 && Store.intOf(d, "Priv") != 0) {
			st.pushFamily(myFamily, me, DIARY_ROUTER, 220, id, me, d.deepCopy());
		}
		return Reply.ok(d);
	}

	/** Data = the new comment's ID; the diary's author and the replied-to user (ReplyID) get a 222. */
	private static Reply comment(Store st, int me, int myFamily, String json) {
		if (json.trim().length() == 0) {
			return Reply.state(-1);
		}
		JsonObject cm = JsonParser.parseString(json).getAsJsonObject();
		int diaryId = Store.intOf(cm, "DiaryID");
		JsonObject d = st.diaries.get(diaryId);
		if (d == null || !canSee(me, myFamily, d)) {
			return Reply.state(-2);
		}
		JsonObject reply = null;
		if (cm.has("ReplyID") && !cm.get("ReplyID").isJsonNull()) {
			reply = st.user(Store.intOf(cm, "ReplyID"));
			if (reply == null) {
				return Reply.state(-2);
			}
			cm.addProperty("ReplyUName", Store.displayName(reply));
		}
		int id = st.next("comment");
		cm.addProperty("ID", id);
		cm.addProperty("UID", me);
		cm.addProperty("UName", Store.displayName(st.user(me)));
		cm.addProperty("Time", Store.now());
		st.comments.put(id, cm);
		int author = Store.intOf(d, "UID");
		if (author != me) {
			st.push(author, DIARY_ROUTER, 222, diaryId, me, cm.deepCopy());
		}
		if (reply != null) {
			int replied = Store.intOf(reply, "ID");
			if (replied != me && replied != author) {
				st.push(replied, DIARY_ROUTER, 222, diaryId, me, cm.deepCopy());
			}
		}
		return Reply.ok(id);
	}
}
