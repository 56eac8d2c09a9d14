/*
 * Contract that ExcelDownloadController finds by SERVICE_BEAN_ID to turn query rows into a
 * streaming XLSX workbook, or into CSV text when the rows exceed the controller's limit.
 */
package foren.unilite.com.excel;

import foren.framework.model.LoginVO;

import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public interface ExcelDownloadService {
	final static public String SERVICE_BEAN_ID = "forenExcelDownloadService";

	public SXSSFWorkbook genWorkBook(String xmlData, String pgmId,
			Map<String, Object> param, List<Map<String, Object>> resultList,
			LoginVO loginVo) throws Exception;
	
	public StringBuffer genCSV(String xmlData, String pgmId,
			Map<String, Object> param, List<Map<String, Object>> resultList,
			LoginVO loginVo, String fileName) throws Exception;
}
