/*
 * Drives ClipReportDoc through /test/report/clip.do, choosing the output with the action
 * parameter, and checks the generated oof XML, the report key and the PDF download. Each test
 * signs in first and uses that session.
 */
package foren.framework.web.clipreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.fasterxml.jackson.databind.ObjectMapper;

import foren.test.AbstractWebContextTest;

/** ClipReportDoc through the test caller (ViewTestController) and the ClipReport stand-in. */
public class ClipReportDocTest extends AbstractWebContextTest {

	private MockHttpSession session;

	@Before
	public void signInClip() throws Exception {
		session = signIn("clip", "VIEW", "ko");
	}

	private MockHttpServletResponse clip(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request.session(session)).andReturn().getResponse();
	}

	@Test
	public void oofHoldsTemplateFieldsAndDatasets() throws Exception {
		// The body is a JSON string, so Jackson decodes it to get the raw XML.
		String xml = new ObjectMapper().readValue(clip(get("/test/report/clip.do").param("action", "oof")).getContentAsString(), String.class);
		// The crf path must end in the template's path under WEB-INF/clip; the part before it
		// depends on where the webapp lies.
		assertTrue(xml, xml.matches("(?s).*<file type=\"crf.root\" path=\"[^\"]*/WEB-INF/clip/sales.crf\"/>.*"));
		assertTrue(xml, xml.contains("<field name=\"P_TITLE\">Sales</field>"));
		// Neither P_NONE nor P_NULL may appear anywhere in the XML.
		assertFalse(xml, xml.contains("P_NONE") || xml.contains("P_NULL"));
		// Without a connection name the main dataset is "*"; the sub dataset keeps its DATA_SET.
		assertTrue(xml, xml.contains("<memo>{&quot;root&quot; : [{&quot;NAME&quot;:&quot;row1&quot;}]}</memo>\n"
				+ "    <content type=\"json\" dataset=\"*\" encoding=\"utf-8\" root=\"root\"/>"));
		assertTrue(xml, xml.contains("<memo>{&quot;root&quot; : [{&quot;X&quot;:&quot;sub1&quot;}]}</memo>\n"
				+ "    <content type=\"json\" dataset=\"SUB1\""));
	}

	@Test
	public void generateReportGivesTheReportKey() throws Exception {
		String key = clip(get("/test/report/clip.do").param("action", "report")).getContentAsString();
		// The key is the template name, an underscore and 16 hex digits, sent as a JSON string
		// with its quotes.
		assertTrue(key, key.matches("\"sales_[0-9a-f]{16}\""));
	}

	@Test
	public void pdfExportIsAnAttachmentNamedAfterTheTemplateOrTheGivenName() throws Exception {
		MockHttpServletResponse res = clip(get("/test/report/clip.do").param("action", "pdf"));
		// Without fileName the attachment takes the template path clip/sales plus .pdf.
		assertEquals("attachment; filename=clip/sales.pdf;", res.getHeader("Content-Disposition"));
		assertEquals("application/octet-stream", res.getContentType().split(";")[0]);
		String pdf = res.getContentAsString();
		assertTrue(pdf.startsWith("%PDF-"));
		// The PDF body lists the field values and dataset names that went into the report.
		assertTrue(pdf, pdf.contains("P_TITLE = Sales") && pdf.contains("Dataset SUB1"));

		res = clip(get("/test/report/clip.do").param("action", "pdf").param("fileName", "Monthly"));
		assertEquals("attachment; filename=Monthly.pdf;", res.getHeader("Content-Disposition"));
	}

	@Test
	public void imagePathIsTheImagesFolder() {
		// The test upload folder followed by clipreport4/images/, with a trailing slash.
		assertEquals("target/upload/default/clipreport4/images/", new ClipReportDoc().getImagePath());
	}
}
