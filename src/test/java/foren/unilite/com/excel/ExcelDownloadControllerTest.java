/*
 * Drives the grid download and echo endpoints through MockMvc with a session that setUp signs in
 * before each test. Every download goes through download(), which adds the fixed sheet layout
 * XML_DATA, program id xlpgm and file name "grid". The rows come either inline as JSON through
 * export() or from a named Ext Direct service method. workbook() requires the attachment to be
 * grid.xlsx and parses it with POI. line() flattens the first three cells of a row to "a|b|c"
 * text, so whole rows are compared as one string.
 */
package foren.unilite.com.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import foren.framework.utils.ConfigUtil;
import foren.unilite.com.excel.support.ExcelUtil;
import foren.test.AbstractWebContextTest;

/**
 * Grid export (xlsx or, above common.excel.maxRowsToCSV rows, CSV) and echo of ExcelDownloadController.
 */
public class ExcelDownloadControllerTest extends AbstractWebContextTest {

	/** Two header rows: "Grid" over the first two columns, "Search" (a label code) over both rows. */
	private static final String XML_DATA = "<workBook><sheet name='List' index='0'>"
			+ "<header row='0' col='0' colspan='2' text='Grid'/>"
			+ "<header row='0' col='2' rowspan='2' text='Amount' langCode='system.label.common.popup.search'/>"
			+ "<header row='1' col='0' text='Name'/><header row='1' col='1' text='Seq'/>"
			+ "<field col='0' name='SHT_NAME' type='string'/>"
			+ "<field col='1' name='SHT_SEQ' type='integer' summaryType='sum'/>"
			+ "<field col='2' name='AMT' type='number' format='0.00' summaryType='sum'/>" + "</sheet></workBook>";

	/**
	 * Created anew by setUp for each test; every request below carries it, so the controller sees
	 * a signed-in user of company XLDN with locale en.
	 */
	private MockHttpSession session;

	@Before
	public void setUp() throws Exception {
		session = signIn("xldn", "XLDN", "en");
	}

	@Test
	public void exportDataAnswersWorkbookWithMergedHeadersTypedCellsAndSummary() throws Exception {
		// Two data rows land at indexes 2 and 3 under the two header rows, and the summary row
		// follows at index 4.
		Workbook wb = workbook(export("[{'SHT_NAME':'a','SHT_SEQ':1,'AMT':1.5},{'SHT_NAME':'b','SHT_SEQ':2,'AMT':2.25}]"));
		Sheet sheet = wb.getSheet("List");
		// B1 is empty because it lies inside the "Grid" merge, and the Amount header shows its
		// langCode label rather than its text.
		assertEquals("Grid||Search", line(sheet.getRow(0)));
		assertEquals("Name|Seq|", line(sheet.getRow(1)));
		// Regions come in declaration order: the colspan header first, then the rowspan header.
		assertEquals(2, sheet.getNumMergedRegions());
		assertEquals("A1:B1", sheet.getMergedRegion(0).formatAsString());
		assertEquals("C1:C2", sheet.getMergedRegion(1).formatAsString());
		// SHT_SEQ is written as a numeric cell, and POI prints numeric cells as doubles, so 1
		// reads "1.0".
		assertEquals("a|1.0|1.5", line(sheet.getRow(2)));
		assertEquals(Cell.CELL_TYPE_NUMERIC, sheet.getRow(3).getCell(2).getCellType());
		// The field's format '0.00' reaches the cell style as "#,##0.00".
		assertEquals("#,##0.00", sheet.getRow(3).getCell(2).getCellStyle().getDataFormatString());
		// Sums of the summaryType columns: 1 + 2 = 3 and 1.5 + 2.25 = 3.75.
		assertEquals("Total|3.0|3.75", line(sheet.getRow(4)));
	}

	@Test
	public void moreRowsThanMaxRowsToCsvAnswerCsvWithBom() throws Exception {
		// Exactly max rows still give a workbook: header rows 0 and 1, data rows 2 to max+1, total
		// at max+2, so the last index is max+2 (1002 when max is 1000).
		int max = ConfigUtil.getIntValue("common.excel.maxRowsToCSV", 1000);
		assertEquals(max + 2, workbook(export(rows(max))).getSheet("List").getLastRowNum());

		// One row more than the limit switches the answer to CSV.
		MockHttpServletResponse response = export(rows(max + 1));
		assertTrue(response.getHeader("Content-Disposition").contains("grid.csv"));
		byte[] body = response.getContentAsByteArray();
		// The body must open with the UTF-8 byte order mark.
		assertEquals("efbbbf", String.format("%02x%02x%02x", body[0], body[1], body[2]));
		// The text is decoded from after the three mark bytes and split on CRLF line ends.
		String[] lines = new String(body, 3, body.length - 3, "UTF-8").split("\r\n");
		assertEquals("\"Grid\",\"\",\"Search\"", lines[0]);
		// numbers in plain notation with the format's decimals, as the workbook shows them
		assertEquals("\"r0\",\"0\",\"0.50\"", lines[2]);
		// With max at 1000 there are rows 0 to 1000: SHT_SEQ sums to 1000*1001/2 = 500500, and AMT
		// adds 1001 * 0.5 = 500.5 to that, giving 501000.50.
		assertEquals("\"Total\",\"500500\",\"501000.50\"", lines[lines.length - 1]);
		// Two header lines, max+1 data lines and one total line.
		assertEquals(2 + max + 1 + 1, lines.length);
	}

