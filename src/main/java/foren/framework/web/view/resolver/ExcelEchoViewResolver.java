/*
 * Echoes a string from the model back to the client as a spreadsheet attachment. First it sets the
 * MIME type, a Content-Disposition built from the model's "fileName" and no-cache headers. Then
 * the text under ViewerSupport.DATA_SOURCE_KEY is encoded as UTF-8 and copied byte by byte into
 * the servlet output stream.
 */
package foren.framework.web.view.resolver;

import foren.framework.lib.http.MimeType;
import foren.framework.web.view.ViewerSupport;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.view.AbstractView;

public class ExcelEchoViewResolver extends AbstractView {
	private Logger logger = LoggerFactory.getLogger(ExcelEchoViewResolver.class);

	public ExcelEchoViewResolver() {
        setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet; charset=UTF-8");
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
	protected void renderMergedOutputModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String data = (String)model.get(ViewerSupport.DATA_SOURCE_KEY);

        String fileName = (String)model.get("fileName");
        logger.debug("###################  ExcelEchoViewResolver fileName : "+ fileName);
		// The data is checked for null but fileName is not. A missing fileName fails with
		// NullPointerException at the replace call below.
		if(data == null) throw new FileNotFoundException("File not found!");

		// The name is used as given, with plus signs turned into spaces and no extension added, so
		// any extension must already be part of the model's fileName.
		fileName  = fileName.replace("+"," ");
		this.setContentType(MimeType.getMimeType("xlsx"));

		HTTPResponseUtils.setMimeTypeWithEncording(response, MimeType.getMimeType("xlsx"));
		// false requests an attachment rather than inline display.
		HTTPResponseUtils.setContentDisposition(request, response, fileName, false);
		HTTPResponseUtils.setNoCache(response);

        logger.debug("response.getHeader(Content-Type) : "+response.getHeader("Content-Type"));

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data.getBytes("UTF-8"));

        ServletOutputStream servletOutputStream = response.getOutputStream();
		try{
            int read = 0;
            // Reads one byte per call. The -1 end marker stops the loop after the last byte.
            while ((read = byteArrayInputStream.read()) != -1){
                // 응답에 바이트 기록
                servletOutputStream.write(read);
            }
		}finally {
            // Flush and close errors are swallowed, so a failure on one stream does not stop the
            // other from being released.
            if(byteArrayInputStream != null){
                try{byteArrayInputStream.close();}catch (Exception e){}
            }
            if(servletOutputStream != null){
                try{servletOutputStream.flush();servletOutputStream.close();}catch (Exception e){}
            }
			byteArrayInputStream = null;
			servletOutputStream = null;
		}
	}

}
