package cn.syvovio.chcare.core.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;
import cn.syvovio.chcare.core.webapi.callback.UserFamilySync;

import com.syvovio.CHApplication;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.stub.server.StubServer;
import com.syvovio.util.db.DatabaseHelper;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class FamilyWebApiTest extends ServerApiTest {

	private final FamilyApi family = api(ApiFactory.ServerType.CHCARE_FAMILY_SERVER);

	@Test
	public void createFamilyThenLoadItAndItsMembers() throws Exception {
		registerAndLogin("13900000001", "pw");
		Last created = new Last();
		await(family.createFamilyAsync("Lins", "our home", created));
		Family made = (Family) created.response.getData();
		assertEquals("Lins", made.getName());

		await(family.getFamilyAllAsync(new UserFamilySync<Object>() {
			@Override
			public Object parseResponse(ResponseBean<?> response, ResponseParser parser) {
				return null;
			}
		}));
		assertEquals(made.getID(), UserSession.CurrentUser.getFamily().getID());
		assertEquals(made.getID(), UserSession.CurrentUser.getUser().getFamilyId());

		await(family.getFamilyByIdAsync(made.getID(), new UserFamilySync<Object>() {
			@Override
			public Object parseResponse(ResponseBean<?> response, ResponseParser parser) {
				return null;
			}
		}));
		int me = UserSession.CurrentUser.getUser().getID();
		assertNotNull(UserSession.CurrentUser.getMember(String.valueOf(me)));
		assertEquals(1, db().query(Family.class, false, "ID=" + made.getID(), null, null, null, null).size());
	}

	@Test
	public void anniversaryAddedListedAndDeleted() throws Exception {
		registerAndLogin("13900000002", "pw");
		int fid = ((Family) family.createFamily("Wus", null).getData()).getID();
		FamilyDateView view = new FamilyDateView();
		view.setFID(fid);
		view.setName("Wedding");
		view.setDate(new Date());
		view.setOffset(86400);
		await(family.getFamilyDateAsync(view, new FamilyDataSync<Object>(view)));
		assertTrue(view.getID() > 0);
		assertEquals(1, db().query(FamilyDateView.class, false, "ID=" + view.getID(), null, null, null, null).size());

		final List<?>[] listed = new List<?>[1];
		await(family.deleteFamilyAsync(fid, new FamilyDataSync<Object>(Boolean.TRUE) {
			@Override
			public Object parseResponse(ResponseBean<?> response, ResponseParser parser) {
				listed[0] = (List<?>) response.getData();
				return null;
			}
		}));
		assertEquals("Wedding", ((FamilyDateView) listed[0].get(0)).getName());

		await(family.getFamilyStatusAsync(view.getID(), new FamilyDataSync<Object>(view.getID())));
		assertEquals(0, db().query(FamilyDateView.class, false, "ID=" + view.getID(), null, null, null, null).size());
		assertEquals(0, ((List<?>) family.deleteFamily(fid).getData()).size());
	}

	@Test
	public void alreadyInAFamilyOrFamilyFull() throws Exception {
		registerAndLogin("13900000003", "pw");
		int fid = ((Family) family.createFamily("Zhaos", null).getData()).getID();
		assertEquals(-6, family.createFamily("Again", null).getState());

		registerAndLogin("13900000004", "pw");
		StubServer.setLimits(1, 100, 10);
		try {
			assertEquals(-7, family.getFamilyByRole(fid, null, "let me in").getState());
		} finally {
			StubServer.setLimits(20, 100, 10);
		}
	}

	private static DatabaseHelper db() {
		return CHApplication.getInstance().getDatabaseManager().getHelper();
	}
}
