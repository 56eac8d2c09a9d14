/*
 * Runs the Excel upload features end to end. setUp signs in, creates the EXCEL_UPLOAD_TEST target
 * table and posts EXCEL_CONFIG and FORM_CONFIG to customConfig.do under the name xlItems. That
 * writes the config files which the sample downloads and uploads then read by name. Uploads build
 * an xlsx in memory with workbook(), send it with upload() and parse the JSON reply with answer().
 * UploadCheck is registered as the bean xlUploadCheck, which the config names as its
 * validateService, so tests can see the job id it received and how many rows were already stored.
 * json() turns the quote-friendly constants into JSON.
 */
package foren.unilite.com.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.util.FileCopyUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import foren.framework.utils.ConfigUtil;
import foren.framework.utils.FileUtil;
import foren.test.AbstractWebContextTest;

/**
 * Excel jobs of ExcelUploadController: custom config, samples, upload with validation.
 */
public class ExcelUploadControllerTest extends AbstractWebContextTest {

	/**
	 * Upload layout: data starts at row 1, below the header row, and each row is inserted by the
	 * statement excelUploadTest.insertRow. ITEM_CODE is the check field and QTY is marked
	 * required. The samples lists fill the sample workbooks row by row, and validateFormName
	 * points at FORM_CONFIG.
	 */
	private static final String EXCEL_CONFIG = "{'name':'xlItems','desc':'Items','validateService':'xlUploadCheck.check',"
			+ "'sheet':{'name':'Items','startRow':'1','validateFormName':'xlItemForm','sqlId':'excelUploadTest.insertRow','fields':["
			+ "{'name':'ITEM_CODE','title':'Code','type':'string','check':'true','samples':['A01','A02']},"
			+ "{'name':'KIND','title':'Kind','type':'string','samples':['A','B']},"
			+ "{'name':'QTY','title':'Qty','type':'number','required':'true','samples':['3','4']}]}}";

	/**
	 * Form rules: ITEM_CODE is at most 5 characters, and QTY is required and at least 1 only for
	 * rows whose KIND is A; json() turns the backticks into single quotes inside the expression.
	 */
	private static final String FORM_CONFIG = "{'name':'xlItemForm','fields':[{'name':'ITEM_CODE','maxLength':'5'},"
			+ "{'name':'QTY','required':'true','min':'1','when':'KIND == `A`'}]}";

	/**
	 * Class-path folders resolved to files; customConfig must write into these, the build output,
	 * and not into a /src/ tree, as one test checks.
	 */
	private static final String EXCEL_DIR = FileUtil.getAbsoluteFileName("classpath:/foren/conf/excel/");
	private static final String FORM_DIR = FileUtil.getAbsoluteFileName("classpath:/foren/conf/form/");

	/** The upload config's validateService: keeps the job ID and the rows saved before the call. */
	public static class UploadCheck {
		/**
		 * Used by check() to count the stored rows of a job at the moment of the call.
		 */
		private final JdbcTemplate jdbc;
		/**
		 * Package-visible, so tests read what the last call saw.
		 */
		String jobID;
		int savedRows;

		UploadCheck(JdbcTemplate jdbc) {
			this.jdbc = jdbc;
		}

		/**
		 * The upload calls this with its job id; counting the rows already stored for that job
		 * shows whether the inserts happened before validation was called.
		 */
		public void check(String jobID, Map param) {
			this.jobID = jobID;
			this.savedRows = jdbc.queryForObject("SELECT COUNT(*) FROM EXCEL_UPLOAD_TEST WHERE JOB_ID = ?", Integer.class, jobID);
		}
	}

	private MockHttpSession session;

	@Before
	public void setUp() throws Exception {
		session = signIn("xlup", "XLUP", "en");
		// IF NOT EXISTS because setUp runs before every test; rows of earlier tests stay, kept
		// apart by JOB_ID.
		jdbc.execute("CREATE TABLE IF NOT EXISTS EXCEL_UPLOAD_TEST (JOB_ID VARCHAR(40), ROW_NUM INT, ITEM_CODE VARCHAR(20),"
				+ " KIND VARCHAR(5), QTY DECIMAL(10, 2), HAS_ERROR CHAR(1), ERROR_MSG VARCHAR(1000))");
		// The reply names the stored config by the given pgmId, which later requests use as the
		// config name.
		assertEquals("xlItems", answer(mvc.perform(post("/excel/customConfig.do").session(session)
				.param("excelConfig", json(EXCEL_CONFIG)).param("validateConfig", json(FORM_CONFIG)).param("pgmId", "xlItems")))
				.get("configId"));
	}

