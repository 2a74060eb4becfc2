package com.syvovio.util.db;

import static org.junit.Assert.assertEquals;

import java.util.List;

import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void savedBeansComeBackFilteredOrderedAndUpdated() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 3; i++) {
			FamilyEvent e = new FamilyEvent();
			e.setFamilyID(i == 3 ? 9 : 5);
			e.setNickName("n" + i);
			e.setSendTime(1000L * i);
			db.save(e);
		}

		List<FamilyEvent> events = db.query(FamilyEvent.class, false, "FamilyID=?", new String[] { "5" },
				null, "sendTime DESC", null);
		FamilyEvent newest = events.get(0);
		newest.setRemark("seen");
		db.update(newest);

		assertEquals(2, events.size());
		assertEquals("n2", newest.getNickName());
		assertEquals("seen", db.query(FamilyEvent.class, false, "localID=?",
				new String[] { String.valueOf(newest.getLocalID()) }, null, null, null).get(0).getRemark());
	}
}
