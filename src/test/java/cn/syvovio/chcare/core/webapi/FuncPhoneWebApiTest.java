package cn.syvovio.chcare.core.webapi;

import static org.junit.Assert.assertEquals;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.UserApi;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncCurPosView;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncFamNumView;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncPhoneView;

import com.syvovio.common.data.session.UserSession;
import com.syvovio.stub.server.StubServer;

import java.util.List;

import org.junit.Test;

public class FuncPhoneWebApiTest extends ServerApiTest {

	@Test
	public void boundPhoneItsPositionAndNumbers() throws Exception {
		registerAndLogin("13500000001", "pw");
		StubServer.bindFuncPhone(UserSession.CurrentUser.getUser().getID(), 8801L, "Grandpa");
		StubServer.reportFuncPhonePosition(8801L, 30.5, 114.3, 4, 80, 0);
		UserApi phones = api(ApiFactory.ServerType.CHCARE_FUNCPHONE_SERVER);

		List<?> bound = (List<?>) phones.getCurrentUser().getData();
		assertEquals(8801L, ((FuncPhoneView) bound.get(0)).getId());
		assertEquals(114.3, ((FuncCurPosView) phones.getMemberByRole(8801L, 1).getData()).getLng(), 1e-9);

		FuncFamNumView number = new FuncFamNumView();
		number.setDevId(8801L);
		number.setSeq(1);
		number.setName("Son");
		number.setPhone("13500000009");
		assertEquals(0, phones.updateFuncFamNum(number).getState());
		List<?> numbers = (List<?>) phones.getFamilyById(8801L).getData();
		assertEquals("13500000009", ((FuncFamNumView) numbers.get(0)).getPhone());
	}
}
