package cn.syvovio.chcare.core.webapi;

import static org.junit.Assert.assertEquals;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.async.QueryApi;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.OfflineMessageContent;
import cn.syvovio.chcare.core.webapi.util.TokenManager;
import cn.syvovio.chcare.message.RouterType;
import cn.syvovio.chcare.message.ServiceMessage;

import java.util.List;

import org.junit.Test;

public class OfflineMessageWebApiTest extends ServerApiTest {

	@Test
	public void joinRequestReachesTheFamilyAsTypedMessage() throws Exception {
		FamilyApi family = api(ApiFactory.ServerType.CHCARE_FAMILY_SERVER);
		registerAndLogin("13300000001", "pw");
		String ownerToken = TokenManager.getToken();
		int fid = ((Family) family.createFamily("Mas", null).getData()).getID();
		registerAndLogin("13300000002", "pw");
		assertEquals(0, family.getFamilyByRole(fid, null, "it is me").getState());

		TokenManager.setTokens(ownerToken, null);
		QueryApi offline = api(ApiFactory.ServerType.CHCARE_OFFLINEMESSAGE_SERVER);
		List<?> messages = (List<?>) offline.query(0L, 0L, 0, 20).getData();
		ServiceMessage<?> request = null;
		for (Object o : messages) {
			if (((ServiceMessage<?>) o).getBody().getType() == 100) {
				request = (ServiceMessage<?>) o;
			}
		}
		assertEquals(RouterType.FAMILY_MEMBER_SERVICE_ROUTER, request.getRouter());
		assertEquals("13300000002", ((OfflineMessageContent) request.getBody().getVal()).getUserName());
	}
}
