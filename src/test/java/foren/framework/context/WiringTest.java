/*
 * Checks that the static lookups AppContext.getApplicationContext and ObjUtils.getBean return the
 * very context and beans of the test's web context, then that a signed-in request is dispatched
 * all the way to its controller.
 */
package foren.framework.context;

import static org.junit.Assert.assertSame;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

import foren.framework.utils.ObjUtils;
import foren.test.AbstractWebContextTest;

public class WiringTest extends AbstractWebContextTest {

	@Test
	public void signedInRequestReachesItsController() throws Exception {
		assertSame(wac, AppContext.getApplicationContext());
		assertSame(wac.getBean("tlabMenuService"), ObjUtils.getBean("tlabMenuService"));

		// The endpoint answers with the posted data unchanged, so a 200 carrying the tab-separated
		// text shows the session built by signIn was accepted and the request reached the
		// controller.
		mvc.perform(post("/download/echoExcel.do").param("data", "a\tb").param("fileName", "echo")
				.session(signIn("wiring", "MASTER", "ko"))).andExpect(status().isOk())
				.andExpect(content().string("a\tb"));
	}
}
