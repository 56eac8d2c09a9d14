/*
 * Answers with a JSONP body: the model's data source is serialized as JSON and wrapped in a call
 * to a function name. The name comes from the data source's "callback" entry. It is replaced by
 * the default when it holds characters other than word characters, dots, dollar signs or square
 * brackets. Multipart requests get text/html and other requests get application/json, each with
 * the charset of that type, and caching is disabled.
 */
package foren.framework.web.view.resolver;

import foren.framework.utils.JsonUtils;
import foren.framework.utils.ObjUtils;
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
 * ModelAndView Object의 Model Object를
 * JsonP(Json with Padding) 형태로 회신하기 위한 Resolver
 */
@Repository("jsonPViewResolver")
public class JsonPViewResolver extends AbstractView{
	private Logger logger = LoggerFactory.getLogger(JsonPViewResolver.class);

	@SuppressWarnings("rawtypes")
	@Override
	protected void renderMergedOutputModel(
			Map model, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (HTTPResponseUtils.isMultipart(request)){
			response.setContentType(HTTPResponseUtils.TEXT_HTML.toString());
			response.setCharacterEncoding(HTTPResponseUtils.TEXT_HTML.getCharSet().name());
		}else{
			response.setContentType(HTTPResponseUtils.APPLICATION_JSON.toString());
			response.setCharacterEncoding(HTTPResponseUtils.APPLICATION_JSON.getCharSet().name());
		}
		response.setHeader("Cache-Control","no-cache");
		// Only reads and logs any CORS headers already on the response; nothing here sets them.
		logger.debug("response header Access-Control-Allow-Origin : " + response.getHeaders("Access-Control-Allow-Origin"));
		logger.debug("response header Access-Control-Allow-Methods : " + response.getHeaders("Access-Control-Allow-Methods"));
		logger.debug("response header Access-Control-Allow-Headers : " + response.getHeaders("Access-Control-Allow-Headers"));
		PrintWriter out = response.getWriter();
		try {
			@SuppressWarnings("unchecked")
			Map<Object, Object> dataSource = (Map<Object, Object>)model.get(ViewerSupport.DATA_SOURCE_KEY);
			// The default callback is used when the data source is empty or has no usable "callback" entry.
			String callBack = "Ext.data.JsonP.callback1";

			if (ObjUtils.isNotEmpty(dataSource)){
			    callBack = ObjUtils.getSafeString(dataSource.get("callback"));
			}
			// 스크립트 삽입을 막기 위해 함수명으로 쓸 수 있는 문자만 허용
			if (callBack != null && !callBack.matches("[\\w.$\\[\\]]+")){
				// Example: a callback of "cb_12" gives "cb_12(...)", while "f();x" fails the
				// pattern on its parentheses and semicolon, so the default name is used.
				callBack = "Ext.data.JsonP.callback1";
			}

			out.append(callBack + "(");
			// The whole data source is the call's argument, including its own "callback" entry.
			JsonUtils.toJsonStr(dataSource, out);
			out.append(")");

			out.flush();
		} finally{
			if (out != null)out.close();
		}
	}
}
