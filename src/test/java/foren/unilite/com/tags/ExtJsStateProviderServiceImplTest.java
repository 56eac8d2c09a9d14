/*
 * Calls the grid state methods of extJsStateProviderService through the /router endpoint, as JSON
 * Ext Direct calls in rpc() and once as a form post. It follows one user's rows for program gs100
 * from saving, through listing and deleting, to a reset. Each grid numbers its rows from 1, so
 * clearing GST1 first makes the expected sequence numbers fixed.
 */
package foren.unilite.com.tags;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import foren.test.AbstractWebContextTest;

/** Grid states of the signed-in user, through the Ext Direct router as the pages call them. */
public class ExtJsStateProviderServiceImplTest extends AbstractWebContextTest {

	/**
	 * JSON fragment naming the grid, spliced into the data of each request.
	 */
	private static final String GRID = "\"PGM_ID\":\"gs100\",\"SHT_ID\":\"grid1\"";

	@Test
	public void gridStatesAreSavedReadAndDeletedThroughTheRouter() throws Exception {
		jdbc.update("DELETE FROM EXTJS_GRID_STATE WHERE COMP_CODE = 'GST1'");
		MockHttpSession session = signIn("gsUser", "GST1", "ko");

		// Two saves to the same grid get SHT_SEQ 1 and 2, and the info read back is the later one,
		// s2.
		assertEquals(1, rpc(session, "updateState", "[{" + GRID + ",\"SHT_INFO\":\"s1\",\"DEFAULT_YN\":\"Y\"}]").get("SHT_SEQ").asInt());
		assertEquals(2, rpc(session, "updateState", "[{" + GRID + ",\"SHT_INFO\":\"s2\",\"DEFAULT_YN\":\"Y\"}]").get("SHT_SEQ").asInt());
		assertEquals("s2", rpc(session, "selectStateInfo", "[{" + GRID + "}]").get("SHT_INFO").asText());
		// Updating row 1 with DEFAULT_YN Y makes it the row that selectStateInfo returns.
		rpc(session, "updateOne", "[[{" + GRID + ",\"SHT_SEQ\":1,\"SHT_NAME\":\"first\",\"DEFAULT_YN\":\"Y\"}],null]");
		assertEquals("first", rpc(session, "selectStateInfo", "[{" + GRID + "}]").get("SHT_NAME").asText());
		assertEquals("[3]", rpc(session, "saveAll", "[[{\"SHT_INFO\":\"s3\"}],{" + GRID + "},null]").findValuesAsText("SHT_SEQ").toString());

		// The form-encoded call sends the Ext Direct fields as parameters; grid2 starts its own
		// count at 1.
		String saved = mvc.perform(post("/router").session(session).param("extTID", "9").param("extAction", "extJsStateProviderService")
				.param("extMethod", "saveState").param("extType", "rpc").param("extUpload", "false").param("pgmId", "gs100")
				.param("shtId", "grid2").param("shtInfo", "f1")).andReturn().getResponse().getContentAsString();
		assertEquals(saved, 1, new ObjectMapper().readTree(saved).get("result").get("SHT_SEQ").asInt());

		// The user comes from the session: a LoginVO in the request's data names nobody.
		rpc(session, "deleteOne", "[[{" + GRID + ",\"SHT_SEQ\":2}],{\"compCode\":\"GST1\",\"userID\":\"other\"}]");
		assertEquals("[1, 3]", rpc(session, "selectStateList", "[{" + GRID + "}]").findValuesAsText("SHT_SEQ").toString());
		assertEquals(0, rpc(signIn("other", "GST1", "ko"), "selectStateList", "[{\"PGM_ID\":\"gs100\"}]").size());

		// Reset removes every row of the program for this user: rows 1 and 3 of grid1 plus row 1
		// of grid2, which makes 3.
		assertEquals(3, rpc(session, "resetState", "[{\"PGM_ID\":\"gs100\"}]").asInt());
		assertEquals(0, rpc(session, "selectStateList", "[{\"PGM_ID\":\"gs100\"}]").size());
	}

	private JsonNode rpc(MockHttpSession session, String method, String data) throws Exception {
		String body = mvc.perform(post("/router").session(session).contentType(MediaType.APPLICATION_JSON)
				.content("{\"action\":\"extJsStateProviderService\",\"method\":\"" + method + "\",\"data\":" + data
						+ ",\"type\":\"rpc\",\"tid\":1}")).andReturn().getResponse().getContentAsString();
		// The router answers with an array; a reply whose type is not rpc fails here, with the
		// whole body as the message.
		JsonNode response = new ObjectMapper().readTree(body).get(0);
		assertEquals(body, "rpc", response.get("type").asText());
		return response.get("result");
	}
}
