// Stand-in for the app's backend: the Family service (FamilyApi), with its offline messages.
package com.syvovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;

import com.syvovio.stub.server.StubServer.Call;
import com.syvovio.stub.server.StubServer.Reply;

/**
 * Family/{method}, meaning what FamilyApi's callers mean (the method names are scrambled).
 * States: -2 no such request/member/date, -3 unknown user, -5 not allowed, -6 already in a family,
 * -7 family full, -12 family gone, -15 not logged in.
 * Messages (member router): 100 join request, 101 joined (request accepted), 102 invitation,
 * 103 joined (invitation accepted), 104 member quit, 105 you were removed, 106 member removed,
 * 107 request rejected, 108 invitation rejected, 109 family dismissed, 150 family info changed;
 * (date router) 210 date added, 211 date deleted, 212 date changed.
 */
final class Families {

	static final String MEMBER_ROUTER = "FAMILY_MEMBER_SERVICE_ROUTER";
	static final String DATE_ROUTER = "FAMILY_DATE_SERVICE_ROUTER";

	private Families() {
	}

	static Reply handle(Store st, Call c) {
		if (c.userId == null) {
			return Reply.state(-15);
		}
		int me = c.userId;
		int myFamily = st.familyOf(me);
		String m = c.method;
		if ("createFamily".equals(m)) {
			if (myFamily != 0) {
				return Reply.state(-6);
			}
			int fid = st.next("family");
			JsonObject f = new JsonObject();
			f.addProperty("ID", fid);
			f.addProperty("ChatID", "f_" + fid);
			f.addProperty("Name", c.s(0));
			f.addProperty("Sign", c.s(1));
			f.addProperty("CreatorID", me);
			f.addProperty("Balance", 0);
			f.addProperty("Level", 1);
			st.families.put(fid, f);
			st.addMember(fid, me);
			return Reply.ok(f);
		} else if ("getFamilyByCode".equals(m)) {
			// search: keyword (name part or ID), offset, count
			String key = c.s(0) == null ? "" : c.s(0);
			int offset = Math.max(c.i(1), 0);
			int count = c.i(2) > 0 ? c.i(2) : 20;
			JsonArray list = new JsonArray();
			int seen = 0;
			for (JsonObject f : st.families.values()) {
				String name = Store.strOf(f, "Name");
				if ((name != null && name.contains(key)) || key.equals(String.valueOf(Store.intOf(f, "ID")))) {
					if (seen++ >= offset && list.size() < count) {
						list.add(f);
					}
				}
			}
			return Reply.ok(list);
		} else if ("getFamilyAll".equals(m)) {
			// the caller's family, as a list
			JsonArray list = new JsonArray();
			if (st.families.get(myFamily) != null) {
				list.add(st.families.get(myFamily));
			}
			return Reply.ok(list);
		} else if ("getFamilyByRole".equals(m)) {
			return apply(st, me, c.i(0), c.s(2));
		} else if ("getFamilyMemberByName".equals(m)) {
			return invite(st, me, c.i(0), c.s(1), c.s(2));
		} else if ("getFamilyList".equals(m)) {
			return answer(st, me, c.i(0), c.i(1), c.b(3));
		} else if ("getFamilyMember".equals(m)) {
			return remove(st, me, c.i(0), c.i(1));
		}
		int fid = c.i(0);
		JsonObject family = st.families.get(fid);
		if ("getFamilyById".equals(m)) {
			// the family's members
			if (family == null) {
				return Reply.state(-12);
			}
			JsonArray list = new JsonArray();
			for (Integer uid : st.membersOf(fid).keySet()) {
				list.add(st.memberInfo(fid, uid));
			}
			return Reply.ok(list);
		} else if ("getFamilyNotice".equals(m)) {
			// a member's remark: fid, uid, remark
			if (family == null) {
				return Reply.state(-12);
			}
			if (myFamily != fid) {
				return Reply.state(-5);
			}
			if (!st.membersOf(fid).containsKey(c.i(1))) {
				return Reply.state(-2);
			}
			st.membersOf(fid).put(c.i(1), c.s(2));
			return Reply.state(0);
		} else if ("updateFamilyInfo".equals(m)) {
			// fid, current user, name, sign, house address; absent values stay
			if (family == null) {
				return Reply.state(-12);
			}
			if (myFamily != fid) {
				return Reply.state(-5);
			}
			if (c.s(2) != null) {
				family.addProperty("Name", c.s(2));
			}
			if (c.s(3) != null) {
				family.addProperty("Sign", c.s(3));
			}
			if (c.o(4) != null) {
				family.add("HouseAddr", c.o(4));
			}
			st.pushFamily(fid, 0, MEMBER_ROUTER, 150, fid, me, family.deepCopy());
			return Reply.ok(family);
		} else if ("uploadFamilyIcon".equals(m) || "getFamilyCount".equals(m)) {
			// set (upload) or delete the family photo
			if (family == null) {
				return Reply.state(-12);
			}
			if (myFamily != fid) {
				return Reply.state(-5);
			}
			String url = null;
			if ("uploadFamilyIcon".equals(m)) {
				if (c.multipart == null || c.multipart.files().isEmpty()) {
					return Reply.state(-1);
				}
				Multipart.Part file = c.multipart.files().get(0);
				url = Store.fileUrl(st.saveFile(file.fileName, file.data));
				family.addProperty("PhotoUrl", url);
			} else {
				family.remove("PhotoUrl");
			}
			st.pushFamily(fid, 0, MEMBER_ROUTER, 150, fid, me, family.deepCopy());
			return Reply.ok(url);
		} else if ("deleteFamily".equals(m)) {
			// the family's dates (anniversaries); not destructive
			if (family == null) {
				return Reply.state(-12);
			}
			if (myFamily != fid) {
				return Reply.state(-5);
			}
			JsonArray list = new JsonArray();
			for (JsonObject d : st.dates.values()) {
				if (Store.intOf(d, "FID") == fid) {
					list.add(d);
				}
			}
			return Reply.ok(list);
		} else if ("getFamilyStatus".equals(m)) {
			// delete a date by its ID
			JsonObject d = st.dates.get(c.i(0));
			if (d == null) {
				return Reply.state(-2);
			}
			if (Store.intOf(d, "FID") != myFamily) {
				return Reply.state(-5);
			}
			st.dates.remove(c.i(0));
			st.pushFamily(myFamily, me, DATE_ROUTER, 211, myFamily, me, d);
			return Reply.state(0);
		} else if ("getFamilyDate".equals(m) || "getFamilyDateRange".equals(m)) {
			return saveDate(st, me, myFamily, c.o(0));
		}
		return null;
	}

