/*
 * Streams a Crystal Reports document to the client as PDF, Excel or Word. renderMergedOutputModel
 * takes the CrystalReportFactory stored under ViewerSupport.DATA_SOURCE_KEY and picks an export
 * stream from its report type. It resets the response, sets the MIME type and Content-Disposition
 * from the print file name and the resolved extension, and copies the stream to the client. A
 * finally block closes the ReportClientDocument.
 */
package foren.framework.web.view.resolver;

import com.crystaldecisions.sdk.occa.report.application.ReportClientDocument;
import com.crystaldecisions.sdk.occa.report.exportoptions.ReportExportFormat;

import foren.framework.lib.http.MimeType;
import foren.framework.web.crystalreport.CrystalReportFactory;
import foren.framework.web.view.ViewerSupport;

import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.web.servlet.view.AbstractView;

/**
 * Registered with Spring under the bean name "crystalReportViewResolver".
 */
@Repository("crystalReportViewResolver")
public class CrystalReportViewResolver extends AbstractView {
    private Logger logger = LoggerFactory.getLogger(CrystalReportViewResolver.class);

    public CrystalReportViewResolver() {
        super.setContentType(MimeType.getMimeType("pdf"));
    }
	@SuppressWarnings("resource")
	@Override
	protected void renderMergedOutputModel(Map model,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

        CrystalReportFactory cRptFact = (CrystalReportFactory)model.get(ViewerSupport.DATA_SOURCE_KEY);

		ByteArrayInputStream exportStream = null;

		logger.debug("##############   7 ");
		ReportClientDocument clientDoc = cRptFact.getReportClientDocument();
		try {
			logger.debug("##############   8 ");
			logger.debug("##############   9 ");
			String printType = cRptFact.getReportType();
            String contentDisposition = "attachment";

            // "xlsx" and "xls" both use the same MSExcel export, but the extension in the file
            // name stays as requested, so a report named "sales" is sent as "sales.xlsx" or
            // "sales.xls".
            if("xlsx".equals(printType)){
                exportStream = (ByteArrayInputStream)clientDoc.getPrintOutputController().export(ReportExportFormat.MSExcel);
			}else if("xls".equals(printType)){
				exportStream = (ByteArrayInputStream)clientDoc.getPrintOutputController().export(ReportExportFormat.MSExcel);
			}else if("docx".equals(printType)){
				exportStream = (ByteArrayInputStream)clientDoc.getPrintOutputController().export(ReportExportFormat.MSWord);
			}else if("pdfd".equals(printType)){ //다운로드 pdf
				exportStream =  cRptFact.getInputStream();
				printType ="pdf";
			}else{
				logger.debug("##############   10 ");
				exportStream = cRptFact.getInputStream();
				logger.debug("##############   11 ");
				printType ="pdf";
				contentDisposition = "inline";
			}
			logger.debug("##############   12 ");

            // reset clears any headers and buffered output set earlier, so only the headers set
            // below reach the client. It has to run before anything is written to the body.
            response.reset();
            logger.debug("##############   13 ");
            response.setContentType(MimeType.getMimeType(printType));
            logger.debug("##############   14 ");
            // For example, a print file name of "invoice" with the default branch gives
            // "invoice.pdf" and an inline disposition, because the flag is true only when
            // contentDisposition is "inline".
            HTTPResponseUtils.setContentDisposition(request, response, cRptFact.getPrintFileName() + "." + printType,
                    contentDisposition.equals("inline") );

            logger.debug("##############   15 ");

            logger.debug("##############   16 ");
            /*
			 * read out the bytes from reports and write them directly to the output stream.
			 */
            byte[] buf = new byte[1024];
            int readcnt=0;
            // Copies the export in 1024-byte chunks until read returns -1.
            while ((readcnt = exportStream.read(buf)) != -1){
                response.getOutputStream().write(buf , 0 , readcnt);
            }

            logger.debug("##############   17 ");
            response.getOutputStream().flush();
            logger.debug("##############   18 ");
            response.getOutputStream().close();
            logger.debug("##############   19 ");
		} finally {
			// The document is closed also when the export or the copy fails.
			clientDoc.close();
		}
	}

}
