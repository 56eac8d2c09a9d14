/*
 * Renders MessageTag on a MockPageContext and compares what it printed, covering lookup in the
 * request's preferred locale, parameters split on ';', the default used when a message is missing,
 * blank or starts with '#', and JavaScript escaping. render builds a new request, response and tag
 * for every call, so nothing carries over between cases.
 */
package foren.framework.web.tags;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

import foren.test.AbstractWebContextTest;

/**
 * The message tag on a mock page with the context's message source (the bundles under
 * foren/conf/message; locale "xx" only in the test resources).
 */
public class MessageTagTest extends AbstractWebContextTest {

	/** Runs one tag with the given attributes (null: not set) and returns what it printed. */
	private String render(Locale locale, String code, String param, String defaultValue, String escapeJS)
			throws Exception {
		// Built on the context's servlet context so the tag can reach the context's message
		// source.
		MockHttpServletRequest request = new MockHttpServletRequest(wac.getServletContext());
		request.addPreferredLocale(locale);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// UTF-8 so that Korean text is read back unchanged by getContentAsString.
		response.setCharacterEncoding("UTF-8");
		MessageTag tag = new MessageTag();
		tag.setPageContext(new MockPageContext(wac.getServletContext(), request, response));
		tag.setCode(code);
		if (param != null) {
			tag.setParam(param);
		}
		if (defaultValue != null) {
			tag.setDefault(defaultValue);
		}
		if (escapeJS != null) {
			tag.setEscapeJS(escapeJS);
		}
		// Only doStartTag runs; the assertions rely on it printing the message by itself.
		tag.doStartTag();
		return response.getContentAsString();
	}

	@Test
	public void printsMessageInRequestLocaleWithParams() throws Exception {
		assertEquals("합계", render(Locale.KOREAN, "system.label.common.total", null, null, null));
		assertEquals("Total", render(Locale.ENGLISH, "system.label.common.total", null, null, null));
		// "Name;3" splits at ';' into {0}=Name and {1}=3.
		assertEquals("Name must be at least 3 characters long.",
				render(Locale.ENGLISH, "errors.minlength", "Name;3", null, null));
	}

	@Test
	public void defaultReplacesMissingBlankOrHashMessage() throws Exception {
		// A missing code with no default prints the code between '#' signs.
		assertEquals("#no.such.code#", render(Locale.ENGLISH, "no.such.code", null, null, null));
		assertEquals("dflt", render(Locale.ENGLISH, "no.such.code", null, "dflt", null));
		assertEquals("dflt", render(new Locale("xx"), "test.message.blank", null, "dflt", null));
		// With param "#1" the formatted message reads "#1 is required.", which starts with '#', so
		// the default replaces it.
		assertEquals("dflt", render(Locale.ENGLISH, "errors.required", "#1", "dflt", null));
		// A blank message with no default prints nothing, not the #code# form.
		assertEquals("", render(new Locale("xx"), "test.message.blank", null, null, null));
	}

	@Test
	public void escapesForJavaScript() throws Exception {
		// With escapeJS true, the apostrophe and both double quotes in the formatted message get a
		// backslash.
		assertEquals("it\\'s \\\"x\\\" is required.", render(Locale.ENGLISH, "errors.required", "it's \"x\"", null, "true"));
		assertEquals("it's is required.", render(Locale.ENGLISH, "errors.required", "it's", null, "false"));
		// the default is printed as given, unescaped
		assertEquals("a'b", render(Locale.ENGLISH, "no.such.code", null, "a'b", "true"));
	}
}
