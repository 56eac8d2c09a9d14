/*
 * Drives ExtComboStoreTag on a mock page and checks the script it emits, an Ext.data.Store whose
 * config is parsed as JSON so its storeId and data can be read. The store id is built from CBS_,
 * the combo type and the code. Items given directly take the place of the lookup, and when the
 * parent is an AppConfigTag the script goes to that tag's addStr instead of the response. The
 * TG_CB rows are rebuilt and the code service reloaded before every test, and the response field
 * holds the page of the tag made last.
 */
package foren.unilite.com.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.annotation.Resource;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import foren.test.AbstractWebContextTest;
import foren.unilite.com.service.impl.TlabCodeService;

/**
 * The combo store tag on a mock page, for a user signed in through the stand-in, with the
 * context's combo and code services (company TG_CB).
 */
public class ExtComboStoreTagTest extends AbstractWebContextTest {

	private static final String COMP = "TG_CB";
	private static final String STORE_START = "Ext.create('Ext.data.Store',";

	@Resource(name = "tlabCodeService")
	private TlabCodeService tlabCodeService;

	private MockHttpServletResponse response;

	@Before
	public void setUpRows() {
		// The company's old rows are deleted first, so the inserts below do not meet rows that an
		// earlier run left.
		for (String table : new String[] { "COMMON_CODE", "BOR120", "COMPANY" }) {
			jdbc.update("DELETE FROM " + table + " WHERE COMP_CODE = ?", COMP);
		}
		jdbc.update("INSERT INTO COMPANY (COMP_CODE) VALUES (?)", COMP);
		String sql = "INSERT INTO COMMON_CODE (COMP_CODE, MAIN_CODE, SUB_CODE, CODE_NAME, CODE_NAME_EN, SORT_SEQ, USE_YN) VALUES (?, 'T01', ?, ?, ?, ?, ?)";
		// T01 gets its '$' name row, B and A with sort order 1 and 2 (not alphabetical), and C
		// marked unused, so both ordering and filtering show in the output.
		jdbc.update(sql, COMP, "$", "구분", "Kind", 0, "Y");
		jdbc.update(sql, COMP, "B", "나", "Bee", 1, "Y");
		jdbc.update(sql, COMP, "A", "가", "Ay", 2, "Y");
		jdbc.update(sql, COMP, "C", "다", "Cee", 3, "N");
		jdbc.update("INSERT INTO BOR120 (COMP_CODE, DIV_CODE, DIV_NAME) VALUES (?, '01', 'Head office')", COMP);
		// The code service is reloaded here so it reads the rows just inserted.
		tlabCodeService.reload(true);
	}

	private ExtComboStoreTag tag(HttpSession session, Tag parent) {
		MockHttpServletRequest request = new MockHttpServletRequest(wac.getServletContext());
		if (session != null) {
			request.setSession(session);
		}
		response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		ExtComboStoreTag tag = new ExtComboStoreTag();
		tag.setPageContext(new MockPageContext(wac.getServletContext(), request, response));
		tag.setParent(parent);
		return tag;
	}

	/** The store config that the tag wrote between "Ext.create('Ext.data.Store'," and ");". */
	private static JsonNode store(String script) throws Exception {
		// lastIndexOf keeps a ");" inside the data from cutting the JSON short; the text between
		// the two markers must be plain JSON for readTree to accept it.
		int start = script.indexOf(STORE_START) + STORE_START.length();
		return new ObjectMapper().readTree(script.substring(start, script.lastIndexOf(");")));
	}

	@Test
	public void writesStoreOfTheSignedInUsersCodes() throws Exception {
		ExtComboStoreTag tag = tag(signIn("u1", COMP, "en"), null);
		tag.setComboType("CODE");
		tag.setComboCode("T01");
		assertEquals(Tag.SKIP_BODY, tag.doStartTag());

		String out = response.getContentAsString();
		assertTrue(out, out.startsWith("<script type=\"text/javascript\" >" + STORE_START));
		assertTrue(out, out.endsWith(");</script>"));
		JsonNode store = store(out);
		assertEquals("CBS_CODE_T01", store.get("storeId").asText());
		assertEquals("value", store.get("fields").get(0).asText());
		// codes in use, in sort order, named in the user's language
		JsonNode data = store.get("data");
		assertEquals(2, data.size());
		assertEquals("B", data.get(0).get("value").asText());
		assertEquals("Bee", data.get(0).get("text").asText());
		assertEquals("Ay", data.get(1).get("text").asText());
	}

