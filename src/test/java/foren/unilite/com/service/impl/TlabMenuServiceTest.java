/*
 * Tests TlabMenuService on the database. A menu rebuild stops at the licence check, leaving an
 * empty tree. A company's own program rights take precedence over those of its main company.
 * updateLog writes program use to PGM_USE_LOG. getSystemInfo is called through the Ext Direct
 * router. The rebuild test captures System.err because that is where the licence refusal shows.
 */
package foren.unilite.com.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import foren.framework.model.LoginVO;
import foren.framework.sec.license.LicenseManager;
import foren.unilite.com.menu.MenuTree;
import foren.unilite.com.menu.ProgramAuthModel;
import foren.test.AbstractWebContextTest;

/** Menu service on the database: licence refusal of the rebuild, program rights, use log, system info. */
public class TlabMenuServiceTest extends AbstractWebContextTest {

	@Autowired
	private TlabMenuService tlabMenuService;

	@Test
	public void menuRebuildStopsAtTheLicenceCheckAndHandsBackAnEmptyTree() throws Exception {
		jdbc.update("MERGE INTO COMPANY KEY (COMP_CODE) VALUES ('MNU1')");
		// MERGE with KEY updates an existing row instead of adding a duplicate, so repeated runs
		// leave one row each.
		jdbc.update("MERGE INTO COMMON_CODE (COMP_CODE, MAIN_CODE, SUB_CODE, CODE_NAME) KEY (COMP_CODE, MAIN_CODE, SUB_CODE)"
				+ " VALUES ('MNU1', 'JOB_CODE', 'ZM', 'Module')");
		jdbc.update("MERGE INTO MODULE_FORMAT (COMP_CODE, JOB_CODE, FORMAT_TYPE, FORMAT_QTY) KEY (COMP_CODE, JOB_CODE, FORMAT_TYPE)"
				+ " VALUES ('MNU1', 'ZM', '1', 2)");
		jdbc.update("MERGE INTO MENU (COMP_CODE, MENU_ID, MENU_NAME, PGM_ID, URL, JOB_CODE) KEY (COMP_CODE, MENU_ID)"
				+ " VALUES ('MNU1', 'zm100', 'Menu', 'zm100', '/zm/zm100.do', 'ZM')");

		LicenseManager licence = LicenseManager.getInstance();
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.err is redirected to an in-memory buffer with auto-flush, and restored in finally
		// so later output is not lost.
		System.setErr(new PrintStream(log, true, "UTF-8"));
		try {
			tlabMenuService.reload();
		} finally {
			System.setErr(err);
		}

		// The test assumes no valid licence is installed; that is what makes the rebuild stop.
		assertFalse(licence.isAuth());
		// The rebuild read the company's modules and stopped at the check with the licence's reason.
		String logged = log.toString("UTF-8");
		// The log must carry the licence manager's own exception message, showing that the rebuild
		// reached the check.
		assertTrue(logged, logged.contains("LicenseException: " + licence.getLicenseException().getMessage()));
		MenuTree tree = tlabMenuService.getMenuTree("MNU1");
		// A tree object is still handed back, but it has no root and no nodes.
		assertNull(tree.getRoot());
		assertNull(tree.getNodeByURI("/zm/zm100.do"));
		assertNull(tlabMenuService.getModules("MNU1"));
	}

	@Test
	public void programRightsOfTheCompanyComeBeforeThoseOfTheMainCompany() {
		jdbc.update("DELETE FROM USER_PGM_AUTH WHERE USER_ID = 'menuUser'");
		// Columns after COMP_CODE, USER_ID and PGM_ID are the two right flags; in these checks the
		// first maps to modify and the second to save.
		jdbc.update("INSERT INTO USER_PGM_AUTH VALUES ('MNU1', 'menuUser', 'p1', 'Y', 'N')");
		jdbc.update("INSERT INTO USER_PGM_AUTH VALUES ('MNU0', 'menuUser', 'p1', 'N', 'Y')");
		jdbc.update("INSERT INTO USER_PGM_AUTH VALUES ('MNU0', 'menuUser', 'p2', 'N', 'Y')");
		LoginVO user = user("MNU1", "menuUser");
		user.setMainCompCode("MNU0");

		// p1 exists for both companies; the MNU1 row wins, giving modify and no save.
		ProgramAuthModel own = tlabMenuService.getPgmUserAuth(user, "p1");
		assertEquals("p1", own.getPgmID());
		assertTrue(own.isModifyAuth());
		assertFalse(own.isSaveAuth());
		// p2 exists only for the main company MNU0, so its rights apply.
		ProgramAuthModel main = tlabMenuService.getPgmUserAuth(user, "p2");
		assertFalse(main.isModifyAuth());
		assertTrue(main.isSaveAuth());
		// p3 has no row anywhere, so the answer is null.
		assertNull(tlabMenuService.getPgmUserAuth(user, "p3"));
		// Without a main company only the company's own rows count.
		assertNull(tlabMenuService.getPgmUserAuth(user("MNU1", "menuUser"), "p2"));
	}

	@Test
	public void programUseIsLogged() {
		jdbc.update("DELETE FROM PGM_USE_LOG WHERE USER_ID = 'logUser'");
		MockHttpServletRequest request = new MockHttpServletRequest();
		// The request's remote address is what lands in IP_ADDR.
		request.setRemoteAddr("10.1.2.3");

		// With a null program name, the stored PGM_NAME shows as nothing between the bars.
		tlabMenuService.updateLog(user("MNU1", "logUser"), "zm100", null, request);

		assertEquals("MNU1|zm100||10.1.2.3", jdbc.queryForObject("SELECT COMP_CODE || '|' || PGM_ID || '|' || PGM_NAME"
				+ " || '|' || IP_ADDR FROM PGM_USE_LOG WHERE USER_ID = 'logUser' AND USE_TIME IS NOT NULL", String.class));
	}

	@Test
	public void systemInfoAnswersThroughTheExtDirectRouter() throws Exception {
		// An Ext Direct rpc call names the bean and method, passes [{}, null] as arguments and
		// uses tid 1; the reply is an array whose first element holds result.
		String body = mvc.perform(post("/router").session(signIn("infoUser", "MNU1", "ko"))
				.contentType(MediaType.APPLICATION_JSON)
				.content("{\"action\":\"tlabMenuService\",\"method\":\"getSystemInfo\",\"data\":[{},null],\"type\":\"rpc\",\"tid\":1}"))
				.andReturn().getResponse().getContentAsString();

		JsonNode result = new ObjectMapper().readTree(body).get(0).get("result");
		// SystemId comes from the licence processor; LicenseKey and LicenseVersion are null
		// because no licence is loaded.
		assertEquals(body, LicenseManager.getInstance().getLicenseProcessor().getSystemId(), result.get("SystemId").asText());
		assertTrue(result.get("LicenseKey").isNull());
		assertTrue(result.get("LicenseVersion").isNull());
	}

	/**
	 * A LoginVO with just company and user set; the rights test adds a main company to it.
	 */
	private static LoginVO user(String compCode, String userID) {
		LoginVO user = new LoginVO();
		user.setCompCode(compCode);
		user.setUserID(userID);
		return user;
	}
}
