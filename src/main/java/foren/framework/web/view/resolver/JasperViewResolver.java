package foren.framework.web.view.resolver;

import foren.framework.lib.http.MimeType;
import foren.framework.web.jasperreport.JasperFactory;
import foren.framework.web.jasperreport.JasperRenderer;
import foren.framework.web.view.ViewerSupport;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.ooxml.JRDocxExporter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.view.AbstractView;

/**
 * Jasper 기반의 View처리를 위한 ViewResolver
 * JasperRenderer Class를 이용함
 * Model Object Key는 ViewerSupport.PARAM_KEY를 사용
 */
public class JasperViewResolver extends AbstractView {
	private Logger logger = LoggerFactory.getLogger(JasperViewResolver.class);

	/**
	 * Pdf Mime Type으로 초기화
	 */
	public JasperViewResolver() {
		// The content type defaults to PDF. Only the "xlsx", "xls" and "docx" report types replace
		// it per response.
		super.setContentType(MimeType.getMimeType("pdf"));
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void renderMergedOutputModel(Map model, HttpServletRequest  request, HttpServletResponse  response) throws Exception {
		// The model must hold a JasperFactory under ViewerSupport.PARAM_KEY. Any other value type
		// fails this cast before anything is written.
		JasperFactory reportFactory = (JasperFactory)model.get(ViewerSupport.PARAM_KEY);
		JasperPrint  jasperPrint = JasperRenderer.generateReport(reportFactory);

		// The PDF exporter stays in use for "pdfd" and for every other report type, including
		// null.
		JRExporter exporter = new JRPdfExporter();

		String exportType = reportFactory.getReportType();
		boolean isInline = false;
		if ("xlsx".equals(reportFactory.getReportType())){
			exporter = new JRXlsxExporter();
			response.setContentType(MimeType.getMimeType(exportType));
		}else if ("xls".equals(reportFactory.getReportType())){
			exporter = new JRXlsExporter();
			response.setContentType(MimeType.getMimeType(exportType));
		}else if ("docx".equals(reportFactory.getReportType())){
			exporter = new JRDocxExporter();
			response.setContentType(MimeType.getMimeType(exportType));
		}else if ("pdfd".equals(reportFactory.getReportType())) {
			isInline = false;
			exportType = "pdf";
			response.setContentType(MimeType.getMimeType("pdf"));
		}else{
			isInline = true;
			exportType = "pdf";
			response.setContentType(MimeType.getMimeType("pdf"));
		}

		// The file name is printFileName plus the resolved extension, e.g. "sales" with "pdfd"
		// gives "sales.pdf". The last argument is isInline: the default pdf is sent inline, "pdfd"
		// (download) and xlsx, xls and docx, which keep isInline false, as attachments.
		HTTPResponseUtils.setContentDisposition(request, response, reportFactory.getPrintFileName() + "." +exportType, isInline);


		// The exporter writes straight into the response stream, so every header must already be
		// set at this point.
		exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
		exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(response.getOutputStream()));

		exporter.exportReport();
	}

}
