package com.syvovio.activity.where.route;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The summaries, taxi fares and turn icons the route screens show. */
@RunWith(RobolectricTestRunner.class)
public class RouteRulesTest {

	@Test
	public void summaryShowsMinutesOrHoursAndMetresOrKilometres() {
		assertEquals("约0分钟 | 999米", BaiduRoutePlanActivity.formatRouteSummary(999, 59));
		assertEquals("约1小时1分 | 1.5公里", BaiduRoutePlanActivity.formatRouteSummary(1500, 3700));
	}

	@Test
	public void fareIsTheBaseUpToTheFirstStretchThenPerStartedKilometre() {
		assertEquals(8, BaiduRoutePlanActivity.calcTransitFare(2000, 2000, 8, 2), 0);
		assertEquals(10, BaiduRoutePlanActivity.calcTransitFare(2001, 2000, 8, 2), 0);
		assertEquals(12, BaiduRoutePlanActivity.calcTransitFare(3000, 2000, 8, 2), 0);
		assertEquals(0, BaiduRoutePlanActivity.calcTransitFare(-1, 2000, 8, 2), 0);
	}

	@Test
	public void turnIconsFollowTheInstructionWords() {
		assertEquals(BaiduRouteViewActivity.TurnAction.TURN_LEFT, BaiduRouteViewActivity.parseTurnType("左转"));
		assertEquals(BaiduRouteViewActivity.TurnAction.GO_STRAIGHT, BaiduRouteViewActivity.parseTurnType("直行"));
		assertEquals(BaiduRouteViewActivity.TurnAction.UNDEFINED, BaiduRouteViewActivity.parseTurnType("到达"));
		assertEquals(BaiduRouteViewActivity.TurnAction.UNDEFINED, BaiduRouteViewActivity.parseTurnType(null));
	}
}