	@Test
	public void sortDataTakesRowsWithoutTheKey() {
		// Runs the same check once with numbers and once with strings, each time given in
		// descending order after a row that has no K at all.
		for (Object[] values : new Object[][] { { 2, 1 }, { "b", "a" } }) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			rows.add(new HashMap<String, Object>());
			for (Object value : values) {
				rows.add(Collections.singletonMap("K", value));
			}
			List<Object> sorted = new ArrayList<Object>();
			for (Map<String, Object> row : ExcelUtil.sortData(rows, "K")) {
				sorted.add(row.get("K"));
			}
			// The keyless row comes first and the values follow ascending, for example [null, 1,
			// 2].
			assertEquals(Arrays.asList(null, values[1], values[0]), sorted);
		}
	}

	@Test
	public void rowsFromTheNamedExtDirectMethod() throws Exception {
		// Clears earlier state rows of XLDN so that exactly the two rows inserted next come back.
		jdbc.update("DELETE FROM EXTJS_GRID_STATE WHERE COMP_CODE = 'XLDN'");
		for (int seq = 1; seq <= 2; seq++) {
			jdbc.update("INSERT INTO EXTJS_GRID_STATE (COMP_CODE, USER_ID, PGM_ID, SHT_ID, SHT_SEQ, SHT_NAME)"
					+ " VALUES ('XLDN', 'xldn', 'xlpgm', 'grid1', ?, ?)", seq, "state" + seq);
		}
		// extAction and extMethod name the service bean and method whose result becomes the rows,
		// and data is passed to it as JSON; the same XML_DATA layout maps the columns.
		Sheet sheet = workbook(download(post("/download/downloadExcel.do").param("extAction", "extJsStateProviderService")
				.param("extMethod", "selectStateList").param("data", "{\"PGM_ID\":\"xlpgm\"}"))).getSheet("List");
		assertEquals("state1|1.0|", line(sheet.getRow(2)));
		assertEquals("state2|2.0|", line(sheet.getRow(3)));
		// AMT is absent from the state rows, so its sum is 0.0, while SHT_SEQ gives 1 + 2 = 3.
		assertEquals("Total|3.0|0.0", line(sheet.getRow(4)));
	}

	@Test
	public void echoAnswersTheDataAsXlsxAttachment() throws Exception {
		// The echo answer carries the posted text unchanged as its body, under the xlsx content
		// type and the requested file name.
		MockHttpServletResponse response = mvc.perform(post("/download/echoExcel.do").param("data", "a\tb")
				.param("fileName", "echo.xlsx").session(session)).andExpect(status().isOk()).andReturn().getResponse();
		assertTrue(response.getContentType().startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"));
		assertTrue(response.getHeader("Content-Disposition").startsWith("attachment; filename=\"echo.xlsx\""));
		assertEquals("a\tb", response.getContentAsString());
	}

	private MockHttpServletResponse export(String json) throws Exception {
		// Swaps single quotes for double quotes, so the callers can write JSON inside Java strings
		// without escapes.
		return download(post("/download/downloadExcel.do").param("isExportData", "true").param("exportData",
				json.replace('\'', '"')));
	}

	private MockHttpServletResponse download(MockHttpServletRequestBuilder request) throws Exception {
		// Adds the parameters every download shares; the callers supply only the row source.
		return mvc.perform(request.param("xmlData", XML_DATA).param("pgmId", "xlpgm").param("fileName", "grid")
				.session(session)).andExpect(status().isOk()).andReturn().getResponse();
	}

	private static Workbook workbook(MockHttpServletResponse response) throws Exception {
		// A CSV answer fails this check, so tests that expect a workbook also prove that no CSV
		// switch happened.
		assertTrue(response.getHeader("Content-Disposition").contains("grid.xlsx"));
		return WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray()));
	}

	private static String rows(int count) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < count; i++) {
			// Row i is "r"+i, i and i+0.5; for example, row 0 is r0, 0, 0.5, which the CSV prints
			// as 0.50 under the field format.
			sb.append(i > 0 ? "," : "").append("{'SHT_NAME':'r").append(i).append("','SHT_SEQ':").append(i)
					.append(",'AMT':").append(i + 0.5).append('}');
		}
		return sb.append(']').toString();
	}

	private static String line(Row row) {
		StringBuilder sb = new StringBuilder();
		// XML_DATA defines three columns; a missing cell adds an empty string, so a blank third
		// column still yields a trailing "|".
		for (int c = 0; c < 3; c++) {
			Cell cell = row.getCell(c);
			sb.append(c > 0 ? "|" : "").append(cell == null ? "" : cell.toString());
		}
		return sb.toString();
	}
}