	@Test
	public void customConfigWritesBothConfigsIntoTheBuildOutput() throws Exception {
		File excelFile = new File(EXCEL_DIR, "upload/xlItems.xml");
		File formFile = new File(FORM_DIR, "forms/xlItems.xml");
		assertTrue(excelFile.isFile() && formFile.isFile());
		// The path is the failure message, so a wrong target folder is visible in the report.
		assertFalse(excelFile.getCanonicalPath(), excelFile.getCanonicalPath().contains("/src/"));
	}

	@Test
	public void samplesFromUploadAndGridConfigs() throws Exception {
		// type=xls yields an HSSF workbook; the file name is the config's desc "Items" followed by
		// "Sample".
		Workbook wb = download("/excel/samples/xlItems?type=xls", "attachment; filename=\"ItemsSample.xls\"");
		assertTrue(wb instanceof HSSFWorkbook);
		Sheet sheet = wb.getSheet("Items");
		// The header marks the check field with '#' and the required field with '*'; the numeric
		// samples read back as 3.0 and 4.0.
		assertEquals("#Code|Kind|*Qty", line(sheet.getRow(0)));
		assertEquals("A01|A|3.0", line(sheet.getRow(1)));
		assertEquals("A02|B|4.0", line(sheet.getRow(2)));

		// Grid samples are read from the grid folder, so the upload config is copied there under a
		// new name; the download name still comes from desc.
		File gridDir = new File(EXCEL_DIR, "grid");
		gridDir.mkdirs();
		FileCopyUtils.copy(new File(EXCEL_DIR, "upload/xlItems.xml"), new File(gridDir, "xlGrid.xml"));
		wb = download("/excel/samples/grid/xlGrid?type=xlsx", "attachment; filename=\"ItemsSample.xlsx\"");
		assertEquals("#Code|Kind|*Qty", line(wb.getSheet("Items").getRow(0)));
	}

	@Test
	public void uploadValidatesInsertsEachRowAndCallsTheValidateService() throws Exception {
		UploadCheck check = uploadCheck();
		// Rows after the header: A01 is valid; A02 has KIND B, so the 'when' rule skips its
		// missing QTY; A03 lacks QTY with KIND A; TOOLONG exceeds 5 characters; the empty Code row
		// ends the reading, so A06 is never read.
		byte[] file = workbook(new Object[][] { { "Code", "Kind", "Qty" }, { "A01", "A", 3 }, { "A02", "B", null },
				{ "A03", "A", null }, { "TOOLONG", "B", 1 }, { null, "A", 9 }, { "A06", "A", 1 } });

		Map<String, Object> answer = answer(upload(file));
		assertEquals(Boolean.TRUE, answer.get("success"));
		String jobID = (String) answer.get("jobID");

		// rows to the empty check column, errors kept with the row; the 'when' rule only for KIND A
		List<Map<String, Object>> rows = jdbc.queryForList(
				"SELECT * FROM EXCEL_UPLOAD_TEST WHERE JOB_ID = ? ORDER BY ROW_NUM", jobID);
		// A01, A02, A03 and TOOLONG are stored; reading stops at the row whose check column is
		// empty.
		assertEquals(4, rows.size());
		assertEquals("A01|null|A02|null", rows.get(0).get("ITEM_CODE") + "|" + rows.get(0).get("HAS_ERROR") + "|"
				+ rows.get(1).get("ITEM_CODE") + "|" + rows.get(1).get("HAS_ERROR"));
		// A failing row is still inserted, with HAS_ERROR set to Y and the message kept in
		// ERROR_MSG.
		assertEquals("Y", rows.get(2).get("HAS_ERROR"));
		assertEquals("QTY is required.", rows.get(2).get("ERROR_MSG"));
		assertEquals("ITEM_CODE cannot be longer than 5 characters.", rows.get(3).get("ERROR_MSG"));
		assertEquals(jobID, check.jobID);
		// All four rows were stored before the validate service ran.
		assertEquals(4, check.savedRows);
	}

