/*
 * Fetches the locale scripts built from the message bundles and checks their JavaScript text. One
 * MockHttpSession is shared across the calls, so a locale set by one request governs the next.
 * Bundle keys appear as object properties with their dots removed, and message text sits in
 * single-quoted strings with escaping.
 */
package foren.unilite.com.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.util.Locale;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

import foren.test.AbstractWebContextTest;

public class LanguageJSControllerTest extends AbstractWebContextTest {

	@Test
	public void scriptsAreBuiltFromTheBundlesInTheSessionLocale() throws Exception {
		MockHttpSession session = new MockHttpSession();
		mvc.perform(get("/resources/locale/Unilite-common-JSMessage-ko.js").session(session))
				.andExpect(content().contentType("application/javascript"))
				.andExpect(content().string(containsString("Ext.define('JSMessage', {")))
				.andExpect(content().string(containsString("errorsrequired:'{0}은(는) 필수 입력 항목입니다.'")));

		// The locale parameter stores en in the session, so the next two requests get English text
		// with no parameter.
		mvc.perform(get("/resources/locale/Unilite-common-JSMessage-en.js").param("locale", "en").session(session))
				.andExpect(content().string(containsString("errorsrequired:'{0} is required.'")));
		mvc.perform(get("/resources/locale/Unilite-common-JSText-en.js").session(session))
				.andExpect(content().string(containsString("systemlabeljssave:'Save'")));
		// only the ".popup." labels go into the popup texts
		mvc.perform(get("/resources/locale/Unilite-common-popupText-en.js").session(session))
				.andExpect(content().string(containsString("systemlabelcommonpopupsearch:'Search'")))
				.andExpect(content().string(not(containsString("systemlabelcommontotal"))));
	}

	@Test
	public void messagesAreEscapedInsideTheScriptStrings() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// Locale xx exists only in the test resources; putting it in the session selects it
		// without a locale parameter.
		session.setAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME, new Locale("xx"));
		for (String script : new String[] { "JSMessage", "JSText", "popupText" }) {
			// All three scripts must escape the same message alike: the apostrophe and double
			// quotes get a backslash, and the line break becomes \n.
			mvc.perform(get("/resources/locale/Unilite-common-" + script + "-xx.js").session(session))
					.andExpect(content().string(containsString("quote:'it\\'s \\\"x\\\"\\nnext'")));
		}
	}
}
