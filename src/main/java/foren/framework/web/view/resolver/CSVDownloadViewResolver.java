/*
 * Sends CSV text held in the model as a UTF-8 response body. renderMergedOutputModel reads the
 * StringBuffer stored under ViewerSupport.DATA_SOURCE_KEY and sets an Excel content type, a
 * Content-Disposition built from the model's "fileName" entry and no-cache headers. It then writes
 * a byte order mark, followed by the text's bytes in 1024-byte chunks, before it flushes and
 * closes the stream.
 */
package foren.framework.web.view.resolver;

import foren.framework.web.view.ViewerSupport;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.view.AbstractView;

public class CSVDownloadViewResolver extends AbstractView {
	private Logger logger = LoggerFactory.getLogger(CSVDownloadViewResolver.class);

    private final int bufferSize = 64 * 1024;

    public CSVDownloadViewResolver() {
        setContentType("application/vnd.ms-excel");
    }
	@Override
	protected void renderMergedOutputModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		StringBuffer data = (StringBuffer)model.get(ViewerSupport.DATA_SOURCE_KEY);
		
		String csvText = data.toString();
		if(csvText == null) throw new FileNotFoundException("File not found!");

        response.setContentType("application/vnd.ms-excel" + "; charset=" + "UTF-8");
        // The model must hold a "fileName" entry, because toString is called on it directly. The
        // true flag makes the disposition inline rather than attachment.
        HTTPResponseUtils.setContentDisposition(request, response, model.get("fileName").toString(),true);
        HTTPResponseUtils.setNoCache(response);

        // UTF-8 BOM
        byte[] b = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        // These three bytes go out before any text so that spreadsheet programs opening the file
        // read it as UTF-8.
        response.getOutputStream().write(b);

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data.toString().getBytes("UTF8"));

        byte[] bytes = new byte[1024];
        int n = -1;
        while((n = byteArrayInputStream.read(bytes)) != -1 ){
            response.getOutputStream().write(bytes, 0, n);
        }

        response.getOutputStream().flush();
        response.getOutputStream().close();
	}

}
