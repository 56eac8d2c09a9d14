/*
 * Calls each ViewHelper view through ViewTestController with MockMvc, under a session signed in
 * before every test, and checks the exact bytes, headers and status it writes. Cases cover JSON
 * and JSONP output, the JS-object page that depends on the configured server domain, file download
 * with a Range header, images with ETag caching, tree nesting and both grid formats. One case
 * renders the download view bean directly to see a missing file fail before any header is set.
 * Configuration is changed in place through ConfigUtil's static field and reset in a finally
 * block, because it outlives the test.
 */
package foren.framework.web.view.resolver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.apache.commons.configuration.Configuration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.servlet.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import foren.framework.utils.ConfigUtil;
import foren.framework.web.view.FileDownloadInfo;
import foren.framework.web.view.ViewerSupport;
import foren.test.AbstractWebContextTest;

/** ViewHelper's views, through the test caller (ViewTestController) and the DispatcherServlet. */
public class ViewResolverTest extends AbstractWebContextTest {

	/**
	 * Used only to parse the tree and grid responses.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MockHttpSession session;

	@Before
	public void signInViews() throws Exception {
		// A new session for every test keeps what one case does out of the next.
		session = signIn("viewer", "VIEW", "ko");
	}

	private MockHttpServletResponse call(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request.session(session)).andReturn().getResponse();
	}

	@Test
	public void jsonViewWritesItsData() throws Exception {
		MockHttpServletResponse res = call(get("/test/view/json.do").param("a", "1").param("b", "x"));
		assertEquals("application/json;charset=UTF-8", res.getContentType());
		// Keys come out in name order because the caller copies the parameters into a TreeMap.
		assertEquals("{\"a\":\"1\",\"b\":\"x\"}", res.getContentAsString());
	}

	@Test
	public void jsonpTakesOnlyASafeCallbackFromTheData() throws Exception {
		// A dotted name with $ and digits is accepted as the callback, and it also stays in the
		// written data.
		assertEquals("cb.fn$1({\"a\":\"O'Brien\",\"callback\":\"cb.fn$1\"})",
				call(get("/test/view/jsonp.do").param("callback", "cb.fn$1").param("a", "O'Brien")).getContentAsString());
		// "alert(1);x" is not accepted as a callback, so the default name is used, while the text
		// still appears in the data.
		assertEquals("Ext.data.JsonP.callback1({\"callback\":\"alert(1);x\"})",
				call(get("/test/view/jsonp.do").param("callback", "alert(1);x")).getContentAsString());
		assertEquals("Ext.data.JsonP.callback1({\"a\":\"1\"})", call(get("/test/view/jsonp.do").param("a", "1")).getContentAsString());
		assertEquals("Ext.data.JsonP.callback1({})", call(get("/test/view/jsonp.do")).getContentAsString());
	}

	@Test
	public void jsObjectPageNeedsTheServersDomain() throws Exception {
		MockHttpServletResponse res = call(get("/test/view/jsObject.do").param("a", "1"));
		assertEquals("text/html", res.getContentType().split(";")[0]);
		// With no domain configured the page has no body at all.
		assertEquals("", res.getContentAsString());

		Field field = ConfigUtil.class.getDeclaredField("config");
		field.setAccessible(true);
		Configuration config = (Configuration) field.get(null);
		// Commons Configuration's key form for a domain attribute on the servers element.
		config.setProperty("servers[@domain]", "example.com");
		try {
			String page = call(get("/test/view/jsObject.do").param("a", "1")).getContentAsString();
			assertTrue(page, page.contains("document.domain='example.com';") && page.contains("<textarea>{\"a\":\"1\"}</textarea>"));
		} finally {
			// Set back to empty text, the no-domain case the first call above relies on.
			config.setProperty("servers[@domain]", "");
		}
	}

	@Test
	public void fileDownloadSendsTheFileFromTheRangeStart() throws Exception {
		byte[] bytes = new byte[1000];
		for (int i = 0; i < bytes.length; i++) {
			// Byte i holds i modulo 256, so a wrong offset in the slice compared below shows at
			// once.
			bytes[i] = (byte) i;
		}
		File file = tmp.newFile("data.bin");
		Files.write(file.toPath(), bytes);

		// The space in the name exercises both the quoted filename and the percent-encoded
		// filename* form.
		MockHttpServletResponse res = call(get("/test/view/file.do").param("path", file.getPath()).param("name", "my report.xlsx"));
		// No type parameter: the type follows the .xlsx in the given name.
		assertEquals("application/vnd.ms-excel", res.getContentType().split(";")[0]);
		assertEquals("attachment; filename=\"my report.xlsx\"; filename*=UTF-8''my%20report.xlsx", res.getHeader("Content-Disposition"));
		assertArrayEquals(bytes, res.getContentAsByteArray());

		res = call(get("/test/view/file.do").param("path", file.getPath()).param("type", "text/plain").param("inline", "true"));
		assertEquals("text/plain", res.getContentType().split(";")[0]);
		assertEquals("inline; filename=\"data.bin\"; filename*=UTF-8''data.bin", res.getHeader("Content-Disposition"));

		// "bytes=100-" asks from offset 100 to the end: 1000 - 100 = 900 bytes, last index 999,
		// hence 206 and "bytes 100-999/1000".
		res = call(get("/test/view/file.do").param("path", file.getPath()).header("Range", "bytes=100-"));
		assertEquals(206, res.getStatus());
		assertEquals("bytes 100-999/1000", res.getHeader("Content-Range"));
		assertEquals(900, res.getContentLength());
		assertArrayEquals(Arrays.copyOfRange(bytes, 100, 1000), res.getContentAsByteArray());
	}

	@Test
	public void missingFileFailsBeforeAnyHeader() throws Exception {
		MockHttpServletResponse res = new MockHttpServletResponse();
		try {
			// Rendered straight on the view bean with a fresh mock response, so the check below
			// sees exactly what that view set before it failed.
			wac.getBean("fileDownloadViewResolver", View.class).render(Collections.singletonMap(ViewerSupport.DATA_SOURCE_KEY,
					new FileDownloadInfo(new File(tmp.getRoot(), "none.txt"))), new MockHttpServletRequest(), res);
			fail("a missing file must fail");
		} catch (FileNotFoundException e) {
			// Not a single header: the file is opened before the response is touched.
			assertTrue(res.getHeaderNames().isEmpty());
		}
	}

	@Test
	public void imageIsSentWithItsTypeAndAnsweredNotModifiedByItsETag() throws Exception {
		File png = tmp.newFile("dot.png");
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		MockHttpServletResponse res = call(get("/test/view/image.do").param("path", png.getPath()));
		assertEquals("image/png", res.getContentType());
		assertTrue(res.getHeader("Content-Disposition").startsWith("inline; filename=\"dot.png\""));
		assertArrayEquals(Files.readAllBytes(png.toPath()), res.getContentAsByteArray());

		// The ETag from the first answer is sent back in quotes; a match answers 304 with an empty
		// body.
		res = call(get("/test/view/image.do").param("path", png.getPath()).header("If-None-Match", "\"" + res.getHeader("ETag") + "\""));
		assertEquals(304, res.getStatus());
		assertEquals(0, res.getContentAsByteArray().length);

		// Through the dispatcher a missing image answers 404, unlike the direct download render
		// above, which throws.
		assertEquals(404, call(get("/test/view/image.do").param("path", new File(tmp.getRoot(), "no.png").getPath())).getStatus());

		// the path with ETag handling lets the image be cached for three hours
		res = new MockHttpServletResponse();
		// Called directly on a new resolver with the model key downloadFile; 10800 is 3 × 3600
		// seconds.
		new ImageViewResolver().renderMergedOutputModelX(Collections.singletonMap("downloadFile", png), new MockHttpServletRequest(), res);
		assertEquals("max-age=10800", res.getHeader("Cache-Control"));
	}

	@Test
	public void treeNestsRowsUnderRootInTheirOrder() throws Exception {
		// C1 comes before its parent and X has no parent in the rows: neither is attached.
		MockHttpServletResponse res = call(get("/test/tree.do").param("row", "ROOT::Root", "A:ROOT:a", "A1:A:a1",
				"C1:C:early", "B:ROOT:b", "X:Y:orphan", "C:ROOT:c"));
		assertEquals("text/json;charset=UTF-8", res.getContentType().replace(" ", ""));
		JsonNode tree = JSON.readTree(res.getContentAsString());
		// Only ROOT's children reach the top level, and ROOT itself is not in the output: A, B and
		// C.
		assertEquals(3, tree.size());
		// Packs several fields in one string: the first node's id, the second node's key (B, so
		// key carries the id), the third's title, then A is a folder with one child A1, while C
		// has no children, so isFolder is false and children is absent, read as null.
		assertEquals("A B c true 1 A1 false null", tree.get(0).get("id").asText() + " " + tree.get(1).get("key").asText() + " "
				+ tree.get(2).get("title").asText() + " " + tree.get(0).get("isFolder") + " " + tree.get(0).get("children").size()
				+ " " + tree.get(0).get("children").get(0).get("id").asText() + " " + tree.get(2).get("isFolder") + " "
				+ tree.get(2).get("children"));

		// A lone row whose parent never appears gives an empty array.
		assertEquals("[]", call(get("/test/tree.do").param("row", "A:ROOT:a")).getContentAsString());
	}

	@Test
	public void gridViewsWriteTheirModelAsJson() throws Exception {
		JsonNode grid = JSON.readTree(call(get("/test/grid/jq.do").param("page", "2").param("limit", "10")
				.param("total", "25").param("count", "10")).getContentAsString());
		// Page 2 with limit 10 over 25 records: ceil(25 / 10) = 3 pages, start = (2 - 1) × 10 =
		// 10, so the first row's NO is 11; total and count do not appear in LISTOPVALUE.
		assertEquals("2 25 3 10 11 page=2&start=10&limit=10", grid.get("page") + " " + grid.get("records") + " "
				+ grid.get("total") + " " + grid.get("rows").size() + " " + grid.get("rows").get(0).get("NO") + " "
				+ grid.get("LISTOPVALUE").asText());
		// A page past the last one is brought back to the last page.
		grid = JSON.readTree(call(get("/test/grid/jq.do").param("page", "9").param("limit", "10")
				.param("total", "25").param("count", "0")).getContentAsString());
		// Page 9 is pulled back to page 3, so start becomes (3 - 1) × 10 = 20.
		assertEquals("3 page=3&start=20&limit=10", grid.get("page") + " " + grid.get("LISTOPVALUE").asText());

		MockHttpServletResponse res = call(get("/test/grid/ext.do").param("total", "23").param("count", "2")
				.param("action", "grid").param("method", "read").param("tid", "7"));
		assertEquals("application/json", res.getContentType().split(";")[0]);
		grid = JSON.readTree(res.getContentAsString());
		// The ExtJS form reports success, the total and the records, and echoes action, method and
		// tid from the request.
		assertEquals("true 23 2 \"grid\" \"read\" \"7\"", grid.get("success") + " " + grid.get("total") + " "
				+ grid.get("records").size() + " " + grid.get("action") + " " + grid.get("method") + " " + grid.get("tid"));
	}
}
