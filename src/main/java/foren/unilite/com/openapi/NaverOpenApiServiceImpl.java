package foren.unilite.com.openapi;

import com.fasterxml.jackson.databind.ObjectMapper;

import foren.framework.utils.ConfigUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 책 검색 Open API 호출 서비스.
 * 
 * Sends the search parameters to the book search server and hands its JSON answer back as a Map.
 * The server's base URL and the client id and secret come from the settings
 * common.openapi.naver.url, common.openapi.naver.clientId and common.openapi.naver.clientSecret.
 */
@Service("naverOpenApiServiceImpl")
public class NaverOpenApiServiceImpl {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	public static final String CONFIG_URL = "common.openapi.naver.url";
	public static final String CONFIG_CLIENT_ID = "common.openapi.naver.clientId";
	public static final String CONFIG_CLIENT_SECRET = "common.openapi.naver.clientSecret";

	public static final String HEADER_CLIENT_ID = "X-Naver-Client-Id";
	public static final String HEADER_CLIENT_SECRET = "X-Naver-Client-Secret";

	private static final String PARAM_TARGET = "target";

	private final ObjectMapper objectMapper = new ObjectMapper();

	/**
	 * 책 검색.
	 * The builder's "target" parameter picks the search: "book" asks <url>/book.json (basic
	 * search), "book_adv" asks <url>/book_adv.json (detailed search). Its other parameters are
	 * sent on as the query string.
	 *
	 * @param uri the search parameters
	 * @return the server's JSON answer
	 * @throws HttpResponseException when the server answers with a status outside 2xx
	 */
	public Map<String, Object> searchBook(URIBuilder uri) throws Exception {
		String target = null;
		List<NameValuePair> query = new ArrayList<NameValuePair>();
		for(NameValuePair pair : uri.getQueryParams()) {
			if(PARAM_TARGET.equals(pair.getName())) {
				target = pair.getValue();
			} else {
				query.add(pair);
			}
		}

		URIBuilder base = new URIBuilder(ConfigUtil.getString(CONFIG_URL));
		URI requestUri = base.setPath(base.getPath() + "/" + target + ".json")
							.setParameters(query)
							.build();

		HttpGet get = new HttpGet(requestUri);
		get.setHeader(HEADER_CLIENT_ID, ConfigUtil.getString(CONFIG_CLIENT_ID));
		get.setHeader(HEADER_CLIENT_SECRET, ConfigUtil.getString(CONFIG_CLIENT_SECRET));

		logger.debug("book search request : {}", requestUri);

		CloseableHttpClient client = HttpClients.createDefault();
		try {
			CloseableHttpResponse response = client.execute(get);
			try {
				StatusLine status = response.getStatusLine();
				HttpEntity entity = response.getEntity();
				String body = (entity == null) ? "" : EntityUtils.toString(entity, "UTF-8");

				if(status.getStatusCode() < 200 || status.getStatusCode() >= 300) {
					logger.error("book search failed : {} {}", status, body);
					throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase() + " " + body);
				}

				@SuppressWarnings("unchecked")
				Map<String, Object> result = objectMapper.readValue(body, Map.class);
				return result;
			} finally {
				response.close();
			}
		} finally {
			client.close();
		}
	}
}
