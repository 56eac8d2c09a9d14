/*
 * Produces Excel or CSV downloads of grid data. downloadExcel gets its rows in one of two ways: it
 * parses rows posted as JSON, or it re-runs the Ext Direct method named by extAction/extMethod,
 * with arguments built by buildArguments. It then hands the rows to ExcelDownloadService, choosing
 * a workbook or CSV text by row count. echoExcel passes posted data straight to an echo view.
 */
package foren.unilite.com.excel;

import ch.ralscha.extdirectspring.util.ExtDirectSpringUtil;
import ch.ralscha.extdirectspring.util.MethodInfo;
import ch.ralscha.extdirectspring.util.MethodInfoCache;
import ch.ralscha.extdirectspring.util.ParameterInfo;
import ch.ralscha.extdirectspring.util.ParametersResolver;
import ch.ralscha.extdirectspring.util.SupportedParameters;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import foren.framework.lib.listop.ListOp;
import foren.framework.logging.InjectLogger;
import foren.framework.model.ExtHtttprequestParam;
import foren.framework.model.LoginVO;
import foren.framework.model.NavigatorInfo;
import foren.framework.utils.ConfigUtil;
import foren.framework.utils.ObjUtils;
import foren.framework.web.view.ViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ExcelDownloadController {

	@InjectLogger
	private Logger logger;

	@Autowired
	private ApplicationContext context;

	@Autowired
	private ParametersResolver parametersResolver;

	@Resource(name = ExcelDownloadService.SERVICE_BEAN_ID)
	private ExcelDownloadService excelDownloadService;

	

	@RequestMapping(value = { "/download/downloadExcel.do" }, method = { RequestMethod.POST })
	public ModelAndView downloadExcel(HttpServletRequest request, HttpServletResponse response, Locale locale,
			ExtHtttprequestParam param, LoginVO loginVo, ListOp gridParam) throws Exception {

		ModelAndView mv = null;

		// The navigator map built from the request and grid paging parameters is passed to the
		// service alongside the rows.
		NavigatorInfo navigatorInfo = new NavigatorInfo(param, gridParam, new String[0]);

		Map navigator = navigatorInfo.getParam();
		String xmlData = param.getP("xmlData");
		String pgmId = param.getP("pgmId");
		String fileName = param.getP("fileName");

		// Row limit from configuration, default 1000; larger results are sent as CSV instead of a
		// workbook.
		int maxRows = ConfigUtil.getIntValue("common.excel.maxRowsToCSV", 1000);
		logger.debug("excel.maxRowsToCSV " + String.valueOf(maxRows));

		List<Map<String, Object>> resultList = null;
		Object result = null;

		// Lowercased so "TRUE" or "True" also selects the posted-data path.
		String isExportData = ObjUtils.getSafeString(param.getP("isExportData")).toLowerCase();

		if ("true".equals(isExportData)) {
			// isExportData 가 true 일 경우에는 exportData 를 그대로 엑셀/CSV 변환용으로 사용한다.
			String exportData = param.getP("exportData");
			// exportData must be a JSON array of objects; each object becomes one row map.
			resultList = new ObjectMapper().readValue(exportData, TypeFactory.defaultInstance()
					.constructCollectionType(List.class, Map.class));
		} else {

			// Looks up the cached Ext Direct method description for the action bean name and
			// method name sent by the client.
			MethodInfo methodInfo = MethodInfoCache.INSTANCE.get(param.getP("extAction"), param
					.getP("extMethod"));

			Map<String, String> attributesMap = param.getParameterMap();
			Map<String, String> attributes = new HashMap<String, String>();

			for (Map.Entry<String, String> entry : attributesMap.entrySet()) {
				if (ObjUtils.isNotEmpty(entry.getValue())) {
					attributes.put(entry.getKey(), entry.getValue());
				} else {
					attributes.put(entry.getKey(), "");
				}
			}

			Object[] arguments = buildArguments(request, response, locale, methodInfo, param);

			// Invokes the method on the Spring bean named by extAction; its return value is cast
			// unchecked to a list of row maps, so a different return type fails here with
			// ClassCastException.
			result = ExtDirectSpringUtil.invoke(context, param.getP("extAction"), methodInfo, arguments);
			resultList = (List<Map<String, Object>>) result;

		}

		// Example with limit 1000: 1500 rows go to CSV, 800 rows to a workbook; a null result
		// reaches the Excel view with a null workbook.
		if (resultList == null || resultList.size() > maxRows) {
			if (resultList != null) {
				// The service receives the name with ".csv" appended, while the view receives the
				// bare fileName.
				StringBuffer sb = excelDownloadService.genCSV(xmlData, pgmId, navigator, resultList, loginVo, fileName
						+ ".csv");
				mv = ViewHelper.getCSVDownloadView(sb, fileName);
			} else {
				SXSSFWorkbook workbook = null;
				// The download name is fileName, with pgmId given as the ObjUtils.nvl alternative.
				mv = ViewHelper.getExcelDownloadView(workbook, ObjUtils.nvl(fileName, pgmId));
			}
		} else {
			SXSSFWorkbook workbook = excelDownloadService.genWorkBook(xmlData, pgmId, navigator, resultList, loginVo);
			mv = ViewHelper.getExcelDownloadView(workbook, ObjUtils.nvl(fileName, pgmId));
		}

		return mv;
	}

	private Object[] buildArguments(HttpServletRequest request, HttpServletResponse response, Locale locale,
			MethodInfo methodInfo, ExtHtttprequestParam paramAware) throws Exception {
		List<ParameterInfo> parameters = methodInfo.getParameters();
		Object[] objarray = null;

		if (!parameters.isEmpty()) {
			objarray = new Object[parameters.size()];

			for (int i = 0; i < parameters.size(); i++) {
				ParameterInfo parameter = parameters.get(i);
				if (parameter.isSupportedParameter()) {
					objarray[i] = SupportedParameters.resolveParameter(parameter.getType(), request, response, locale);

					logger.debug("############  parameters isSupportedParameter : " + ObjUtils.getSafeString(objarray[i]));

				} else {
					if (parameter.isHasRequestHeaderAnnotation()) {
						objarray[i] = parametersResolver.resolveRequestHeader(request, parameter);
						logger.debug("############  parameters isHasRequestHeaderAnnotation : "
								+ ObjUtils.getSafeString(objarray[i]));
					} else {
						Map<String, String> attributesMap = new HashMap<String, String>();
						String param = paramAware.getParameter("data");

						// The "data" request parameter is parsed as a JSON object; entries with
						// empty values are stored as "".
						HashMap<String, String> tempMap = new ObjectMapper().readValue(ObjUtils.getSafeString(param),
								HashMap.class);

						for (Map.Entry<String, String> entry : tempMap.entrySet()) {
							if (ObjUtils.isNotEmpty(entry.getValue())) {
								attributesMap.put(entry.getKey(), entry.getValue());
							} else {
								attributesMap.put(entry.getKey(), "");
							}
						}

						// Request parameters overwrite same-named entries from "data", except
						// xmlData and data themselves. Example: data {"DIV":"01"} with request
						// DIV=02 yields DIV=02. An empty request parameter is stored as "" under
						// any key, including xmlData and data.
						Map<String, String> paramValuesMap = paramAware.getParameterMap();
						for (Map.Entry<String, String> entry : paramValuesMap.entrySet()) {
							if (ObjUtils.isNotEmpty(entry.getValue())) {
								if (!"xmlData".equals(entry.getKey()) && !"data".equals(entry.getKey())) {
									attributesMap.put(entry.getKey(), entry.getValue());
								}
							} else {
								attributesMap.put(entry.getKey(), "");
							}
						}
						objarray[i] = attributesMap;

					}
				}
			}

		}
		return objarray;
	}

	/**
	 * Returns the posted data to the client as an Excel download under the given file name, with
	 * no service call.
	 */
	@RequestMapping(value = { "/download/echoExcel.do" }, method = { RequestMethod.POST })
	public ModelAndView downloadExcelSample(ExtHtttprequestParam param, @RequestParam("data") String data,
			@RequestParam("fileName") String fileName, HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		return ViewHelper.getExcelEchoView(data, fileName);
	}

}
