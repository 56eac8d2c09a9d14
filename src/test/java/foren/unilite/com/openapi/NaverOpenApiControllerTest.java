/*
 * Tests the book search endpoints against BookSearchServer, a stub started once for the class at
 * the configured common.openapi.naver.url and fed from its CATALOG file. It is stopped after all
 * tests. Each request signs in anew, and the expected totals, titles and ISBNs depend on that
 * catalog. The error test expects HttpResponseException with status 400 to come out of
 * mvc.perform, so the controller passes the stub's error answers through to the caller.
 */
package foren.unilite.com.openapi;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;

import org.apache.http.client.HttpResponseException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import foren.framework.utils.ConfigUtil;
import foren.test.AbstractWebContextTest;
import stub.openapi.BookSearchServer;

public class NaverOpenApiControllerTest extends AbstractWebContextTest {

	private static final BookSearchServer server = new BookSearchServer();

	@BeforeClass
	public static void startServer() throws Exception {
		server.start(ConfigUtil.getString("common.openapi.naver.url"), new File(BookSearchServer.CATALOG));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void basicSearchForwardsQueryAndPaging() throws Exception {
		// Two catalog items match, and display 1 with start 2 returns just the second one.
		mvc.perform(get("/openapi/naver/book/searchX.do").param("query", "자바").param("display", "1").param("start", "2")
				.session(signIn("book", "C9", "ko"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.start").value(2))
				.andExpect(jsonPath("$.items[0].title").value("스프링 부트 실전"));
	}

	@Test
	public void detailedSearchForwardsTheFilters() throws Exception {
		// An empty query with an author and a start date still filters, down to one book.
		mvc.perform(get("/openapi/naver/book/searchAdvX.do").param("query", "").param("d_auth", "김자바")
				.param("d_dafr", "20200101").session(signIn("book", "C9", "ko"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.items[0].isbn").value("9788900000035"));
		// the date range alone is a filter
		mvc.perform(get("/openapi/naver/book/searchAdvX.do").param("query", "").param("d_dafr", "20200101")
				.param("d_dato", "20221231").session(signIn("book", "C9", "ko"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.items[0].isbn").value("9788900000028"));
		// A category with a start date matches two books.
		mvc.perform(get("/openapi/naver/book/searchAdvX.do").param("query", "").param("d_catg", "100010")
				.param("d_dafr", "20150101").session(signIn("book", "C9", "ko"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.total").value(2));
	}

	@Test
	public void serverErrorReachesTheCaller() throws Exception {
		// query, start, display: an empty query, a start below 1, a display that is no number
		String[][] badParams = { { " ", "1", "10" }, { "java", "0", "10" }, { "java", "1", "abc" } };
		// Each bad set must throw; the AssertionError is not an HttpResponseException, so it
		// escapes the catch and fails the test.
		for (String[] bad : badParams) {
			try {
				mvc.perform(get("/openapi/naver/book/searchX.do").param("query", bad[0]).param("start", bad[1])
						.param("display", bad[2]).session(signIn("book", "C9", "ko")));
				throw new AssertionError("an error answer must not become a result: " + String.join(",", bad));
			} catch (HttpResponseException e) {
				assertEquals(400, e.getStatusCode());
			}
		}
	}
}
