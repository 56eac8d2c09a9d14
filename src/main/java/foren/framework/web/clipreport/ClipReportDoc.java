/*
 * Builds ClipReport OOF documents from a template under the web app's WEB-INF folder, request
 * parameters and JSON-serialised row lists, then either registers the report with the report
 * server to get a report name or streams it to the HTTP response as a downloadable PDF. Every
 * public entry point first rebuilds the shared oof field through fillOof (or inline code in
 * generateReportX), so getOof returns the document from the most recent call. The property and
 * image paths are derived once per instance from configuration and the CONTEXT_NAME environment
 * entry.
 */
package foren.framework.web.clipreport;

import com.clipsoft.clipreport.export.option.PDFOption;
import com.clipsoft.clipreport.oof.OOFDocument;
import com.clipsoft.clipreport.server.service.ClipReportExport;
import com.clipsoft.clipreport.server.service.ReportUtil;

import foren.framework.utils.ConfigUtil;
import foren.framework.utils.JndiUtils;
import foren.framework.utils.ObjUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClipReportDoc {
    
    private Logger logger = LoggerFactory.getLogger(ClipReportDoc.class);

    /**
     * With no config overrides and a CONTEXT_NAME of "default", propertyPath becomes
     * "/OmegaPlus/upload/default/clipreport4/clipreport4.properties" and imagePath becomes
     * "/OmegaPlus/upload/default/clipreport4/images/"; the config path values are appended
     * directly, so they need their own leading and trailing slashes.
     */
    private String basePath     = ConfigUtil.getString("common.clipreport.basePath", "/OmegaPlus/upload/");
    private String contextName  = JndiUtils.getEnv("CONTEXT_NAME", "default");
    private String propertyPath = basePath + contextName + ConfigUtil.getString("common.clipreport.configPath","/clipreport4/") + "clipreport4.properties";
    private String imagePath    = basePath + contextName + ConfigUtil.getString("common.clipreport.imagePath","/clipreport4/images/");

    /**
     * Replaced on every fill, so one instance holds only the document of its latest call.
     */
    private OOFDocument oof;

    /**
     * Clip Report 생성
     * @param   reportFile 보고서 템플릿 파일
     * @param   dataSetName 보고서 출력 데이터셋 명
     * @param   params 보고서 매개변수
     * @param   mainData 보고서 메인 데이터셋
     * @param   subData 보고서 서브 데이터셋
     * @param   request http 요청정보
     * @return  reportName 
     * @throws  Exception 
     */
    public String generateReport(String reportFile, String connectionName, String dataSetName, Map<String, Object> params, List<Map<String, Object>> mainData, List<Map<String, Object>> subData, HttpServletRequest request) throws Exception {
        // Stays empty when no document was built, so callers get "" rather than null.
        String reportName = "";
        this.fillOof(reportFile, connectionName, dataSetName, params, mainData, subData, request);
        if(this.oof != null) {
            // Passes the client's remote address and the instance's property file path to the
            // report server, which returns the name used to fetch the rendered report later.
            reportName = ReportUtil.createReport(request, this.oof,"false","false", request.getRemoteAddr(),this.propertyPath);
        }
        return reportName;
    }
    
    public String generateReport(String reportFile, String dataSetName, Map<String, Object> params, List<Map<String, Object>> mainData, List<Map<String, Object>> subData, HttpServletRequest request) throws Exception {
        // A null connection name makes fillOof fall back to the "*" connection and dataset.
        return generateReport(reportFile, null, dataSetName, params, mainData, subData, request);
    }

    public String generateReport(String reportFile, String dataSetName, Map<String, Object> params, Map<String, Object> subRow, List<Map<String, Object>> mainData, HttpServletRequest request) throws Exception {
        // Wraps the single row in a one-element list and delegates; the argument order passed on
        // differs from the parameter order of this overload.
        List subList = new ArrayList();
        subList.add(subRow);
        return generateReport(reportFile, null, dataSetName, params, subList, mainData, request);
    }

    /**
     * Same one-row wrapping as the overload above, but keeping the given connection name.
     */
    public String generateReport(String reportFile, String connectionName, String dataSetName, Map<String, Object> params, Map<String, Object> subRow, List<Map<String, Object>> mainData, HttpServletRequest request) throws Exception {
        List subList = new ArrayList();
        subList.add(subRow);
        return generateReport(reportFile, connectionName, dataSetName, params, subList, mainData, request);
    }

    public OOFDocument getOof() {
        return this.oof;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    /**
     * Clip Report Pdf 문서 생성
     * @param   reportFile 보고서 템플릿 파일
     * @param   dataSetName 보고서 출력 데이터셋 명
     * @param   params 보고서 매개변수
     * @param   mainData 보고서 메인 데이터셋
     * @param   subData 보고서 서브 데이터셋
     * @param   request http 요청정보
     * @param   response http 응답
     * @throws  Exception 
     */
    public void exportPDFReport(String reportFile, String connectionName, String dataSetName, Map<String, Object> params, List<Map<String, Object>> mainData, List<Map<String, Object>> subData, HttpServletRequest request, HttpServletResponse response, String fileName) throws Exception {

        this.fillOof(reportFile, connectionName, dataSetName, params, mainData, subData, request);
        
        ServletOutputStream outputStream = null;

        // With no name given, every ".crf" in the template path becomes ".pdf", so "rpt/sales.crf"
        // gives "rpt/sales.pdf"; a given name lacking ".pdf" in any case gets it appended, so
        // "sales" gives "sales.pdf" while "sales.PDF" is kept.
        if (fileName == null)
            fileName = reportFile.replaceAll("\\.crf", ".pdf");
        else if (fileName.toLowerCase().indexOf(".pdf") < 0)
            fileName += ".pdf";

        // Octet-stream plus an attachment disposition makes the browser download the file instead
        // of displaying it.
        response.setContentType("application/octet-stream; charset=UTF-8");
        response.setHeader("Content-Disposition", "attachment; filename="+fileName+";");

        // The export engine writes the PDF bytes straight into the response stream, so headers
        // must be set before this point.
        outputStream = response.getOutputStream();
        PDFOption pdfOption = new PDFOption();
        pdfOption.setNumCopies(1);
        pdfOption.setImportOriginImage(true);
        pdfOption.setNotAllowCopy(false);
        pdfOption.setEditable(false);
        // Returns 0 on success and a positive code on failure; the meanings are logged below.
        int statusType = ClipReportExport.createExportForPDF(request, outputStream, this.propertyPath, this.oof, pdfOption);

        logger.debug(" Clip Report : pdf export statusType : " + statusType);

        // On any positive status the codes are logged and an exception is thrown, after the
        // response headers have already been set.
        if(statusType > 0) {
            logger.error(" Clip Report : pdf export error. statusType : " + statusType);
            logger.error(" statusType == 0 정상적인 출력");
            logger.error(" statusType == 1 인스톨 오류");
            logger.error(" statusType == 2 oof 문서 오류");
            logger.error(" statusType == 3 리포트 엔진 오류");
            logger.error(" statusType == 4 PDF 출력 오류");
            logger.error(" statusType == 5 리포트의 페이지 0 일 경우 오류");
            throw new Exception("보고서 PDF 생성 오류가 발생하였습니다. 관리자에게 문의하세요.");
        }
    }

    /**
     * Wraps the single row in a one-element list before delegating to the list-based export.
     */
    public void exportPDFReport(String reportFile, String connectionName, String dataSetName, Map<String, Object> params, Map<String, Object> subRow, List<Map<String, Object>> mainData, HttpServletRequest request, HttpServletResponse response, String fileName) throws Exception {
        List subList = new ArrayList();
        subList.add(subRow);
        exportPDFReport(reportFile, connectionName, dataSetName, params, subList, mainData, request, response, fileName);
    }

    /**
     * Builds and returns the document without rendering it, for callers that need to adjust or
     * export it themselves.
     */
    public OOFDocument createOof(String reportFile, String connectionName, String dataSetName, Map<String, Object> params, List<Map<String, Object>> mainData, List<Map<String, Object>> subData, HttpServletRequest request) throws Exception {
        this.fillOof(reportFile, connectionName, dataSetName, params, mainData, subData, request);
        return this.oof;
    }

    public OOFDocument createOof(String reportFile, String connectionName, String dataSetName, Map<String, Object> params, Map<String, Object> subRow, List<Map<String, Object>> mainData, HttpServletRequest request) throws Exception {
        this.fillOof(reportFile, connectionName, dataSetName, params, subRow, mainData, request);
        return this.oof;
    }

    /**
     * Wraps the single row in a one-element list and passes it on with the list argument order
     * swapped relative to its own parameters.
     */
    private void fillOof(String reportFile, String connectionName, String dataSetName, Map<String, Object> params, Map<String, Object> subRow, List<Map<String, Object>> mainData, HttpServletRequest request) throws Exception {
        List subList = new ArrayList();
        subList.add(subRow);
        this.fillOof(reportFile, connectionName, dataSetName, params, subList, mainData, request);
    }
    
    private void fillOof(String reportFile, String connectionName, String dataSetName, Map<String, Object> params, List<Map<String, Object>> mainData, List<Map<String, Object>> subData, HttpServletRequest request) throws Exception {
        // Starts a fresh document, discarding whatever a previous call left in the field.
        oof = OOFDocument.newOOF();
        StringBuffer jsonStr = null;

        String webFolderName = "WEB-INF";
        String webRootDir = request.getSession().getServletContext().getRealPath("/");
        // For a reportFile of "rpt/sales.crf" this gives the web root, then WEB-INF, then
        // "rpt/sales.crf", joined with the platform file separator.
        String rptFile = webRootDir + File.separator + webFolderName + File.separator + reportFile;
         
        // 매개변수
        for(Map.Entry<String, Object> item : params.entrySet()) {
            // Skips null values and the literal string "null", so such parameters are never added
            // as report fields.
            if(item.getValue() != null && !"null".equals(item.getValue()))
                oof.addField(item.getKey() , ObjUtils.nvl(item.getValue(), ""));
       }
        // file
        oof.addFile("crf.root", rptFile);
        
        //대표
        jsonStr = ObjUtils.toJsonStr(mainData);

        // When the main rows do not serialise, no data connection is added, leaving only fields
        // and the template file.
        if(jsonStr != null) {
            // An empty connection name forces both the connection and the dataset to "*",
            // overriding any dataSetName passed in.
            if(ObjUtils.isEmpty(connectionName)) {
                connectionName="*";
                dataSetName="*";
            }
            // The rows are wrapped as {"root" : [...]}, and the "root" argument tells the engine
            // which JSON key holds the dataset rows.
            oof.addConnectionMemo(connectionName, "{\"root\" : " + jsonStr.toString() + "}").addContentParamJSON(dataSetName, "utf-8", "root");

            // 서브
            if(subData != null) {
                // Each sub entry must carry its rows under "SUB_DATA" and its dataset name under
                // "DATA_SET", which falls back to "*"; entries whose rows do not serialise are
                // skipped, and all use the main connection name.
                for(Map subRow : subData) {
                    jsonStr = ObjUtils.toJsonStr(subRow.get("SUB_DATA"));
    
    
                    if(jsonStr != null)
                        oof.addConnectionMemo(connectionName, "{\"root\" : " + jsonStr.toString() + "}").addContentParamJSON(ObjUtils.nvl(ObjUtils.getSafeString(subRow.get("DATA_SET")), "*")
                            , "utf-8", "root");
                }
            }
        }
    }

    /**
     * @param   reportFile 보고서 템플릿 파일
     * @param   dataSetName 보고서 출력 데이터셋 명
     * @param   params 보고서 매개변수
     * @param   mainData 보고서 메인 데이터셋
     * @param   subData 보고서 서브 데이터셋
     * @param   request http 요청정보
     * @return  reportName 
     * @throws  Exception 
     */
    public String generateReportX(String reportFile, String connectionName, String dataSetName, Map<String, Object> params, List<Map<String, Object>> mainData, List<Map<String, Object>> subData, HttpServletRequest request) throws Exception {
        // Same document assembly as fillOof, done inline, followed by report creation only when
        // the main rows serialise; otherwise "" is returned.
        String reportName = "";
        this.oof = OOFDocument.newOOF();
        StringBuffer jsonStr = null;

        String webFolderName = "WEB-INF";
        String webRootDir = request.getSession().getServletContext().getRealPath("/");

        String rptFile = webRootDir + File.separator + webFolderName + File.separator + reportFile;
         
        // 매개변수
        for(Map.Entry<String, Object> item : params.entrySet()) {
            if(item.getValue() != null && !"null".equals(item.getValue()))
                oof.addField(item.getKey() , ObjUtils.nvl(item.getValue(), ""));
       }
        // file
        oof.addFile("crf.root", rptFile);
       
        //대표
        jsonStr = ObjUtils.toJsonStr(mainData);

        if(jsonStr != null) {
            if(ObjUtils.isEmpty(connectionName)) {
                connectionName="*";
                dataSetName="*";
            }
            oof.addConnectionMemo(connectionName, "{\"root\" : " + jsonStr.toString() + "}").addContentParamJSON(dataSetName, "utf-8", "root");

            // 서브
            if(subData != null) {
                for(Map subRow : subData) {
                    jsonStr = ObjUtils.toJsonStr(subRow.get("SUB_DATA"));
    
    
                    if(jsonStr != null)
                        oof.addConnectionMemo(connectionName, "{\"root\" : " + jsonStr.toString() + "}").addContentParamJSON(ObjUtils.nvl(ObjUtils.getSafeString(subRow.get("DATA_SET")), "*")
                            , "utf-8", "root");
                }
            }
            if(this.oof != null) {
                logger.debug("#############  PROPERTY_PATH : " + this.propertyPath);
            }
            // Registers the report only inside the main-data branch, unlike generateReport, which
            // registers whenever a document exists.
            reportName = ReportUtil.createReport(request, this.oof,"false","false", request.getRemoteAddr(),this.propertyPath);
        }
        return reportName;
    }

}
