// Stand-in for the app's backend: the Location, FuncPhone, AppManager, OfflineMessage and PhotoWall services.
package com.syvovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.syvovio.stub.server.StubServer.Call;
import com.syvovio.stub.server.StubServer.Reply;

/**
 * Location/{method} (LocationApi), FuncPhone/{method} (UserApi: feature phones bound to the
 * caller), AppManager/{method} (FeedbackApi), OfflineMessage/query (QueryApi), PhotoWall/{method}.
 * States: -2 no such item, -5 not allowed or bad argument, -6 limit reached, -10 not your
 * device, -11 no such number, -12 family gone, -15 not logged in.
 */
final class Others {

	static final String PHOTO_ROUTER = "FAMILY_PHOTO_SERVICE_ROUTER";

	private Others() {
	}

	static Reply handle(Store st, String service, Call c) {
		String m = c.method;
		if ("AppManager".equals(service)) {
			if ("submitFeedback".equals(m)) {
				JsonObject fb = c.o(0);
				if (fb == null) {
					return Reply.state(-1);
				}
				st.feedback.add(fb);
				System.out.println("[stub server] feedback: " + fb);
				return Reply.state(0);
			} else if ("queryFeedback".equals(m)) {
				// the latest app version
				return Reply.ok(st.appVersion.deepCopy());
			}
			return null;
		}
		if (c.userId == null) {
			return Reply.state(-15);
		}
		int me = c.userId;
		int myFamily = st.familyOf(me);
		if ("Location".equals(service)) {
			return location(st, me, myFamily, c);
		} else if ("FuncPhone".equals(service)) {
			return funcPhone(st, me, c);
		} else if ("OfflineMessage".equals(service) && "query".equals(m)) {
			return query(st, me, c);
		} else if ("PhotoWall".equals(service)) {
			return photoWall(st, me, myFamily, c);
		}
		return null;
	}

	private static Reply location(Store st, int me, int myFamily, Call c) {
		String m = c.method;
		if ("updateUserCurrentLocation".equals(m)) {
			JsonObject loc = c.o(0);
			if (loc == null) {
				return Reply.state(-1);
			}
			loc = loc.deepCopy();
			loc.addProperty("ID", st.next("location"));
			loc.addProperty("UserID", String.valueOf(me));
			loc.addProperty("CurTime", Store.now());
			if (!loc.has("GPSTime") || loc.get("GPSTime").isJsonNull()) {
				loc.addProperty("GPSTime", Store.now());
			}
			List<JsonObject> list = st.locations.get(me);
			if (list == null) {
				list = new ArrayList<JsonObject>();
				st.locations.put(me, list);
			}
			list.add(loc);
			return Reply.state(0);
		}
		int uid = c.i(0);
		if (uid != me && (myFamily == 0 || st.familyOf(uid) != myFamily)) {
			return Reply.state(-5);
		}
		List<JsonObject> list = st.locations.get(uid);
		if ("searchUsersLastLocation".equals(m)) {
			return Reply.ok(list == null || list.isEmpty() ? null : list.get(list.size() - 1));
		} else if ("queryLocationHistory".equals(m)) {
			// uid, start, end (either may be absent), a filter name
			Date start = Store.date(c.arg(1));
			Date end = Store.date(c.arg(2));
			JsonArray out = new JsonArray();
			if (list != null) {
				for (JsonObject loc : list) {
					Date t = Store.date(loc.get("GPSTime"));
					if (t != null && (start == null || !t.before(start)) && (end == null || !t.after(end))) {
						out.add(loc);
					}
				}
			}
			return Reply.ok(out);
		}
		return null;
	}

	private static Reply funcPhone(Store st, int me, Call c) {
		String m = c.method;
		if ("getCurrentUser".equals(m) || "getUserById".equals(m)) {
			// the caller's devices / their current positions
			JsonArray out = new JsonArray();
			for (Store.Device d : st.devices.values()) {
				if (d.owner == me) {
					if ("getUserById".equals(m)) {
						if (d.position != null) {
							out.add(d.position);
						}
					} else {
						JsonObject v = new JsonObject();
						v.addProperty("Id", d.id);
						v.addProperty("NickName", d.nickName);
						out.add(v);
					}
				}
			}
			return Reply.ok(out);
		}
		if ("updateFuncFamNum".equals(m)) {
			// save a family number: a new one (Seq 0 or unused) or a change
			JsonObject num = c.o(0);
			Store.Device d = num == null ? null : st.devices.get(num.get("DevId").getAsLong());
			if (d == null || d.owner != me) {
				return Reply.state(-10);
			}
			String phone = Store.strOf(num, "Phone");
			if (phone == null || phone.length() == 0) {
				return Reply.state(-5);
			}
			int seq = Store.intOf(num, "Seq");
			if (!d.numbers.containsKey(seq)) {
				if (d.numbers.size() >= Store.maxFuncNumbers) {
					return Reply.state(-6);
				}
				if (seq <= 0) {
					seq = 1;
					while (d.numbers.containsKey(seq)) {
						seq++;
					}
				}
			}
			num = num.deepCopy();
			num.addProperty("Seq", seq);
			d.numbers.put(seq, num);
			return Reply.ok(seq);
		}
		Store.Device d = st.devices.get(c.l(0));
		if (d == null || d.owner != me) {
			return Reply.state(-10);
		}
		if ("getMemberByRole".equals(m)) {
			return Reply.ok(d.position);
		} else if ("getHistoryByRange".equals(m)) {
			Date start = Store.date(c.arg(1));
			Date end = Store.date(c.arg(2));
			JsonArray out = new JsonArray();
			for (JsonObject h : d.history) {
				Date t = Store.date(h.get("GpsTime"));
				if ((start == null || !t.before(start)) && (end == null || !t.after(end))) {
					out.add(h);
				}
			}
			return Reply.ok(out);
		} else if ("getFamilyById".equals(m)) {
			// the family numbers
			JsonArray out = new JsonArray();
			for (JsonObject n : d.numbers.values()) {
				out.add(n);
			}
			return Reply.ok(out);
		} else if ("getMemberCount".equals(m)) {
			// delete number Seq
			return Reply.state(d.numbers.remove(c.i(1)) == null ? -11 : 0);
		} else if ("getFamilyMembers".equals(m)) {
			// the upload mode
			return Reply.ok(d.mode);
		} else if ("getFamilySetting".equals(m)) {
			if (c.i(1) < 0) {
				return Reply.state(-5);
			}
			d.mode = c.i(1);
			return Reply.state(0);
		} else if ("getFamilyInfo".equals(m)) {
			// unbind
			d.owner = 0;
			return Reply.state(0);
		} else if ("getMemberByName".equals(m)) {
			// rename
			if (c.s(1) == null || c.s(1).length() == 0) {
				return Reply.state(-5);
			}
			d.nickName = c.s(1);
			return Reply.state(0);
		}
		return null;
	}

