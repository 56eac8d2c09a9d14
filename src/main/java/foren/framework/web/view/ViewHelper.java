package foren.framework.web.view;

import foren.framework.model.ExtHtttprequestParam;
import foren.framework.model.NavigatorInfo;
import foren.framework.web.crystalreport.CrystalReportFactory;
import foren.framework.web.jasperreport.JasperFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.web.servlet.ModelAndView;

/**
 * Static factories that put a payload into a model map and name the view that renders it.
 */
public class ViewHelper {
	
	private static final Log 	log 				= LogFactory.getLog( ViewHelper.class );
	
	/**
	 * These strings become ModelAndView view names. Changing one changes which view resolves the
	 * result.
	 */
	public static final String 	JSON_VIEW_NAME 					= "jsonViewResolver";
	public static final String	JSONP_VIEW_NAME					= "jsonPViewResolver";
	public static final String	XML_VIEW_NAME					= "xmlViewResolver";	
	public static final String 	JQGRID_VIEW_NAME 				= "jqGridViewResolver";
	public static final String 	EXTJSGRID_VIEW_NAME 			= "extJSGridViewResolver";	
	public static final String 	FILE_DOWNLOAD_VIEW_NAME 		= "fileDownloadViewResolver";
	public static final String 	EXCEL_DOWNLOAD_VIEW_NAME 		= "excelDownloadViewResolver";
	public static final String	CSV_DOWNLOAD_VIEW_NAME			= "csvDownloadViewResolver";
	public static final String	EXCEL_ECHO_VIEW_NAME			= "excelEchoViewResolver";
	public static final String 	IMAGE_DOWNLOAD_VIEW_NAME 		= "imageViewResolver";
	public static final String 	TREE_VIEW_NAME 					= "dynaTreeViewResolver";
	public static final String	JASPER_VIEW_NAME				= "jasperViewResolver";
	public static final String	JS_OBJECT_VIEW_NAME				= "jsObjectViewResolver";
	public static final String	CRYSTALREPORT_VIEW_NAME			= "crystalReportViewResolver";

	/**
	 * JasperReport View 형태로 ModelAndView를 생성한다.
	 * @param factory
	 * @return ModelAndView 객체 
	 */
	public static ModelAndView getJasperView( JasperFactory factory ) {
		Map<String, Object> model 	= new HashMap<String, Object>();
		// The Jasper factory goes under PARAM_KEY, unlike the other views, which use
		// DATA_SOURCE_KEY.
		model.put( ViewerSupport.PARAM_KEY, factory );
		return new ModelAndView( JASPER_VIEW_NAME, model );
	}
	
	/**
	 * jQgrid View 형태로 ModelAndView를 생성한다.
	 * @param 	info
	 * @return 	ModelAndView로 rewrite된 객체
	 */
	public static ModelAndView getJqGridView( NavigatorInfo info ) {
		// sync() runs before any getter, so the paging values read below reflect its result.
		info.sync();
		
		Map<String, Object> 	model 	= new HashMap<String, Object>();
		// The map uses the jqGrid reader keys page, records, total and rows.
		model.put("page",         info.getPageNo() 	);
		model.put("records",      info.getTotalCnt() );
		model.put("total",        info.getPageCount());
		model.put("rows",         info.getList()	 );
		model.put("LISTOPVALUE",  info.getListOpValue());
		return new ModelAndView( JQGRID_VIEW_NAME, model );
	}

	/**
	 * extJS grid View 형태로 ModelAndView를 생성한다.
	 * @param 	info
	 * @param 	param
	 * @return	ModelAndView로 rewrite된 객체 
	 */
	public static ModelAndView getExtJSGridView( NavigatorInfo info, ExtHtttprequestParam param ) {
		
		info.sync();
		
		Map<String, Object> 	model 	= new HashMap<String, Object>();
		
		model.put("success",  true 				);
		model.put("total",    info.getTotalCnt() );
		model.put("records",  info.getList() 	);
		// action, method and tid are copied from the request parameters into the response.
		model.put("action",   param.getP("action"));
		model.put("method",   param.getP("method"));
		model.put("tid",      param.getP("tid")	);
		
		return new ModelAndView( EXTJSGRID_VIEW_NAME, model );
	}
	
	/**
	 * Json View 형태로 ModelAndView를 생성한다.
	 * @param o
	 * @return ModelAndView로 rewrite된 객체 
	 */
	public static ModelAndView getJsonView( Object o ) {
		Map<String, Object> 	model 	= new HashMap<String, Object>();
		model.put( ViewerSupport.DATA_SOURCE_KEY, o );
		return new ModelAndView( JSON_VIEW_NAME, model );
	}

	/**
	 * JsonP View 형태로 ModelAndView를 생성한다.
	 * @param o
	 * @return ModelAndView로 rewrite된 객체
	 */
	public static ModelAndView getJsonPView( Object o ) {
		Map<String, Object> 	model 	= new HashMap<String, Object>();
		model.put( ViewerSupport.DATA_SOURCE_KEY, o );
		return new ModelAndView( JSONP_VIEW_NAME, model );
	}
	
