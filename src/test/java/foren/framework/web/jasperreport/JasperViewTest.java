/*
 * Checks the Jasper report path end to end through the test caller's /test/report/jasper.do, which
 * builds a JasperFactory from a design file and fills it either with two in-memory rows or from a
 * data-source connection. report builds that request from a design path, an optional type and
 * query, and the db flag. The tests then read the response's content type, Content-Disposition and
 * leading bytes, and parse spreadsheet output with POI into one string of cell texts. The database
 * case also reads the caller bean's lastConnection, which the caller sets on each such request, to
 * see that the view closed it.
 */
package foren.framework.web.jasperreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.io.ByteArrayInputStream;
import java.io.File;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.SimpleJasperReportsContext;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import foren.framework.lib.http.MimeType;
import foren.framework.web.view.ViewTestController;
import foren.test.AbstractWebContextTest;

/**
 * The Jasper view through the test caller: a design compiled at run time (or a compiled .jasper),
 * filled with rows or from a database connection, answered by report type.
 */
public class JasperViewTest extends AbstractWebContextTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Resolved against the working directory once, so the request carries a full path the caller
	 * can open with new File.
	 */
	private final String design = new File("src/test/resources/foren/framework/web/jasperreport/viewtest.jrxml").getAbsolutePath();

	private MockHttpServletResponse report(MockHttpSession session, String path, String type, String query, boolean db) throws Exception {
		MockHttpServletRequestBuilder request = get("/test/report/jasper.do").session(session).param("design", path)
				.param("db", String.valueOf(db));
		// Left unset when null; the first test shows that an unset type gives an inline PDF.
		if (type != null) {
			request.param("type", type);
		}
		// Left unset when null, in which case a report reading a connection runs the query stored
		// in its design.
		if (query != null) {
			request.param("query", query);
		}
		return mvc.perform(request).andReturn().getResponse();
	}

	/** The text of the cells of the first sheet, "|" after each. */
	private static String cells(byte[] bytes) throws Exception {
		Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(bytes));
		StringBuilder sb = new StringBuilder();
		// Only the first sheet is read, and all cells are joined with no break between rows, so
		// cells "x" and "y" give "x|y|" and a check such as "row1|" matches a cell whose text ends
		// in row1.
		for (Row row : workbook.getSheetAt(0)) {
			for (Cell cell : row) {
				sb.append(cell.toString()).append('|');
			}
		}
		return sb.toString();
	}

	private static String head(MockHttpServletResponse res, int length) {
		// Decodes with the platform charset, which is enough because only ASCII signatures are
		// compared, such as %PDF for a PDF and PK for the zip container of a docx; length must not
		// exceed the body length.
		return new String(res.getContentAsByteArray(), 0, length);
	}

	@Test
	public void designFilledWithRowsIsAnsweredByReportType() throws Exception {
		MockHttpSession session = signIn("jasper", "VIEW", "ko");

		// With no type the answer is an inline PDF named after the design, viewtest.jrxml giving
		// viewtest.pdf.
		MockHttpServletResponse res = report(session, design, null, null, false);
		assertEquals("application/pdf", res.getContentType());
		assertTrue(res.getHeader("Content-Disposition").startsWith("inline; filename=\"viewtest.pdf\""));
		assertEquals("%PDF", head(res, 4));

		res = report(session, design, "pdfd", null, false);
		assertEquals("application/pdf", res.getContentType());
		assertTrue(res.getHeader("Content-Disposition").startsWith("attachment; filename=\"viewtest.pdf\""));

		// Both spreadsheet types must hold the P_TITLE text and the two rows the caller supplies
		// when db is false.
		for (String type : new String[] { "xlsx", "xls" }) {
			res = report(session, design, type, null, false);
			assertEquals(MimeType.getMimeType(type), res.getContentType());
			assertTrue(res.getHeader("Content-Disposition").startsWith("attachment; filename=\"viewtest." + type + "\""));
			String cells = cells(res.getContentAsByteArray());
			assertTrue(cells, cells.contains("Title of the test|") && cells.contains("row1|") && cells.contains("row2|"));
		}

		res = report(session, design, "docx", null, false);
		assertEquals(MimeType.getMimeType("docx"), res.getContentType());
		assertEquals("PK", head(res, 2));
	}

	@Test
	public void reportReadsItsDatabaseConnectionAndClosesIt() throws Exception {
		MockHttpSession session = signIn("jasper", "VIEW", "ko");
		// Taken from the context so the test can read the lastConnection that the handled request
		// stored on this bean.
		ViewTestController caller = wac.getBean(ViewTestController.class);

		// The factory's query replaces the design's.
		MockHttpServletResponse res = report(session, design, "xlsx", "SELECT 'from factory' AS NAME", true);
		// The caller never closes the connection it hands over, so isClosed being true shows the
		// view closed it.
		assertTrue(cells(res.getContentAsByteArray()).contains("from factory|"));
		assertTrue(caller.lastConnection.isClosed());

		// A compiled report runs the design's own query.
		SimpleJasperReportsContext context = new SimpleJasperReportsContext();
		// Names the compiler class this context uses for the compile step below.
		context.setProperty("net.sf.jasperreports.compiler.java", "net.sf.jasperreports.engine.design.JRJdk13Compiler");
		File jasper = new File(tmp.getRoot(), "compiled.jasper");
		// The download name comes from the report file with its extension replaced, so
		// compiled.jasper is answered as compiled.xlsx.
		JasperCompileManager.getInstance(context).compileToFile(design, jasper.getPath());
		// No query is passed, so the compiled report runs the query stored in its design, which
		// yields "from design".
		res = report(session, jasper.getPath(), "xlsx", null, true);
		assertTrue(res.getHeader("Content-Disposition").startsWith("attachment; filename=\"compiled.xlsx\""));
		assertTrue(cells(res.getContentAsByteArray()).contains("from design|"));
		assertTrue(caller.lastConnection.isClosed());
	}
}
