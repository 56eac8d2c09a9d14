/*
 * Runs AppConfigTag on a mock page built on the web context's servlet context and follows two
 * paths. With no session, the start and end tags return their normal codes and write nothing. With
 * a signed-in user of a company that has no module list, the end tag throws before it writes or
 * logs anything. Each tag() call replaces the shared response field, so the assertions read the
 * page of the latest tag.
 */
package foren.unilite.com.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.annotation.Resource;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

import foren.framework.sec.license.LicenseManager;
import foren.test.AbstractWebContextTest;
import foren.unilite.com.service.impl.TlabMenuService;

/**
 * The config tag on a mock page with the context's menu service. On this machine the licence
 * check refuses, so the menu service has no modules for any company.
 */
public class AppConfigTagTest extends AbstractWebContextTest {

	private static final String COMP = "TG_AC";

	@Resource(name = "tlabMenuService")
	private TlabMenuService tlabMenuService;

	private MockHttpServletResponse response;

	/**
	 * Builds a new request, response and page context on each call; a null session leaves the
	 * request without one, which is how the signed-out case is made.
	 */
	private AppConfigTag tag(HttpSession session) {
		MockHttpServletRequest request = new MockHttpServletRequest(wac.getServletContext());
		if (session != null) {
			request.setSession(session);
		}
		response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		AppConfigTag tag = new AppConfigTag();
		tag.setPageContext(new MockPageContext(wac.getServletContext(), request, response));
		tag.setPgmId("p100");
		return tag;
	}

	@Test
	public void writesNothingWithoutSignedInUser() throws Exception {
		AppConfigTag tag = tag(null);
		assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
		assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
		assertEquals("", response.getContentAsString());
	}

	@Test
	public void stopsAtTheModulesTheLicenceRefusalLeavesOut() throws Exception {
		// Clearing this company's usage log first means the zero count at the end depends only on
		// this run.
		jdbc.update("DELETE FROM PGM_USE_LOG WHERE COMP_CODE = ?", COMP);
		jdbc.update("MERGE INTO COMPANY (COMP_CODE) KEY (COMP_CODE) VALUES (?)", COMP);

		AppConfigTag tag = tag(signIn("u1", COMP, "ko"));
		tag.doStartTag();
		try {
			tag.doEndTag();
			fail("the tag should stop at the missing module list");
		} catch (NullPointerException e) {
			// for-each over the null module list
		}
		// The checks after the exception show the state the tag met: no licence, no module list,
		// no output and no PGM_USE_LOG row for the company.
		assertFalse(LicenseManager.getInstance().isAuth());
		assertNull(tlabMenuService.getModules(COMP));
		assertEquals("", response.getContentAsString());
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM PGM_USE_LOG WHERE COMP_CODE = ?",
				Integer.class, COMP));
	}
}