	@Test
	public void unreadableCellMarksItsRowAlsoWithoutAValidateForm() throws Exception {
		// xlPlain names the same validateService, so the bean must exist before its upload.
		uploadCheck();
		// Stores a second config, xlPlain, identical except that it has no validateFormName, so no
		// form rules apply to its uploads.
		mvc.perform(post("/excel/customConfig.do").session(session).param("excelConfig",
				json(EXCEL_CONFIG.replace("'validateFormName':'xlItemForm',", "").replace("'name':'xlItems'", "'name':'xlPlain'")))
				.param("validateConfig", json(FORM_CONFIG)).param("pgmId", "xlPlain"));
		// a true/false cell in the text column KIND
		byte[] file = workbook(new Object[][] { { "Code", "Kind", "Qty" }, { "B01", Boolean.TRUE, 3 } });

		// The boolean cell in the text column KIND cannot be read as text, and that alone marks
		// the row with Y.
		String jobID = (String) answer(upload(file, "xlPlain")).get("jobID");
		assertEquals("Y", jdbc.queryForObject("SELECT HAS_ERROR FROM EXCEL_UPLOAD_TEST WHERE JOB_ID = ?", String.class, jobID));
	}

	@Test
	public void customConfigUnderTheAppServerGoesWhereItIsReadAtStart() throws Exception {
		// Both folders lie under the upload base path for ExcelDownload; files left by an earlier
		// run are deleted so that the final check proves this request wrote them.
		File excelDir = new File(ConfigUtil.getUploadBasePath("ExcelDownload") + "/upload/");
		File formDir = new File(ConfigUtil.getUploadBasePath("ExcelDownload") + "/upload/form/forms");
		formDir.mkdirs();
		new File(excelDir, "xlServer.xml").delete();
		new File(formDir, "xlServer.xml").delete();
		// While jboss.home.dir is set, customConfig writes under the upload base path; the
		// property is cleared in finally so other tests keep the class-path folders.
		System.setProperty("jboss.home.dir", "target");
		try {
			mvc.perform(post("/excel/customConfig.do").session(session).param("excelConfig", json(EXCEL_CONFIG))
					.param("validateConfig", json(FORM_CONFIG)).param("pgmId", "xlServer")).andExpect(status().isOk());
		} finally {
			System.clearProperty("jboss.home.dir");
		}
		assertTrue(new File(excelDir, "xlServer.xml").isFile() && new File(formDir, "xlServer.xml").isFile());
	}

	@Test
	public void brokenFileAnswersFailureAsJsonOrAsJsObjectPage() throws Exception {
		// Bytes that POI cannot open; its error text is handed back in msg.
		byte[] broken = "not a workbook".getBytes("UTF-8");
		Map<String, Object> answer = answer(upload(broken));
		assertEquals(Boolean.FALSE, answer.get("success"));
		assertTrue(String.valueOf(answer.get("msg")).contains("neither an OLE2 stream, nor an OOXML stream"));

		// Reads ConfigUtil's static configuration by reflection; with servers[@domain] set, the
		// upload answers with a page that sets document.domain and embeds the JSON, and the
		// property is set back in finally before other tests run.
		Configuration config = config();
		config.setProperty("servers[@domain]", "example.com");
		try {
			String page = upload(broken).andReturn().getResponse().getContentAsString();
			assertTrue(page, page.contains("document.domain='example.com'") && page.contains("\"success\":false"));
		} finally {
			config.setProperty("servers[@domain]", "");
		}
	}

