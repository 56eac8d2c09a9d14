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
		mvc.perform(get("/openapi/naver/book/searchX.do").param("query", "자바").param("display", "1").param("start", "2")
				.session(signIn("book", "C9", "ko"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.start").value(2))
				.andExpect(jsonPath("$.items[0].title").value("스프링 부트 실전"));
	}

	@Test
	public void detailedSearchForwardsTheFilters() throws Exception {
		mvc.perform(get("/openapi/naver/book/searchAdvX.do").param("query", "").param("d_auth", "김자바")
				.param("d_dafr", "20200101").session(signIn("book", "C9", "ko"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.items[0].isbn").value("9788900000035"));
	}

	@Test
	public void serverErrorReachesTheCaller() throws Exception {
		try {
			mvc.perform(get("/openapi/naver/book/searchX.do").param("query", " ").session(signIn("book", "C9", "ko")));
			throw new AssertionError("an error answer must not become a result");
		} catch (HttpResponseException e) {
			assertEquals(400, e.getStatusCode());
		}
	}
}
