/*
 * Requests /test/report/crystal.do for each report type and checks the content type, the
 * Content-Disposition header and the body. It then calls CrystalReportViewResolver.render directly
 * with a factory whose PDF cannot be written, to show the document is closed anyway. The view
 * finds its report through the CrystalReportFactory stored in the model under
 * ViewerSupport.DATA_SOURCE_KEY.
 */
package foren.framework.web.crystalreport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.Collections;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.crystaldecisions.sdk.occa.report.application.ReportClientDocument;

import foren.framework.lib.http.MimeType;
import foren.framework.web.view.ViewTestController;
import foren.framework.web.view.ViewerSupport;
import foren.framework.web.view.resolver.CrystalReportViewResolver;
import foren.test.AbstractWebContextTest;

/**
 * The Crystal Reports view through the test caller and the SDK stand-in.
 */
public class CrystalReportViewTest extends AbstractWebContextTest {

	/**
	 * Sends a GET with the report type; the session has to come from signIn for the request to get
	 * through.
	 */
	private MockHttpServletResponse report(MockHttpSession session, String type) throws Exception {
		return mvc.perform(get("/test/report/crystal.do").session(session).param("type", type)).andReturn().getResponse();
	}

	@Test
	public void reportTypeChoosesTheExport() throws Exception {
		MockHttpSession session = signIn("crystal", "VIEW", "ko");

		// PDF comes from the factory's stream, inline by default, as an attachment for "pdfd".
		MockHttpServletResponse res = report(session, "pdf");
		assertEquals("application/pdf", res.getContentType());
		assertTrue(res.getHeader("Content-Disposition").startsWith("inline; filename=\"sales.pdf\""));
		assertArrayEquals(ViewTestController.CRYSTAL_PDF, res.getContentAsByteArray());
		// The view closes the report document once the PDF is written; the controller keeps the
		// last document it built so this can be checked.
		assertTrue(wac.getBean(ViewTestController.class).lastDocument.isClosed());
		assertTrue(report(session, "pdfd").getHeader("Content-Disposition").startsWith("attachment; filename=\"sales.pdf\""));

		res = report(session, "xlsx");
		assertEquals(MimeType.getMimeType("xlsx"), res.getContentType());
		assertTrue(res.getHeader("Content-Disposition").startsWith("attachment; filename=\"sales.xlsx\""));
		String body = res.getContentAsString();
		// The xlsx body lists the template path /sales.rpt and the MSExcel format, with tabs
		// between the parts and CRLF line ends.
		assertTrue(body, body.contains("Report\t/sales.rpt\r\nFormat\tMSExcel\r\n"));
		// The connection comes from the crystalreport settings.
		assertTrue(body, body.contains("Server Name\tjdbc:h2:mem:foren;"));

		// a template in a sub folder
		body = mvc.perform(get("/test/report/crystal.do").session(session).param("type", "xls").param("sub", "sal"))
				.andReturn().getResponse().getContentAsString();
		// With sub set to sal the template path starts at that folder, with no leading slash.
		assertTrue(body, body.contains("Report\tsal/sales.rpt\r\n"));

		res = report(session, "docx");
		assertEquals(MimeType.getMimeType("docx"), res.getContentType());
		assertTrue(res.getHeader("Content-Disposition").startsWith("attachment; filename=\"sales.docx\""));
		// The docx export body is RTF text that names the MSWord format.
		assertTrue(res.getContentAsString().startsWith("{\\rtf1") && res.getContentAsString().contains("MSWord"));
	}

	@Test
	public void documentIsClosedWhenTheOutputFails() throws Exception {
		CrystalReportFactory factory = new CrystalReportFactory();
		// An empty second argument gives a template with no sub folder.
		factory.setRptFile("sales", "");
		factory.setReportType("pdf");
		ReportClientDocument document = new ReportClientDocument(factory.getRptFile(), factory.getConnectionInfo());
		factory.setReportClientDocument(document);
		// no PDF stream was given
		try {
			// Only the factory is in the model; with no PDF stream, rendering throws
			// NullPointerException.
			new CrystalReportViewResolver().render(Collections.singletonMap(ViewerSupport.DATA_SOURCE_KEY, factory),
					new MockHttpServletRequest(), new MockHttpServletResponse());
			fail("the missing stream must fail");
		} catch (NullPointerException e) {
			// The document is closed even though rendering failed, so a failed export does not
			// leave it open.
			assertTrue(document.isClosed());
		}
	}
}