	/** Adds a date (ID 0) or changes one; Data = its ID. */
	private static Reply saveDate(Store st, int me, int myFamily, JsonObject view) {
		if (view == null) {
			return Reply.state(-1);
		}
		if (st.families.get(myFamily) == null) {
			return Reply.state(-12);
		}
		int id = Store.intOf(view, "ID");
		JsonObject old = id == 0 ? null : st.dates.get(id);
		if (id != 0 && (old == null || Store.intOf(old, "FID") != myFamily)) {
			return Reply.state(-2);
		}
		if (id == 0) {
			id = st.next("date");
		}
		JsonObject d = view.deepCopy();
		d.addProperty("ID", id);
		d.addProperty("FID", myFamily);
		if (old != null) {
			// the member the date belongs to (a birthday's owner; -1 for a date of the family)
			d.addProperty("UID", Store.intOf(old, "UID"));
		}
		st.dates.put(id, d);
		st.pushFamily(myFamily, me, DATE_ROUTER, old == null ? 210 : 212, myFamily, me, d.deepCopy());
		return Reply.ok(id);
	}

	/** The caller asks to join a family; its members get a 100. */
	private static Reply apply(Store st, int me, int fid, String reason) {
		JsonObject family = st.families.get(fid);
		if (family == null) {
			return Reply.state(-12);
		}
		if (st.familyOf(me) != 0) {
			return Reply.state(-6);
		}
		if (st.membersOf(fid).size() >= Store.maxMembers) {
			return Reply.state(-7);
		}
		Store.Pending p = find(st, fid, me, false);
		if (p == null) {
			p = new Store.Pending();
			p.fid = fid;
			p.uid = me;
			st.pending.add(p);
		}
		st.pushFamily(fid, 0, MEMBER_ROUTER, 100, fid, me, st.content(me, fid, reason));
		return Reply.state(0);
	}

