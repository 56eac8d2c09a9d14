/*
 * Web entry points for Excel upload. upload passes the multipart file, config name and all request
 * parameters to ExcelUploadService.parseUploadedExcel. It replies with a JSON-RPC style map that
 * holds either the job ID or the error message. The sample endpoints ask the service for a
 * template workbook and return it as a download. customConfig registers a client-supplied
 * configuration and returns its generated id as JSON.
 */
package foren.unilite.com.excel;

import foren.framework.logging.InjectLogger;
import foren.framework.model.ExtHtttprequestParam;
import foren.framework.model.LoginVO;
import foren.framework.utils.ConfigUtil;
import foren.framework.web.view.ViewHelper;
import foren.unilite.com.excel.vo.ExcelUploadResult;
import foren.unilite.com.excel.vo.ExcelUploadWorkBookVO;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ExcelUploadController {

	@InjectLogger
	private Logger logger;

	@Resource(name = ExcelUploadService.SERVICE_BEAN_ID)
	private ExcelUploadService excelUploadService;

	@RequestMapping(value = { "/excel/upload.do" })
	public ModelAndView upload(
			@RequestParam(value = "excelFile") MultipartFile excelFile,
			@RequestParam(value = "excelConfigName") String excelConfigName,
			ModelMap modelMap, LoginVO loginVO,
			ExtHtttprequestParam extHtttprequestParam,
			HttpServletResponse response) throws Exception {

		Map<String, Object> jsonResponse = new HashMap<String, Object>();
		// The reply always carries jsonrpc "2.0"; success plus jobID or msg are added below.
		jsonResponse.put("jsonrpc", "2.0");

		Map<String, Object> param = extHtttprequestParam.getParameterMap();

		try {
			ExcelUploadResult result = excelUploadService.parseUploadedExcel(
					excelConfigName, excelFile, param);
			jsonResponse.put("success", true);
			jsonResponse.put("jobID", result.getJobID());
		} catch (Exception e) {
			jsonResponse.put("msg", e.getMessage());
			jsonResponse.put("success", false);
		}

		ModelAndView mv = null;
		// A non-empty servers[@domain] setting selects the JavaScript-object view; otherwise plain
		// JSON is returned.
		boolean isWas = !"".equals(ConfigUtil.getString("servers[@domain]", ""));

		if (isWas) {
			mv = ViewHelper.getJsObjectView(jsonResponse);
		} else {
			mv = ViewHelper.getJsonView(jsonResponse);
		}
		return mv;
	}

	@RequestMapping(value = { "/excel/samples/{excelConfigName}" })
	public ModelAndView main(
			@PathVariable("excelConfigName") String excelConfigName,
			@RequestParam(value = "type", required = false) String extension,
			ModelMap modelMap, HttpServletRequest request) throws Exception {

		logger.debug("##########  EXCEL_CONFIG_NAME " + excelConfigName);

		// extension is optional and passed through as given, possibly null.
		Workbook wb_result = excelUploadService.genSample(excelConfigName,
				extension);

		ExcelUploadWorkBookVO excelConfig = excelUploadService
				.getExcelConfig(excelConfigName);

		// The download name is the config's description plus "Sample", e.g. "Items" becomes
		// "ItemsSample".
		return ViewHelper.getExcelDownloadView(wb_result, excelConfig
				.getDesc()
				+ "Sample");
	}

	@RequestMapping(value = { "/excel/samples/grid/{excelConfigName}" })
	public ModelAndView gridSamples(
			@PathVariable("excelConfigName") String excelConfigName,
			@RequestParam(value = "type", required = false) String extension,
			ModelMap modelMap, HttpServletRequest request) throws Exception {

		Map<String, Object> nRetMap = excelUploadService.genGridSample(
				excelConfigName, extension);

		// The service result must hold the workbook under "workbook" and the base name under
		// "fileName".
		return ViewHelper.getExcelDownloadView((Workbook) nRetMap
				.get("workbook"), nRetMap.get("fileName") + "Sample");
	}

	@RequestMapping(value = { "/excel/customConfig.do" })
	public ModelAndView customConfig(
			@RequestParam(value = "excelConfig") String excelConfig,
			@RequestParam(value = "validateConfig") String validateConfig,
			@RequestParam(value = "pgmId") String pgmId,
			@RequestParam(value = "type", required = false) String extension,
			ModelMap modelMap, HttpServletRequest request) throws Exception {

		logger.debug("####  EXCEL_CONFIG " + excelConfig);

		logger.debug("####  VALIDATE_CONFIG " + validateConfig);

		String configId = excelUploadService.configureCustomXml(excelConfig,
				validateConfig, pgmId);

		Map<String, Object> map_result = new HashMap<String, Object>();
		map_result.put("configId", configId);

		return ViewHelper.getJsonView(map_result);
	}

}