	/**
	 * 파일 다운로드 View 형태로 ModelAndView를 생성한다.
	 * @param file
	 * @return ModelAndView로 rewrite된 객체 
	 */
	public static ModelAndView getFileDownloadView( FileDownloadInfo file ) {
		Map<String, Object> model = new HashMap<String, Object>();
		model.put( ViewerSupport.DATA_SOURCE_KEY, file );
		log.debug( " >>> " + file );
		return new ModelAndView( FILE_DOWNLOAD_VIEW_NAME, model );	
	}
	/**
	 * 리포팅 서비스 보고서로 View 형태로 ModelAndView를 생성한다.
	 * @param crystalReportFactory
	 * @return ModelAndView로 rewrite된 객체
	 */
	public static ModelAndView getCrystalReportView( CrystalReportFactory crystalReportFactory ) {
		Map<String, Object> model = new HashMap<String, Object>();
		model.put( ViewerSupport.DATA_SOURCE_KEY, crystalReportFactory );
		log.debug( " >>> " + crystalReportFactory );
		return new ModelAndView( CRYSTALREPORT_VIEW_NAME, model );	
	}
	/**
	 * Crystal Report View 형태로 ModelAndView를 생성하고, 응답은 오류 페이지로 Redirect 한다.
	 * @param crystalReportFactory
	 * @param res
	 * @return ModelAndView로 rewrite된 객체
	 */
	public static ModelAndView getCrystalReportView( CrystalReportFactory crystalReportFactory, HttpServletResponse res ) throws IOException {
		Map<String, Object> model = new HashMap<String, Object>();
		model.put( ViewerSupport.DATA_SOURCE_KEY, crystalReportFactory );
		log.debug( " >>> " + crystalReportFactory );
		
		// The redirect is sent before the ModelAndView is returned. An IOException from it
		// propagates to the caller.
		res.sendRedirect( "../error/code404.jsp" );
		return new ModelAndView( CRYSTALREPORT_VIEW_NAME, model );	
	}

	/**
	 * DynaTree View 형태로 ModelAndView를 생성한다.
	 * @param o
	 * @return ModelAndView로 rewrite된 객체 
	 */
	public static ModelAndView getDynaTreeView( Object o ) {
		Map<String, Object> model = new HashMap<String, Object>();
		model.put( ViewerSupport.DATA_SOURCE_KEY, o );
		return new ModelAndView( TREE_VIEW_NAME, model );	
	}
	
	/**
	 * 엑셀 다운로드 View 형태로 ModelAndView를 생성한다.
	 * @param workbook
	 * @param fileName
	 * @return ModelAndView로 rewrite된 객체 
	 */
	public static ModelAndView getExcelDownloadView( Workbook workbook, String fileName ) {
		Map<String, Object> model 	= new HashMap<String, Object>();
		model.put( ViewerSupport.DATA_SOURCE_KEY	, workbook 		);
		model.put( "fileName"						, fileName		);
		return new ModelAndView( EXCEL_DOWNLOAD_VIEW_NAME, model );
	}
	
	/**
	 * CSV 다운로드 View 형태로 ModelAndView를 생성한다.
	 * @param buffer
	 * @param fileName
	 * @return ModelAndView로 rewrite된 객체
	 */
	public static ModelAndView getCSVDownloadView( StringBuffer buffer, String fileName ) {
		Map<String, Object> model 	= new HashMap<String, Object>();
		model.put( ViewerSupport.DATA_SOURCE_KEY	, buffer 				);
		// ".csv" is appended: "report" becomes "report.csv". The Excel views use fileName
		// unchanged.
		model.put( "fileName"						, fileName + ".csv"		);
		return new ModelAndView( CSV_DOWNLOAD_VIEW_NAME, model );
	}
	
	/**
	 * 엑셀 에코 View 형태로 ModelAndView를 생성한다.
	 * @param content
	 * @param fileName
	 * @return ModelAndView로 rewrite된 객체 
	 */
	public static ModelAndView getExcelEchoView( String content, String fileName ) {
		Map<String, Object> model 	= new HashMap<String, Object>();
		model.put( ViewerSupport.DATA_SOURCE_KEY, content );
		model.put( "fileName"	, fileName		);
		return new ModelAndView( EXCEL_ECHO_VIEW_NAME, model );
	}
	
	/**
	 * 이미지 View 형태로 ModelAndView를 생성한다.
	 * @param file
	 * @return ModelAndView로 rewrite된 객체
	 */
	public static ModelAndView getImageView( File file ) {
		Map<String, Object> model 	= new HashMap<String, Object>();
		// The image view reads the file under "downloadFile" rather than DATA_SOURCE_KEY.
		model.put("downloadFile"	, file	);
		return new ModelAndView( IMAGE_DOWNLOAD_VIEW_NAME, model );
	}

	public static ModelAndView getJsObjectView( Object o ) {
		Map<String, Object> model 	= new HashMap<String, Object>();
		model.put( ViewerSupport.DATA_SOURCE_KEY, o 	);
		return new ModelAndView( JS_OBJECT_VIEW_NAME, model );
	}
}