	@Test
	public void configNameCannotLeaveItsFolder() throws Exception {
		try {
			// A name with "../" must be refused with an IOException that escapes mvc.perform, and
			// no file may appear in either folder.
			mvc.perform(post("/excel/customConfig.do").session(session).param("excelConfig", json(EXCEL_CONFIG))
					.param("validateConfig", json(FORM_CONFIG)).param("pgmId", "../xlEscape"));
			fail("the config must not be taken");
		} catch (IOException e) {
			assertTrue(e.getMessage().startsWith("Invalid config name"));
		}
		assertFalse(new File(EXCEL_DIR, "xlEscape.xml").exists() || new File(FORM_DIR, "xlEscape.xml").exists());

		// a readable config one folder above the grid folder is not reached
		new File(EXCEL_DIR, "grid").mkdirs();
		// Puts a readable config directly in EXCEL_DIR, one level above grid, and deletes it in
		// finally; genGridSample with "../xlOutside" must give an empty result instead of reading
		// it.
		File outside = new File(EXCEL_DIR, "xlOutside.xml");
		FileCopyUtils.copy(new File(EXCEL_DIR, "upload/xlItems.xml"), outside);
		try {
			ExcelUploadService service = (ExcelUploadService) wac.getBean(ExcelUploadService.SERVICE_BEAN_ID);
			assertTrue(service.genGridSample("../xlOutside", "xlsx").isEmpty());
		} finally {
			outside.delete();
		}
	}

	/**
	 * The context is shared between tests, and the bean factory refuses a second singleton under
	 * the same name, so the bean is registered only when absent and the same instance is returned
	 * each time.
	 */
	private UploadCheck uploadCheck() {
		ConfigurableApplicationContext context = (ConfigurableApplicationContext) wac;
		if (!context.containsBean("xlUploadCheck")) {
			context.getBeanFactory().registerSingleton("xlUploadCheck", new UploadCheck(jdbc));
		}
		return (UploadCheck) context.getBean("xlUploadCheck");
	}

	private ResultActions upload(byte[] file) throws Exception {
		return upload(file, "xlItems");
	}

	private ResultActions upload(byte[] file, String configName) throws Exception {
		// The file goes in the multipart part excelFile with no content type; excelConfigName
		// chooses the stored config, and locale en sets the language of the error messages.
		return mvc.perform(fileUpload("/excel/upload.do").file(new MockMultipartFile("excelFile", "items.xlsx", null, file))
				.param("excelConfigName", configName).param("locale", "en").session(session));
	}

	private static Map<String, Object> answer(ResultActions result) throws Exception {
		// Parses the body as a JSON object; a page answer, as with a domain set, would not parse.
		return new ObjectMapper().readValue(result.andReturn().getResponse().getContentAsString(), Map.class);
	}

	private Workbook download(String url, String disposition) throws Exception {
		MockHttpServletResponse response = mvc.perform(get(url).session(session)).andExpect(status().isOk()).andReturn()
				.getResponse();
		assertTrue(response.getHeader("Content-Disposition").startsWith(disposition));
		return WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray()));
	}

	/**
	 * Integer cells become numeric, Boolean cells become true/false, any other non-null value is
	 * cast to String, and null leaves the cell absent; the sheet name matches the config's sheet.
	 */
	private static byte[] workbook(Object[][] rows) throws Exception {
		Workbook wb = new XSSFWorkbook();
		Sheet sheet = wb.createSheet("Items");
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				if (rows[r][c] instanceof Integer) {
					row.createCell(c).setCellValue((Integer) rows[r][c]);
				} else if (rows[r][c] instanceof Boolean) {
					row.createCell(c).setCellValue((Boolean) rows[r][c]);
				} else if (rows[r][c] != null) {
					row.createCell(c).setCellValue((String) rows[r][c]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	private static String line(Row row) {
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < 3; c++) {
			sb.append(c > 0 ? "|" : "").append(row.getCell(c) == null ? "" : row.getCell(c).toString());
		}
		return sb.toString();
	}

	private static String json(String text) {
		// The order matters: single quotes become double quotes first, then backticks become
		// single quotes, so `A` ends as 'A' inside a JSON string.
		return text.replace('\'', '"').replace('`', '\'');
	}

	private static Configuration config() throws Exception {
		// The field is static, so get(null) reads it.
		Field field = ConfigUtil.class.getDeclaredField("config");
		field.setAccessible(true);
		return (Configuration) field.get(null);
	}
}