	/** Messages newer than the given ID, oldest first: (sinceId, untilId (0 = none), page, pageSize). */
	private static Reply query(Store st, int me, Call c) {
		long since = c.l(0);
		long until = c.l(1);
		int size = c.i(3) > 0 ? c.i(3) : 100;
		int skip = c.i(3) > 0 ? Math.max(c.i(2), 0) * size : 0;
		JsonArray out = new JsonArray();
		List<Store.Msg> box = st.inbox.get(me);
		if (box != null) {
			for (Store.Msg msg : box) {
				if (msg.id > since && (until <= 0 || msg.id < until) && skip-- <= 0 && out.size() < size) {
					out.add(message(msg));
				}
			}
		}
		return Reply.ok(out);
	}

	/** ServiceMessage: router and body {ID, Type, RID, SUID, SendTime, Val}. */
	static JsonObject message(Store.Msg msg) {
		JsonObject body = new JsonObject();
		body.addProperty("ID", msg.id);
		body.addProperty("Type", msg.type);
		body.addProperty("RID", msg.rid);
		body.addProperty("SUID", msg.suid);
		body.addProperty("SendTime", Store.format(msg.sendTime));
		body.add("Val", StubServer.GSON.toJsonTree(msg.val));
		JsonObject o = new JsonObject();
		o.addProperty("Router", msg.router);
		o.add("Body", body);
		return o;
	}

	private static Reply photoWall(Store st, int me, int myFamily, Call c) {
		String m = c.method;
		if ("getPhotoList".equals(m)) {
			int fid = c.i(0);
			if (st.families.get(fid) == null) {
				return Reply.state(-12);
			}
			if (fid != myFamily) {
				return Reply.state(-5);
			}
			JsonArray out = new JsonArray();
			for (JsonObject p : st.photos.values()) {
				if (Store.intOf(p, "FID") == fid) {
					out.add(p);
				}
			}
			return Reply.ok(out);
		} else if ("deletePhoto".equals(m)) {
			JsonObject p = st.photos.get(c.i(0));
			if (p == null) {
				return Reply.state(-2);
			}
			if (Store.intOf(p, "FID") != myFamily) {
				return Reply.state(-5);
			}
			st.photos.remove(c.i(0));
			st.pushFamily(myFamily, me, PHOTO_ROUTER, 201, myFamily, me, c.i(0));
			return Reply.state(0);
		} else if ("uploadPhoto".equals(m)) {
			// fid, description, the picture; the photo's ID is its file's ID
			int fid = c.i(0);
			if (st.families.get(fid) == null) {
				return Reply.state(-12);
			}
			if (fid != myFamily) {
				return Reply.state(-5);
			}
			if (c.multipart == null || c.multipart.files().isEmpty()) {
				return Reply.state(-1);
			}
			int count = 0;
			for (Iterator<JsonObject> it = st.photos.values().iterator(); it.hasNext();) {
				if (Store.intOf(it.next(), "FID") == fid) {
					count++;
				}
			}
			if (count >= Store.maxPhotos) {
				return Reply.state(-6);
			}
			Multipart.Part file = c.multipart.files().get(0);
			int id = st.saveFile(file.fileName, file.data);
			JsonObject p = new JsonObject();
			p.addProperty("ID", id);
			p.addProperty("FID", fid);
			p.addProperty("UID", me);
			p.addProperty("Url", Store.fileUrl(id));
			p.addProperty("Desc", c.s(1));
			p.addProperty("Time", Store.now());
			st.photos.put(id, p);
			st.pushFamily(fid, me, PHOTO_ROUTER, 200, fid, me, p.deepCopy());
			return Reply.ok(p);
		}
		return null;
	}
}
