/*
 * Sends requests through the full web context with MockMvc and checks each gate on a business URL
 * in turn: the session check, the OTP check switched on through the configuration, the first-login
 * redirect, and the locale switch that rewrites both the session locale and the signed-in user's
 * language. Each case signs in through the inherited signIn, then edits the LoginVO kept in the
 * returned session in place to put the user in the state under test. setConfig changes the
 * configuration ConfigUtil holds in a static field, so any test that turns a key on turns it back
 * in a finally block, or later tests would see it.
 */
package foren.framework.web.interceptor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.lang.reflect.Field;
import java.util.Locale;

import org.apache.commons.configuration.Configuration;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

import foren.framework.model.LoginVO;
import foren.framework.utils.ConfigUtil;
import foren.test.AbstractWebContextTest;

public class RequestPipelineTest extends AbstractWebContextTest {

	/**
	 * Sent with data and fileName, this URL answers 200 once every check passes, as the OTP case
	 * shows, so a refusal in the other cases comes from a check and not from the handler.
	 */
	private static final String BUSINESS_URL = "/download/echoExcel.do";

	@Test
	public void sessionCheckRefusesRequestsWithoutSignIn() throws Exception {
		// No session means no signed-in user, so the answer is a 401 status rather than a
		// redirect.
		mvc.perform(post(BUSINESS_URL).param("data", "x").param("fileName", "f")).andExpect(status().isUnauthorized());
		// with a login token the browser is sent to the token sign-in page instead
		mvc.perform(post(BUSINESS_URL).param("loginToken", "t1")).andExpect(status().isFound())
				.andExpect(redirectedUrl("/stub/login.do?loginToken=t1"));
		// the sign-in stand-in itself stays open
		mvc.perform(get("/stub/login.do").param("userID", "u")).andExpect(status().isOk());
	}

	@Test
	public void otpCheckIsRequiredWhenConfigured() throws Exception {
		// The tests rely on the key being read again on each request, so setting it here takes
		// effect for the next call without rebuilding the context.
		setConfig("common.login.useOTP", "true");
		try {
			// A fresh sign-in has not passed OTP, so the same request that goes through below is
			// refused with 401 here.
			mvc.perform(post(BUSINESS_URL).param("data", "x").param("fileName", "f").session(signIn("otp", "C5", "ko")))
					.andExpect(status().isUnauthorized());
			MockHttpSession checked = signIn("otp", "C5", "ko");
			((LoginVO) checked.getAttribute("loginVO")).setCheckOTP("Y");
			mvc.perform(post(BUSINESS_URL).param("data", "x").param("fileName", "f").session(checked))
					.andExpect(status().isOk());
		} finally {
			// Reset even when an assertion fails, since the configuration is static and outlives
			// this test.
			setConfig("common.login.useOTP", "false");
		}
	}

	@Test
	public void firstLoginUserIsSentToTheNewUserPage() throws Exception {
		MockHttpSession session = signIn("new", "C5", "ko");
		((LoginVO) session.getAttribute("loginVO")).setFirstLoginYn("Y");
		MvcResult result = mvc.perform(post(BUSINESS_URL).param("data", "x").param("fileName", "f").session(session))
				.andExpect(redirectedUrl("/login/newUser.do")).andReturn();
		// the request stops at the redirect: the handler gives no view
		assertNull(result.getModelAndView());
	}

	@Test
	public void localeParameterSwitchesSessionAndUserLanguage() throws Exception {
		MockHttpSession session = signIn("lang", "C5", "ko");
		// The locale parameter rides on a script request; en is in the SUPPORT_LANG list checked
		// below, so the session locale becomes English and the LoginVO language follows, both read
		// back from the session after the call.
		MvcResult result = mvc.perform(get("/resources/locale/Unilite-common-JSText-en.js").param("locale", "en")
				.session(session)).andReturn();
		assertEquals(Locale.ENGLISH, session.getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME));
		assertEquals("en", ((LoginVO) session.getAttribute("loginVO")).getLanguage());
		assertEquals("en", result.getRequest().getAttribute("CUR_LANG"));
		assertEquals("en", result.getRequest().getAttribute("TLAB_LANG"));
		assertArrayEquals(new String[] { "ko", "en", "zh", "ja", "vi" },
				(String[]) result.getRequest().getAttribute("SUPPORT_LANG"));

		// an unsupported language changes nothing
		mvc.perform(get("/resources/locale/Unilite-common-JSText-fr.js").param("locale", "fr").session(session));
		assertEquals(Locale.ENGLISH, session.getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME));
		assertEquals("en", ((LoginVO) session.getAttribute("loginVO")).getLanguage());

		MockHttpSession other = signIn("lang2", "C5", "ko");
		// ko_KR is not taken as given: no session locale is stored, and the user's language stays
		// the ko set at sign-in.
		mvc.perform(get("/resources/locale/Unilite-common-JSText-ko.js").param("locale", "ko_KR").session(other));
		assertNull(other.getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME));
		assertEquals("ko", ((LoginVO) other.getAttribute("loginVO")).getLanguage());
	}

	/** Sets a key of the loaded configuration, as an edited configuration file would. */
	private static void setConfig(String key, String value) throws Exception {
		// null is passed as the instance below because the field is static; the change lasts until
		// the key is set again.
		Field config = ConfigUtil.class.getDeclaredField("config");
		config.setAccessible(true);
		((Configuration) config.get(null)).setProperty(key, value);
	}
}
