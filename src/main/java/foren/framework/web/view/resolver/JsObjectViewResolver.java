/*
 * Writes the model's data source as JSON inside the textarea of a small HTML page whose script
 * sets document.domain to the configured servers[@domain] value. The response is marked no-cache,
 * and the writer is flushed and then closed in a finally block. When the domain setting is empty,
 * nothing is written and the body stays empty.
 */
package foren.framework.web.view.resolver;

import foren.framework.utils.ConfigUtil;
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
 * Model Object의 데이터를 JSON으로 변환하여
 * document.domain을 설정한 text/html 문서의 textarea에 담아 회신 처리함
 */
@Repository("jsObjectViewResolver")
public class JsObjectViewResolver extends AbstractView{
	private Logger logger = LoggerFactory.getLogger(JsObjectViewResolver.class);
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
		// Replaces the content type chosen just above, so multipart and plain requests both end up
		// as text/html.
		response.setContentType("text/html");
		response.setHeader("Cache-Control","no-cache");

		PrintWriter out = response.getWriter();
		try {
			// The page is built only when a domain is configured. The domain is read once here for
			// the test and again when the script line is written.
			if (! "".equals(ConfigUtil.getString("servers[@domain]", ""))){
				@SuppressWarnings("unchecked")
				Map<Object, Object> dataSource = (Map<Object, Object>)model.get(ViewerSupport.DATA_SOURCE_KEY);
				out.append("<!DOCTYPE html>");
				out.append("<html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"ko\" xml:lang=\"ko\">");
				out.append("<head>");
				out.append("<script  type=\"text/javascript\">");
				out.append("document.domain='"+ConfigUtil.getString("servers[@domain]")+"';");
				out.append("</script>");
				out.append("</head>");
				out.append("<body>");
				out.append("<textarea>");
				// An empty or missing data source leaves the textarea empty instead of holding
				// serialized JSON.
				if (ObjUtils.isNotEmpty(dataSource)){
					JsonUtils.toJsonStr(dataSource, out);
				}

				out.append("</textarea>");
				out.append("</body>");
				out.append("</html>");

				out.flush();
			}
		} finally{
			if (out != null)out.close();
		}

	}


}
