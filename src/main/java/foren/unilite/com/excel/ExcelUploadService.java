/*
 * Contract for Excel upload handling: config lookup, job ID creation, sample and grid sample
 * generation, registration of custom XML configs, and parsing of workbooks into an
 * ExcelUploadResult. ExcelUploadController finds it by SERVICE_BEAN_ID and uses
 * parseUploadedExcel, genSample, getExcelConfig, genGridSample and configureCustomXml.
 */
package foren.unilite.com.excel;

import foren.unilite.com.excel.vo.ExcelUploadResult;
import foren.unilite.com.excel.vo.ExcelUploadWorkBookVO;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.web.multipart.MultipartFile;

public interface ExcelUploadService {

	final static public String SERVICE_BEAN_ID = "forenExcelUploadService";

	final static public String EXCEL_JOBID = "_EXCEL_JOBID";

	final static public String EXCEL_ROWNUM = "_EXCEL_ROWNUM";

	final static public String EXCEL_HAS_ERROR = "_EXCEL_HAS_ERROR";

	final static public String EXCEL_ERROR = "_EXCEL_ERROR";

	public ExcelUploadWorkBookVO getExcelConfig(String excelConfigName);

	public String makeExcelJobID();

	public Workbook genSample(String excelConfigName) throws Exception;

	public Workbook genSample(String excelConfigName, String extension)
			throws Exception;

	public String configureCustomXml(String excelConfig, String validateConfig,
			String pgmId) throws Exception;

	public Workbook genWorkBook(String excelConfigName,
			Map<String, List<Map<String, Object>>> data) throws Exception;

	public Workbook loadFromStream(InputStream is) throws Exception;

	public ExcelUploadResult parseWorkbook(Workbook wb, String excelConfigName,
			Map<String, Object> param) throws Exception;
	public ExcelUploadResult parseWorkbook(Workbook wb, String excelConfigName,
			Map<String, Object> param,boolean isDeAuto) throws Exception;
	
	public StringBuffer genExtExcelInfo(String extName);

	/**
	 * Declares only ExcelUploadException; the upload endpoint catches any exception and returns
	 * its message to the client.
	 */
	public ExcelUploadResult parseUploadedExcel(String excelConfigName, MultipartFile excelFile,
			Map<String, Object> param) throws ExcelUploadException;
	
	/**
	 * The returned map must contain "workbook" (a Workbook) and "fileName", which gridSamples
	 * reads to build the download.
	 */
	public Map<String, Object> genGridSample(String excelConfigName,
			String extension) throws Exception;
	
}