	@Test
	public void storeIdRuleAndScriptTag() throws Exception {
		HttpSession session = signIn("u1", COMP, "ko");

		ExtComboStoreTag tag = tag(session, null);
		tag.setComboType("CODE");
		tag.setComboCode("T01");
		// Including the main code changes the id to CBS_MAIN_CODE_T01 and puts T01 first, named by
		// its '$' row in Korean; useScriptTag false drops the script element around the output.
		tag.setIncludeMainCode(true);
		tag.setUseScriptTag(false);
		tag.doStartTag();
		String out = response.getContentAsString();
		assertTrue(out, out.startsWith(STORE_START));
		JsonNode store = store(out);
		assertEquals("CBS_MAIN_CODE_T01", store.get("storeId").asText());
		assertEquals("T01", store.get("data").get(0).get("value").asText());
		assertEquals("구분", store.get("data").get(0).get("text").asText());

		tag = tag(session, null);
		tag.setComboType("CODE");
		tag.doStartTag();
		// With no combo code the id is still built, ending in an empty code: CBS_CODE_.
		assertEquals("CBS_CODE_", store(response.getContentAsString()).get("storeId").asText());

		tag = tag(session, null);
		tag.setStoreId("myStore");
		// Given items take the place of the lookup, and a given storeId replaces the built one.
		tag.setItems(Arrays.asList(new ComboItemModel("1", "one", null)));
		tag.doStartTag();
		store = store(response.getContentAsString());
		assertEquals("myStore", store.get("storeId").asText());
		assertEquals("one", store.get("data").get(0).get("text").asText());
	}

	@Test
	public void insideConfigTagHandsItsScriptToThatTag() throws Exception {
		final StringBuffer handed = new StringBuffer();
		// The anonymous subclass captures what addStr receives, so the test can read the script
		// that the child tag hands up.
		AppConfigTag config = new AppConfigTag() {
			@Override
			public void addStr(StringBuffer str) {
				handed.append(str);
			}
		};
		ExtComboStoreTag tag = tag(signIn("u1", COMP, "en"), config);
		config.setPageContext(new MockPageContext(wac.getServletContext()));
		config.setPgmId("p100");
		tag.setComboType("BOR120");
		tag.doStartTag();

		// Nothing reaches the response: the script goes only to the parent, with no script
		// element, with id CBS_BOR120_ and the company's one division.
		assertEquals("", response.getContentAsString());
		String script = handed.toString();
		assertTrue(script, script.startsWith(STORE_START));
		assertFalse(script, script.contains("<script"));
		JsonNode store = store(script);
		assertEquals("CBS_BOR120_", store.get("storeId").asText());
		assertEquals("Head office", store.get("data").get(0).get("text").asText());
	}

	@Test
	public void needsItemsOrComboType() throws Exception {
		ExtComboStoreTag tag = tag(signIn("u1", COMP, "en"), null);
		tag.setComboCode("T01");
		try {
			// comboCode alone, with neither items nor comboType, is refused with a JspException
			// before anything is written.
			tag.doStartTag();
			fail("JspException expected");
		} catch (JspException e) {
			assertEquals("items가 지정되지 않은 경우 comboType과 comboCode가 지정 되어야 합니다.", e.getMessage());
		}
		assertEquals("", response.getContentAsString());

		// without a signed-in user no lookup runs: the store has no data
		tag = tag(null, null);
		tag.setComboType("CODE");
		tag.setComboCode("T01");
		tag.doStartTag();
		assertTrue(store(response.getContentAsString()).get("data").isNull());
	}
}