	/** A member invites a user (by account name); the user gets a 102. */
	private static Reply invite(Store st, int me, int fid, String userName, String reason) {
		JsonObject family = st.families.get(fid);
		if (family == null) {
			return Reply.state(-12);
		}
		if (st.familyOf(me) != fid) {
			return Reply.state(-5);
		}
		JsonObject u = st.userByPhone(userName);
		if (u == null) {
			return Reply.state(-3);
		}
		int uid = Store.intOf(u, "ID");
		if (Store.intOf(u, "FamilyId") != 0) {
			return Reply.state(-6);
		}
		if (st.membersOf(fid).size() >= Store.maxMembers) {
			return Reply.state(-7);
		}
		Store.Pending p = find(st, fid, uid, true);
		if (p == null) {
			p = new Store.Pending();
			p.fid = fid;
			p.uid = uid;
			p.invitation = true;
			st.pending.add(p);
		}
		p.inviter = me;
		st.push(uid, MEMBER_ROUTER, 102, uid, me, st.content(me, fid, reason));
		return Reply.state(0);
	}

	/**
	 * Accepts or rejects: uid is the caller for an invitation to fid (102), else the applicant
	 * whose request to the caller's family fid is answered (100).
	 */
	private static Reply answer(Store st, int me, int fid, int uid, boolean agree) {
		JsonObject family = st.families.get(fid);
		if (family == null) {
			if (uid == me) {
				// the invitation is spent
				Store.Pending p = find(st, fid, me, true);
				st.pending.remove(p);
			}
			return Reply.state(-12);
		}
		boolean invitation = uid == me;
		if (!invitation && st.familyOf(me) != fid) {
			return Reply.state(-5);
		}
		Store.Pending p = find(st, fid, uid, invitation);
		if (p == null) {
			return Reply.state(st.familyOf(uid) != 0 ? -6 : -2);
		}
		if (!agree) {
			st.pending.remove(p);
			if (invitation) {
				st.push(p.inviter, MEMBER_ROUTER, 108, fid, me, st.content(me, fid, null));
			} else {
				st.push(uid, MEMBER_ROUTER, 107, fid, me, st.content(uid, fid, null));
			}
			return Reply.state(0);
		}
		if (st.familyOf(uid) != 0) {
			st.pending.remove(p);
			return Reply.state(-6);
		}
		if (st.membersOf(fid).size() >= Store.maxMembers) {
			return Reply.state(-7);
		}
		st.addMember(fid, uid);
		st.pushFamily(fid, 0, MEMBER_ROUTER, invitation ? 103 : 101, fid, uid, st.content(uid, fid, null));
		return Reply.state(0);
	}

	/** uid leaves fid: the caller quits (the creator quitting dismisses it) or the creator removes uid. */
	private static Reply remove(Store st, int me, int uid, int fid) {
		JsonObject family = st.families.get(fid);
		if (family == null) {
			return Reply.state(-12);
		}
		if (!st.membersOf(fid).containsKey(uid)) {
			return Reply.state(-2);
		}
		int creator = Store.intOf(family, "CreatorID");
		if (uid == me && me == creator) {
			st.pushFamily(fid, me, MEMBER_ROUTER, 109, fid, me, st.content(me, fid, null));
			for (Integer member : new ArrayList<Integer>(st.membersOf(fid).keySet())) {
				st.removeMember(fid, member);
			}
			st.families.remove(fid);
			st.members.remove(fid);
			for (Iterator<Store.Pending> it = st.pending.iterator(); it.hasNext();) {
				if (it.next().fid == fid) {
					it.remove();
				}
			}
		} else if (uid == me) {
			st.removeMember(fid, me);
			st.pushFamily(fid, 0, MEMBER_ROUTER, 104, fid, me, st.content(me, fid, null));
		} else if (me == creator) {
			st.removeMember(fid, uid);
			st.push(uid, MEMBER_ROUTER, 105, fid, me, st.content(uid, fid, null));
			st.pushFamily(fid, 0, MEMBER_ROUTER, 106, fid, me, st.content(uid, fid, null));
		} else {
			return Reply.state(-5);
		}
		return Reply.state(0);
	}

	private static Store.Pending find(Store st, int fid, int uid, boolean invitation) {
		for (Store.Pending p : st.pending) {
			if (p.fid == fid && p.uid == uid && p.invitation == invitation) {
				return p;
			}
		}
		return null;
	}
}
