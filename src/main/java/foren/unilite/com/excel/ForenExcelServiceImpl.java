/*
 * Keeps Excel upload definitions, read from XML files through a digester rule file, in a shared
 * synchronized map keyed by each workbook's name attribute, and re-reads an entry through
 * getExcelConfig when its file has changed. From those definitions it builds POI workbooks:
 * templates with a header row and sample rows, or sheets filled from caller data. It parses
 * uploaded workbooks into per-row maps with conversion and form validation errors.
 * parseUploadedExcel runs the whole upload: it parses the file, inserts each row through commonDao
 * and may then call a bean method chosen by the config. configureCustomXml turns JSON into
 * workbook and form XML files, writes them and loads them into this service and the form
 * validator.
 */
package foren.unilite.com.excel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import foren.framework.lib.XMLDigester;
import foren.framework.lib.calendar.LazyDate;
import foren.framework.model.FileInfoVO;
import foren.framework.utils.ConfigUtil;
import foren.framework.utils.FileUtil;
import foren.framework.utils.ObjUtils;
import foren.unilite.com.excel.support.ExcelUtil;
import foren.unilite.com.excel.vo.ExcelUploadFieldVO;
import foren.unilite.com.excel.vo.ExcelUploadResult;
import foren.unilite.com.excel.vo.ExcelUploadSheetVO;
import foren.unilite.com.excel.vo.ExcelUploadWorkBookVO;
import foren.unilite.com.service.impl.TlabAbstractServiceImpl;
import foren.unilite.com.validator.TlabFormValidatorService;
import foren.unilite.com.validator.ValidateResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service("forenExcelUploadService")
public class ForenExcelServiceImpl   extends TlabAbstractServiceImpl
						implements ExcelUploadService {

	private final Logger logger = LoggerFactory.getLogger(ForenExcelServiceImpl.class);

	/**
	 * Interval between file-change checks in milliseconds, taken from a setting in seconds; the
	 * default of 60 gives 60000.
	 */
	private static final int refreshIntervalMs = ConfigUtil.getIntValue("system.refreshCheckSecond", 60) * 1000;
	/**
	 * A single timestamp shared by all config names, so a check made for one name also delays the
	 * next check for every other name.
	 */
	private volatile long lastRefreshCheck = 0L;

	/**
	 * Keys come from the name attribute inside each XML file, not from the file name, so two files
	 * with the same name attribute overwrite each other.
	 */
	private Map<String, ExcelUploadWorkBookVO> configMap = Collections.synchronizedMap(new HashMap<String, ExcelUploadWorkBookVO>());
	private static final String excelConfigDir = FileUtil.getAbsoluteFileName("classpath:/foren/conf/excel/");
	private static final String formConfigDir = FileUtil.getAbsoluteFileName("classpath:/foren/conf/form/");
	private static final String digestRulesPath = excelConfigDir + "excelUploadDigestRules.xml";
	
	@Resource(name = "tlabFormValidatorService")
	private TlabFormValidatorService formValidatorService;

	/**
	 * Loads every .xml definition at construction; when the jboss.home.dir system property is set,
	 * the upload base path replaces the classpath folder. Any failure is only logged, so the bean
	 * still starts with whatever configs were loaded before the error.
	 */
	public ForenExcelServiceImpl() {


		try{
			String uploadDir = excelConfigDir + "upload";

			if(ObjUtils.isNotEmpty(System.getProperty("jboss.home.dir"))){
				uploadDir = ConfigUtil.getUploadBasePath("ExcelDownload")+"/upload/";
			}
			FileInfoVO[] fileList = FileUtil.getFileList(uploadDir, "xml");
			for (FileInfoVO fileInfo : fileList) {
				loadConfigFile( fileInfo.getFullFileName());
	        }

		}catch(Exception e){
			logger.debug("##############    files error :"
					+e.toString());
			logger.error(e.getMessage());
		}
	}

	/**
	 * Exceptions are logged, not thrown, so on a bad file the map keeps the previous entry for
	 * that name, if there was one.
	 */
	private void loadConfigFile( String filename){
		ExcelUploadWorkBookVO config = null;

		try {
			String rulesFile = digestRulesPath;

			if(ObjUtils.isNotEmpty(System.getProperty("jboss.home.dir"))){
				rulesFile = ConfigUtil.getUploadBasePath("ExcelDownload")+"/"+"excelUploadDigestRules.xml";
			}

			logger.debug("####  dtd file : " + rulesFile);
			config = (ExcelUploadWorkBookVO) XMLDigester.digest(filename, rulesFile);
			if (config != null) {
				FileInfoVO fileInfoVO = new FileInfoVO(new File(filename));
				// The file name and modification time are stored so getExcelConfig can later tell
				// whether the file changed.
				config.setCHK_FileName(fileInfoVO.getFullFileName());
				config.setCHK_LAST_DT(fileInfoVO.getLastModified());
				configMap.put(config.getName(), config);
			} else {
				logger.debug("Can not get Excel upload config named by "+ filename);
			}			
		} catch (Exception e) {
			logger.error("[" + filename + "] Validator Fomr Configuration Error !!!\n"+e.getMessage());
		}

	}

	/**
	 * The ID is the current time formatted as yyyyMMddHHmmss.SSS followed by a rounded random
	 * number from 0 to 10000 with no zero padding, so IDs can differ in length by up to four
	 * characters.
	 */
	@Override
	public String makeExcelJobID(){
		StringBuffer _sb = new StringBuffer(20);
		_sb.append(new DateTime().toString("yyyyMMddHHmmss.SSS"));
		_sb.append(Math.round(Math.random() * 10000));
		return _sb.toString();
	}

	/**
	 * 설정 이름에 해당하는 엑셀 업로드 설정을 반환한다.
	 * 설정 파일이 변경되었으면 다시 읽어 들인다.
	 * 
	 * @param configName 설정 이름
	 * @return 엑셀 업로드 설정, 없으면 null
	 */
	@Override
	public ExcelUploadWorkBookVO getExcelConfig(String configName) {
		// Only configs already in the map are checked for changes, so a file that failed at
		// startup is never picked up here.
		ExcelUploadWorkBookVO excelConfig = configMap.get(configName);
		if (excelConfig != null) {
			long now = LazyDate.now().getTime();
			// Because lastRefreshCheck starts at 0, the first call always checks; after that, with
			// a 60000 ms interval, a call 30 seconds later skips the file check.
			if (now - lastRefreshCheck > refreshIntervalMs) {
				lastRefreshCheck = now;
				FileInfoVO currentFile = new FileInfoVO(new File(excelConfig.getCHK_FileName()));
				// The entry is reloaded only when the file on disk is newer than the stored time.
				// The map is read again afterwards because loadConfigFile replaces the entry; if
				// the file's name attribute changed, the new config goes under the new key and the
				// old entry is returned.
				if (excelConfig.getCHK_LAST_DT() < currentFile.getLastModified()) {
					loadConfigFile(currentFile.getFullFileName());
					excelConfig = configMap.get(configName);
				}
			}

		}
		return excelConfig;
	}

	/**
	 * 엑셀 업로드 설정정보를 이용해 엑셀 템플릿 파일을 생성한다.
	 * 
	 * @param configName 설정 이름
	 * @return 생성된 워크북
	 * @throws Exception
	 */
	@Override
	public Workbook genSample(String configName) throws Exception {
		// The file format comes from the excel.fileFormat setting and defaults to xlsx.
		return genSample(configName, ConfigUtil.getString("excel.fileFormat", "xlsx"));
	}

	/**
	 * 엑셀 업로드 설정정보를 이용해 엑셀 템플릿 파일을 생성한다.
	 * 
	 * @param configName 설정 이름
	 * @param fileFormat 파일 형식
	 * @return 생성된 워크북
	 * @throws Exception
	 */
	@Override
	public Workbook genSample(String configName, String fileFormat) throws Exception {
		// Reads the map directly and skips the refresh check that getExcelConfig does. For an
		// unknown name the result is an empty workbook.
		ExcelUploadWorkBookVO config = configMap.get(configName);
		Workbook wb = ExcelUtil.createWorkbook(fileFormat);

		if (config != null) {
			logger.debug("Genarate Excel Sample File of Config : {} ", configName);

			for (ExcelUploadSheetVO sheetDef : config.getSheetList()) {
				logger.debug(" >> " + sheetDef.getName());

				Sheet sheet = wb.createSheet(sheetDef.getName());

				short colNum;
				short rowNum = 0;

				// Row 0 holds the headers and rows 1 to sampleSize hold the samples; each cell's
				// column comes from the field's col value, not from its position in the list.
				Row row = sheet.createRow(rowNum++);

				List<ExcelUploadFieldVO> fields = sheetDef.getFieldList();
				for (ExcelUploadFieldVO f : fields) {
					colNum = f.getCol();
					Cell cell = row.createCell(colNum);
					ExcelUtil.setHeaderCell(wb,sheet,cell, f);
				}

				for (int ii = 0; ii < sheetDef.getSampleSize(); ii++) {
					row = sheet.createRow(rowNum++);
					for (ExcelUploadFieldVO f : fields) {
						colNum = f.getCol();
						Cell cell = row.createCell(colNum);
						// Sample row ii takes the ii-th sample of every field.
						ExcelUtil.setDataCell(wb, cell, f, f.getSample(ii));
					}
				}
				ExcelUtil.autoSizeColumns(sheet);
			}

		} else {
			logger.error("Can't find Excell configuration at {}{}.xml" + configName + ".xml");
		}
		return wb;
	}

	@Override
	public Workbook genWorkBook(String configName, Map<String, List<Map<String,Object>>> sheetData) throws Exception {
		ExcelUploadWorkBookVO config = configMap.get(configName);
		// No format argument is passed, so the format is whatever createWorkbook() produces by
		// default.
		Workbook wb = ExcelUtil.createWorkbook();

		if (config != null && sheetData != null) {

			for (ExcelUploadSheetVO sheetDef : config.getSheetList()) {
				logger.debug(" >> "
						+ sheetDef.getName());

				Sheet sheet = wb.createSheet(sheetDef.getName());

				short colNum;
				short rowNum = 0;

				// 필드 요약 정보 생성
				Row row = sheet.createRow(rowNum++);
				List<ExcelUploadFieldVO> fields = sheetDef.getFieldList();
				for (ExcelUploadFieldVO f : fields) {
					colNum = f.getCol();
					Cell cell = row.createCell(colNum);
					ExcelUtil.setHeaderCell(wb,sheet,cell, f);
				}

				// 실제 데이터 출력
				List<Map<String, Object>> datalist = sheetData.get(sheetDef.getName());
				if (datalist != null) {
					for (Map<String, Object> data : datalist) {
						row = sheet.createRow(rowNum++);
						for (ExcelUploadFieldVO f : fields) {
							colNum = f.getCol();
							Cell cell = row.createCell(colNum);
							// Every value is turned into a string before setDataCell handles it.
							ExcelUtil.setDataCell(wb, cell, f, ObjUtils.getSafeString(data.get(f.getName())));
						}
					}
				}
				ExcelUtil.autoSizeColumns(sheet);
			}
		} else {
			logger.error(" Excel Config : {} is null or data is null ", configName);
		}
		return wb;
	}

	@Override
	public Workbook loadFromStream(InputStream is) throws Exception{
		// WorkbookFactory works out the file format from the stream contents.
		return WorkbookFactory.create(is);
	}

	@Override
	public ExcelUploadResult parseWorkbook(Workbook wb, String programID, Map<String, Object> defaultValues) throws Exception {
		// Passing false means rows with errors are left out of the sheet data.
		return parseWorkbook(wb, programID, defaultValues, false);
	}

	@Override
	public ExcelUploadResult parseWorkbook(Workbook wb, String configName, Map<String, Object> defaultValues, boolean includeError) throws Exception {
		// Returns null for an unknown config name; callers have to handle that.
		ExcelUploadWorkBookVO config = configMap.get(configName);
		
		if(config==null){
			logger.error("Could not find config file named {}.", configName);
			return null;
		}

		List<ExcelUploadSheetVO> sheetList = config.getSheetList();
		ExcelUploadResult result = new ExcelUploadResult(config);

		int errorCnt = 0;

		for (ExcelUploadSheetVO sheetInfo : sheetList) {
			// Sheets are matched by name. A missing sheet is recorded as a file error and the
			// remaining sheets are still processed.
			Sheet sheet = wb.getSheet(sheetInfo.getName());
			if (sheet != null) {
				String checkColumn = sheetInfo.getCheckColumn();
				List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
				boolean abort = false;
				// The POI row iterator visits only rows that exist in the file, so fully blank
				// rows never reach this loop.
				for (Iterator<Row> rit = sheet.iterator(); rit.hasNext();) {
					// A fresh result per row keeps each row's conversion and validation errors
					// separate.
					ValidateResult errSheet = new ValidateResult();
					Row row = rit.next();

					// getRowNum is zero-based, so a startRow of 1 skips only the header row 0.
					if (row.getRowNum() >= sheetInfo.getStartRow()) { // 설정정보에 정의된 시작행부터 처리

						boolean hasError = false;
						
						Map<String, Object> values = new HashMap<String, Object>();
						values.put("_EXCEL_ROWNUM", row.getRowNum());
						for (ExcelUploadFieldVO field : sheetInfo.getFieldList()) {
							// Conversion errors are recorded and the field's value stays null; the
							// row keeps going so that all of its errors are collected.
							Cell cell = row.getCell(field.getCol());
							Object cellContent = null;
							try{
								cellContent = ExcelUtil.getCellContents(cell, field);
							}catch(Exception e){
								logger.error("Error !!! {}", e);
								errSheet.addError(sheetInfo.getName(), "["+field.getCol()+"."+field.getTitleDisp()+"] "+e.getMessage());
							}

							// 필수 컬럼이 비어 있으면 이 시트의 처리를 중단한다.
							if (checkColumn.equals( field.getName() ) && ObjUtils.isEmpty(cellContent) ) {
								abort = true;
							}

							if(!abort){
								values.put(field.getName(), cellContent);
							}
						}
						// Defaults are added after the cell values, so a default with the same key
						// as a field overwrites that cell's value.
						values.putAll(defaultValues);
						if(abort){
							break;
						}
						
						// check Errors
						String formID = sheetInfo.getValidateFormName();
						
						if(formID != null){
							// The validator adds its errors to the same per-row result that
							// already holds any conversion errors.
							formValidatorService.validate(formID, errSheet, values);
						}
						// cell conversion errors count also on a sheet without a validate form
						if(errSheet.hasErrors()){
							hasError = true;
							values.put("_EXCEL_HAS_ERROR", "Y");
							values.put("_EXCEL_ERROR", errSheet.getErrorString());
							errSheet.setRowNum(row.getRowNum());
							// errorCnt counts across all sheets. Once 11 error rows have been
							// seen, the current sheet stops, and each later sheet processes at
							// most one row before the check below breaks again.
							errorCnt++;
							result.addErrors(sheetInfo.getName(), errSheet);
						}

						if (includeError || !hasError)
							dataList.add(values);

						if(errorCnt > 10) break; // 오류가 10건을 넘으면 중단

					}
					// Sheet data is registered inside the row loop, so a sheet without any rows
					// gets no addSheetData call at all.
					result.addSheetData(sheetInfo.getName(), dataList);
				}
			} else {
				String message="Can not found sheet named "+sheetInfo.getName()+" in this file.";
				result.addFileError(message);
				logger.error(message);
			}
		}
		return result;
	}

	@Override
	public StringBuffer genExtExcelInfo(String configID) {
		Map<String, Object> excelInfoMap = new HashMap<String, Object>();
	    
		// Goes through getExcelConfig so the change check applies. The JSON holds workBookName
		// and, when sheets are defined, a sheetNames list.
		ExcelUploadWorkBookVO config = getExcelConfig(configID);
		
		excelInfoMap.put("workBookName", config.getName());
		
		List<ExcelUploadSheetVO> sheetList = config.getSheetList();
		if (sheetList != null) {
			List<String> sheetNames = new ArrayList<String>();
			for (ExcelUploadSheetVO sheetInfo : sheetList) {
				sheetNames.add(sheetInfo.getName());
			}
			excelInfoMap.put("sheetNames", sheetNames);
		}
		
		return ObjUtils.toJsonStr(excelInfoMap);
	}

	@Override
	public ExcelUploadResult parseUploadedExcel(String programId, MultipartFile file, Map<String, Object> addReginfo ) throws ExcelUploadException {
		Workbook wb = null;
		ExcelUploadResult excelResult = null;
		if (file != null && !file.isEmpty()) {
			logger.debug("File1 Name : "+ file.getName());
			logger.debug("File1 Bytes: "+ file.getSize());
			try (InputStream fileStream = file.getInputStream()) {
				wb = this.loadFromStream(fileStream);
			} catch (Exception e) {
				logger.error(e.getMessage());
				throw new ExcelUploadException(e.getMessage());
			}

			
			// Workbook → 검증 → DTO 생성(생성하면서 검증?) → 저장 처리 서비스 호출 → 에러처리
			try {
				String jobID = makeExcelJobID();
				// The job ID is put into the caller's map, which is then used as the defaults for
				// every row, so each inserted row and the validate service both receive the same
				// ID.
				addReginfo.put("_EXCEL_JOBID", jobID);
				// includeError is true, so rows with errors are still inserted, marked with
				// _EXCEL_HAS_ERROR and _EXCEL_ERROR.
				excelResult = parseWorkbook(wb, programId, addReginfo, true);
				
				excelResult.setJobID(jobID);
				
				for(String sheetName :excelResult.getSheetNames()){
					
					ExcelUploadSheetVO  sheetInfo = excelResult.getConfig().getSheetInfo(sheetName);
					
					List<Map> dataList = excelResult.getSheetData(sheetName);
					for(Map rowData : dataList){
						// Each row is inserted with the sheet's SQL id when one is configured;
						// otherwise it is only logged.
						if(ObjUtils.isNotEmpty(sheetInfo.getSqlId())){
							commonDao.insert(sheetInfo.getSqlId(), rowData);
						}else{
							logger.debug("Data:{}", rowData);
						}
					}			
				}
				// The value has the form beanName.methodName, for example "sampleService.check",
				// which looks up bean sampleService and calls its method check(String, Map) with
				// the job ID and the caller's map.
				String validateService = configMap.get(programId).getValidateService();
				if(ObjUtils.isNotEmpty(validateService)){
					// "빈이름.메소드명" 형식
					String serviceSplit[] =  validateService.split("\\.");
					
					if(serviceSplit.length < 2){
						throw new Exception("Can not find "+validateService+" service.!!!");
					}
					Object serviceBean = ObjUtils.getBean(serviceSplit[0]);
					Class clazz = serviceBean.getClass();
					
					Class<?>[] paramTypes = {String.class, Map.class };
					// getDeclaredMethod finds only methods declared on the bean's own runtime
					// class, with exactly the parameters (String, Map).
					Method method = clazz.getDeclaredMethod( serviceSplit[1], paramTypes);
					method.invoke(serviceBean, jobID, addReginfo);
					logger.debug("serviceID : {} / {}" , serviceSplit[0], serviceSplit[1]);
					
				}
				logger.debug("Errors:{}", excelResult.getValidateResults());
				
			} catch (Exception e) {
				logger.error("Exception: {}", e);
				throw new ExcelUploadException(e.getMessage());
			}
		}
		return excelResult;
	}
	
	/**
	 * Builds baseDir/name.xml and throws when the canonical path falls outside baseDir; a name
	 * like "../other" resolves one level up and is rejected.
	 */
	private static File configFileIn(File baseDir, String name) throws IOException {
		File file = new File(baseDir.getAbsolutePath() + "/" + name + ".xml");
		if (!file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
			throw new IOException("Invalid config name: " + name);
		}
		return file;
	}

	/**
	 * Ampersands are replaced first so the entities added by later replacements are not escaped
	 * again; a null value becomes the text "null".
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * Expects JSON with workbook attributes at the top level and a single "sheet" object holding a
	 * "fields" list. Returns a map with the XML under XMLConfig and the workbook name under
	 * workBookId.
	 */
	private  Map  buildWorkBookXml(String json) throws Exception{
		
		Map result = new HashMap<String, Object>();
	
		logger.debug(json);
		ObjectMapper jacksonMapper = new ObjectMapper() ;
		
		Map map = jacksonMapper.readValue(json,  new TypeReference<HashMap<String, Object>>(){});
		
		Map sheetMap = (Map)map.get("sheet");
		
		
		List fieldList = (List)sheetMap.get("fields");
		String key;
		Object value;
		
		StringBuffer sb = new StringBuffer() ;
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"  ?>");
		sb.append("<!DOCTYPE excelDownload PUBLIC  \"-//TLab//DTD excep upload config XML V1.0//EN\" \"../excel-upload.dtd\">");
		sb.append("<workBook ");

		// Attribute order follows HashMap iteration, not the order of the JSON.
		for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) map.entrySet()) { 

			 key = entry.getKey();
			 value = entry.getValue();

			 if(!("sheet".equals(key)) && !("fields".equals(key))) {
				 if("name".equals(key)) {
					 sb.append(key+"=\""+escapeXml(value)+"\"  ");
					 // The name attribute is also returned so the caller can report which map key
					 // the loaded config will use.
					 result.put("workBookId", value);
				 } else {
					 sb.append(key+"=\""+escapeXml(value)+"\"  ");
				 }
			 } 
		} 
		
		sb.append(" > ");
		sb.append("<sheet ");
		
		for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) sheetMap.entrySet()) { 

			 key = entry.getKey();
			 value = entry.getValue();

			 if(!("fields".equals(key))) {
				 sb.append(key+"=\""+escapeXml(value)+"\"  ");
			 } 
			
		} 

		sb.append(" > ");
		
		
		// Each field's col attribute is its position in the JSON list, counted from 0, so the
		// first field maps to column A.
		int idx=0;
		for (Map l : (List<Map>)fieldList) {

			sb.append("<field col=\""+String.valueOf(idx)+"\" ");
			idx++;
			for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) l.entrySet()) { 

				 key = entry.getKey();
				 value = entry.getValue();
				 
				 // Samples and comments become child elements instead of attributes.
				 if(!("samples".equals(key)) && !("comments".equals(key)) ) {
					 sb.append(key+"=\""+escapeXml(value)+"\"  ");
				 }
			} 
			
			sb.append(" > ");
			
			if(ObjUtils.isNotEmpty(l.get("comments"))) {
				sb.append("<comments>"+escapeXml(l.get("comments"))+"</comments>");
			}
			
			if(ObjUtils.isNotEmpty(l.get("samples"))) {
				 List samples = (List)l.get("samples");
				 sb.append("<samples>");
				 
				 for(String samp : (List<String>)samples) {
					 sb.append("<sample>"+escapeXml(samp)+"</sample>");
				 }
				 sb.append("</samples>");
			}
			sb.append("</field>");
			
		}
	
		
		sb.append("</sheet>");
			
		sb.append("</workBook>");
		
		
		
		logger.debug(sb.toString());
		result.put("XMLConfig",  sb.toString());
		return result;
	}

	
	
	/**
	 * Top-level keys other than fields become form attributes, and every key of each field becomes
	 * an attribute of a self-closing field element.
	 */
	private  String  buildFormXml(String json) throws Exception{
		
		logger.debug(json);
		
		ObjectMapper jacksonMapper = new ObjectMapper() ;
		
		Map map = jacksonMapper.readValue(json,  new TypeReference<HashMap<String, Object>>(){});
		
		List fieldList = (List)map.get("fields");
		String key;
		Object value;
		
		StringBuffer sb = new StringBuffer() ;
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"  ?>");
		sb.append("<!DOCTYPE maf-resource PUBLIC  \"-//TLab//DTD maf-command config XML V1.0//EN\" \"../UniliteModelConfiguration.dtd\">");
		sb.append("<form ");

		for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) map.entrySet()) { 

			 key = entry.getKey();
			 value = entry.getValue();

			 if(!("fields".equals(key))) {
				 sb.append(key+"=\""+escapeXml(value)+"\"  ");
			 } 
		} 
		
		sb.append(" > ");
		

		for (Map l : (List<Map>)fieldList) {

			sb.append("<field ");
			for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) l.entrySet()) { 

				 key = entry.getKey();
				 value = entry.getValue();
				 
					 sb.append(key+"=\""+escapeXml(value)+"\"  ");
			} 
			sb.append(" /> ");
		}
			sb.append("</form>");
		
		logger.debug(sb.toString());
		return sb.toString();
	}

	
	@Override
	public String configureCustomXml(String jsonWorkbook,
			String jsonForm, String pgmId) throws Exception {
		
		// Both XML strings are built before any file is written, so malformed JSON fails without
		// touching disk.
		Map returnWorkbookInfo = buildWorkBookXml(jsonWorkbook);
		String workbookXml =  ObjUtils.getSafeString(returnWorkbookInfo.get("XMLConfig"));
		
		
		String formXml = buildFormXml(jsonForm);
		
			try {
				
				
				// the folders that the constructor and the form service read the configs from
				String uploadDir = excelConfigDir + "upload";
				String formDir = formConfigDir + "forms";
				// These folders match the ones the constructor scans, so the written file is also
				// found after a restart; mkdir creates only the last folder level.
				if(ObjUtils.isNotEmpty(System.getProperty("jboss.home.dir"))){
					uploadDir = ConfigUtil.getUploadBasePath("ExcelDownload")+"/upload/";
					formDir = ConfigUtil.getUploadBasePath("ExcelDownload")+"/upload/form/forms";
				}
				java.io.File checkDir = new java.io.File(uploadDir);
				
				if(!checkDir.exists()){
					checkDir.mkdir();
				}
				  
				// pgmId names the file, but the map key comes from the JSON name attribute.
				// parseUploadedExcel looks configs up by program id, so the two must be equal for
				// an upload to find this config.
				java.io.File file = configFileIn(checkDir, pgmId);   
				
				logger.debug("####  Config workbook pgmId.xml  : "+checkDir.getAbsolutePath()+"/"+pgmId+".xml");
				
				FileOutputStream fos = new FileOutputStream(file);   
				try {
					fos.write(workbookXml.getBytes("UTF-8"));

					fos.flush();
				} finally {
					fos.close();
				}
				
				
				// loadConfigFile only logs its failures, so a workbook XML the digester rejects
				// does not stop the form file from being written.
				loadConfigFile(file.getAbsolutePath());   
				
				
				
				java.io.File checkDir2 = new java.io.File(formDir);
				
				if(!checkDir2.exists()){
					checkDir2.mkdir();
				}
				  
				java.io.File file2 = configFileIn(checkDir2, pgmId);   
				
				logger.debug("####  Config validateForm pgmId.xml  : "+checkDir2.getAbsolutePath()+"/"+pgmId+".xml");
				
				FileOutputStream fos2 = new FileOutputStream(file2);   
				try {
					fos2.write(formXml.getBytes("UTF-8"));

					fos2.flush();
				} finally {
					fos2.close();
				}
				
				// If this step fails, the workbook file written above stays on disk and stays
				// loaded.
				formValidatorService.loadNewConfig(file2.getAbsolutePath());
				
			} catch (Exception e) {
				
				logger.error("["+pgmId + "]  Excel Configuration Error !!!\n"+e.getMessage());
				throw e;
			}
		
		// Returns the workbook name that the new config is stored under.
		return  ObjUtils.getSafeString(returnWorkbookInfo.get("workBookId"));
		
	}


	/**
	 * grid 설정 파일을 이용해 엑셀 샘플 워크북을 생성한다.
	 * 
	 * @param configName 설정 이름
	 * @param fileFormat 파일 형식
	 * @return fileName, workbook 을 담은 맵
	 * @throws Exception
	 */
	@Override
	public Map<String, Object> genGridSample(String configName, String fileFormat) throws Exception {
		
	// Reads the definition fresh from the grid folder on each call and does not store it in the
	// shared map. A missing or unreadable file is only logged and yields an empty result map.
	Map<String, Object> result = new HashMap<String, Object>();	
	ExcelUploadWorkBookVO config = null;
	
	try{
		String gridConfigDir = FileUtil.getAbsoluteFileName("classpath:/foren/conf/excel/grid/");
		FileInfoVO xmlFile = new FileInfoVO(configFileIn(new File(gridConfigDir), configName));
		
	
	
				logger.debug("####  dtd file genGridSample : " + digestRulesPath);
				
				config = (ExcelUploadWorkBookVO) XMLDigester.digest(
						xmlFile.getFullFileName(), digestRulesPath);
				if (config != null) {
					config.setCHK_FileName(xmlFile.getFullFileName());
					config.setCHK_LAST_DT(xmlFile.getLastModified());
				} else {
					logger.debug("Can not get Excel upload config named by "+ xmlFile.getFilename());
				}

	}catch(Exception e){
		logger.debug("##############    files error :"
				+e.toString());
		logger.error(e.getMessage());
	}
	
	

	Workbook wb = ExcelUtil.createWorkbook(fileFormat);

	if (config != null) {

		for (ExcelUploadSheetVO sheetDef : config.getSheetList()) {
			logger.debug(" >> " + sheetDef.getName());
				
			Sheet sheet = wb.createSheet(sheetDef.getName());

			short colNum;
			short rowNum = 0;

			Row row = sheet.createRow(rowNum++);

			List<ExcelUploadFieldVO> fields = sheetDef.getFieldList();
			for (ExcelUploadFieldVO f : fields) {
				colNum = f.getCol();
				Cell cell = row.createCell(colNum);
				ExcelUtil.setHeaderCell(wb, sheet, cell, f);
			}

			for (int ii = 0; ii < sheetDef.getSampleSize(); ii++) {
				row = sheet.createRow(rowNum++);
				for (ExcelUploadFieldVO f : fields) {
					colNum = f.getCol();
					Cell cell = row.createCell(colNum);
					ExcelUtil.setDataCell(wb, cell, f, f.getSample(ii));
				}
			}
			ExcelUtil.autoSizeColumns(sheet);
			
			// The description serves as the file name. Both keys are set inside the sheet loop, so
			// a config with no sheets returns an empty map.
			result.put("fileName", config.getDesc());
			result.put("workbook", wb);
			
		}

	} else {
		logger.error("Can't find Excell configuration at {}{}.xml" + configName + ".xml");
	}
	return result;
}



}
