/*
 * Serializes the object stored under the model's data source key as JSON, straight into the
 * response body. Multipart requests get a text/html content type and other requests get
 * application/json, each with that type's charset. Caching is disabled, and any CORS headers
 * already present are logged at debug level. The writer is flushed and then closed in a finally
 * block, so nothing more can be written after this view renders.
 */
package foren.framework.web.view.resolver;

import foren.framework.utils.JsonUtils;
import foren.framework.web.view.ViewerSupport;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.web.servlet.view.AbstractView;

/**
 * ModelAndView Object의 Model Object내용을 JSON으로 변환
 * JSON형태로 회신 처리
 */
@Repository("jsonViewResolver")
public class JsonViewResolver extends AbstractView{
	private Logger logger = LoggerFactory.getLogger(JsonViewResolver.class);

	@SuppressWarnings("rawtypes")
	@Override
	protected void renderMergedOutputModel(
			Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (HTTPResponseUtils.isMultipart(request)){
			response.setContentType(HTTPResponseUtils.TEXT_HTML.toString());
			response.setCharacterEncoding(HTTPResponseUtils.TEXT_HTML.getCharSet().name());
		}else{
			response.setContentType(HTTPResponseUtils.APPLICATION_JSON.toString());
			response.setCharacterEncoding(HTTPResponseUtils.APPLICATION_JSON.getCharSet().name());
		}
		response.setHeader("Cache-Control","no-cache");
		logger.debug("response header Access-Control-Allow-Origin : " + response.getHeaders("Access-Control-Allow-Origin"));
		logger.debug("response header Access-Control-Allow-Methods : " + response.getHeaders("Access-Control-Allow-Methods"));
		logger.debug("response header Access-Control-Allow-Headers : " + response.getHeaders("Access-Control-Allow-Headers"));
		PrintWriter out = response.getWriter();
		try {
			// Any object type is passed through as is; unlike the JSONP view, no emptiness check
			// is made before serializing.
			Object dataSource = model.get(ViewerSupport.DATA_SOURCE_KEY);
			JsonUtils.toJsonStr(dataSource, out);
			out.flush();
		} finally{
			if (out != null)out.close();
		}
	}
}
