/*
 * Tests TlabBadgeService on the database: reload counts the unread (N) alert rows per company and
 * user into badgeMap. getBadgeInfo returns one company's map of users, and getUserBadgeInfo
 * returns a single user's entry, or null when that user has nothing unread.
 */
package foren.unilite.com.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import foren.framework.model.LoginVO;
import foren.test.AbstractWebContextTest;

/** Badges on the database: unread alert counts per company and user. */
public class TlabBadgeServiceTest extends AbstractWebContextTest {

	@Autowired
	private TlabBadgeService tlabBadgeService;

	@Test
	public void userBadgeLoadsTheBadgesOnFirstUse() throws Exception {
		// Setting badgeMap to null by reflection returns the service to its unloaded state, so the
		// call must load the badges first; BDG2 has no alerts, so the answer is null.
		Field badgeMap = TlabBadgeService.class.getDeclaredField("badgeMap");
		badgeMap.setAccessible(true);
		badgeMap.set(tlabBadgeService, null);
		jdbc.update("MERGE INTO COMPANY KEY (COMP_CODE) VALUES ('BDG2')");
		LoginVO user = new LoginVO();
		user.setCompCode("BDG2");
		user.setUserID("u1");
		assertNull(tlabBadgeService.getUserBadgeInfo(user));
	}

	@Test
	public void unreadAlertsAreCountedPerUser() {
		jdbc.update("MERGE INTO COMPANY KEY (COMP_CODE) VALUES ('BDG1')");
		jdbc.update("DELETE FROM ALERT_MSG WHERE COMP_CODE = 'BDG1'");
		// u1 has two unread and one read alert; u2 has only a read one, so only u1 is counted,
		// with 2.
		jdbc.update("INSERT INTO ALERT_MSG VALUES ('BDG1', 'u1', 'N'), ('BDG1', 'u1', 'N'), ('BDG1', 'u1', 'Y'),"
				+ " ('BDG1', 'u2', 'Y')");

		// Needed because the rows were inserted after the last load.
		tlabBadgeService.reload();

		Map<String, Object> company = tlabBadgeService.getBadgeInfo("BDG1");
		assertEquals(1, company.size());
		assertEquals(2, ((Number) ((Map) company.get("u1")).get("ALERT_CNT")).intValue());
		LoginVO user = new LoginVO();
		user.setCompCode("BDG1");
		user.setUserID("u1");
		// The user view reports the same count under the key alertCnt instead of ALERT_CNT.
		assertEquals(2, ((Number) tlabBadgeService.getUserBadgeInfo(user).get("alertCnt")).intValue());
		user.setUserID("u2");
		assertNull(tlabBadgeService.getUserBadgeInfo(user));
		assertNull(tlabBadgeService.getBadgeInfo("BDG9"));
	}
}
