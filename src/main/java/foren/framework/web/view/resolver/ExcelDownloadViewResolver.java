/*
 * Writes an Apache POI workbook from the model to the response as a spreadsheet download. The
 * workbook's class chooses the MIME type and the extension, and the model's "fileName" gives the
 * base name. Headers are set through HTTPResponseUtils before the workbook writes itself straight
 * into the servlet output stream. Streaming SXSSF workbooks are disposed afterwards.
 */
package foren.framework.web.view.resolver;

import foren.framework.lib.http.MimeType;
import foren.framework.web.view.ViewerSupport;

import java.io.FileNotFoundException;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.view.AbstractView;

public class ExcelDownloadViewResolver extends AbstractView {
    private Logger logger = LoggerFactory.getLogger(ExcelDownloadViewResolver.class);

    public ExcelDownloadViewResolver() {
        setContentType("application/octet-stream");
    }

    
    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.web.servlet.view.AbstractView#
     * renderMergedOutputModel(java.util.Map,
     * javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void renderMergedOutputModel(Map model, HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        Workbook workbook = (Workbook)model.get(ViewerSupport.DATA_SOURCE_KEY);
        String contentType = null;
        String downloadFileName = null;
        boolean isInline = false;
        String fileName = (String)model.get("fileName");
        logger.debug("###################  ExcelDownloadViewResolver fileName : "+fileName);

        // A missing workbook ends the request with FileNotFoundException before any header is set.
        if(workbook == null) throw new FileNotFoundException("File not found!");

        // Streaming and regular XSSF workbooks both get .xlsx. Any other Workbook implementation
        // gets .xls.
        if(workbook instanceof SXSSFWorkbook){
            contentType = MimeType.getMimeType("xlsx");
            downloadFileName = fileName +".xlsx";
        }else if(workbook instanceof XSSFWorkbook){
            contentType = MimeType.getMimeType("xlsx");
            downloadFileName = fileName +".xlsx";
        }else{
            contentType = MimeType.getMimeType("xls");
            downloadFileName = fileName +".xls";
        }
        // Plus signs become spaces, so a fileName of "Q1+sales" yields "Q1 sales.xlsx". A null
        // fileName yields "null.xlsx" through string concatenation.
        downloadFileName  = downloadFileName.replace("+"," ");

        response.setHeader("Content-Transfer-Encoding", "binary");
        // This sets the content type held by the view object itself, not only the response's.
        this.setContentType(contentType);

        HTTPResponseUtils.setMimeTypeWithEncording(response, contentType);
        // isInline is never changed from false here, so the disposition is always attachment.
        HTTPResponseUtils.setContentDisposition(request, response, downloadFileName, isInline);
        HTTPResponseUtils.setNoCache(response);

        ServletOutputStream servletOutputStream = response.getOutputStream();
        try {
            workbook.write(servletOutputStream);
            servletOutputStream.close();
        } finally {
            // dispose deletes SXSSF's temporary files, so it must come after write, which still
            // reads them, and also when the write fails.
            if(workbook instanceof SXSSFWorkbook){
                // 템프파일삭제
                ((SXSSFWorkbook)workbook).dispose();
            }
        }
    }

}
