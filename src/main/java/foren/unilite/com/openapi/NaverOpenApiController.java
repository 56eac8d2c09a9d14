/*
 * Two book search endpoints copy chosen request parameters into query parameters on a URIBuilder
 * and hand it to naverOpenApiService.searchBook. The result is returned as a JSON view. The
 * endpoints differ only in the target value they set and the extra filter keys they forward.
 */
package foren.unilite.com.openapi;

import foren.framework.model.ExtHtttprequestParam;
import foren.framework.web.view.ViewHelper;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class NaverOpenApiController {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Resource(name = "naverOpenApiServiceImpl")
	private NaverOpenApiServiceImpl naverOpenApiService;

	@RequestMapping(value = "/openapi/naver/book/searchX.do")
    public ModelAndView searchBook(HttpServletRequest request, ExtHtttprequestParam param, HttpSession session)  throws Exception {
		// The unchecked cast assumes each parameter value is a single String.
		Map<String, String> _param = (Map<String, String>)param.getParameterMap();

		// Only query parameters are set here; the builder gets no scheme, host or path in this
		// class.
		URIBuilder uri = new URIBuilder().
		setParameter("target", "book").
		setParameter("query", _param.get("query"));

		// Paging keys are forwarded only when the request has them, so absent keys stay out of the
		// query.
		if(_param.containsKey("display")) {
			uri.setParameter("display", _param.get("display"));
		}
		if(_param.containsKey("start")) {
			uri.setParameter("start", _param.get("start"));
		}

		return ViewHelper.getJsonView(naverOpenApiService.searchBook(uri));

    }

	@RequestMapping(value = "/openapi/naver/book/searchAdvX.do")
    public ModelAndView searchAdvBook(HttpServletRequest request, ExtHtttprequestParam param, HttpSession session)  throws Exception {
		Map<String, String> _param = (Map<String, String>)param.getParameterMap();

		URIBuilder uri = new URIBuilder().
		setParameter("target", "book_adv").
		setParameter("query", _param.get("query"));

		// Each advanced filter key is forwarded only when present. Any request key not named here
		// is dropped.
		if(_param.containsKey("d_titl")) {
			uri.setParameter("d_titl", _param.get("d_titl"));
		}

		if(_param.containsKey("d_auth")) {
			uri.setParameter("d_auth", _param.get("d_auth"));
		}

		if(_param.containsKey("d_cont")) {
			uri.setParameter("d_cont", _param.get("d_cont"));
		}

		if(_param.containsKey("d_isbn")) {
			uri.setParameter("d_isbn", _param.get("d_isbn"));
		}

		if(_param.containsKey("d_publ")) {
			uri.setParameter("d_publ", _param.get("d_publ"));
		}

		if(_param.containsKey("d_dafr")) {
			uri.setParameter("d_dafr", _param.get("d_dafr"));
		}

		if(_param.containsKey("d_dato")) {
			uri.setParameter("d_dato", _param.get("d_dato"));
		}

		if(_param.containsKey("d_catg")) {
			uri.setParameter("d_catg", _param.get("d_catg"));
		}

		if(_param.containsKey("display")) {
			uri.setParameter("display", _param.get("display"));
		}
		if(_param.containsKey("start")) {
			uri.setParameter("start", _param.get("start"));
		}

		// Uses the same service call as the simple search; only the "book_adv" target and the
		// filters differ.
		return ViewHelper.getJsonView(naverOpenApiService.searchBook(uri));
    }
}
