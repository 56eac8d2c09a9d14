package foren.framework.web.view.resolver;

import foren.framework.lib.fileupload.FileSupport;
import foren.framework.lib.http.MimeType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.view.AbstractView;

/**
 * Base of the views that send a file as it is, with conditional GET handling: a file whose ETag
 * or modification time the browser already holds is answered 304 without a body.
 */
public abstract class TLabAbstractView extends AbstractView {
	private static final Logger logger = LoggerFactory.getLogger(TLabAbstractView.class);

	protected static final int BUFFER_SIZE = 10240;

	/**
	 * Sends the file inline. A missing or unreadable file is answered 404. The ETag joins name,
	 * size and modification time ("a.png_2048_1700000000000"), so any change to the file changes
	 * it. If-None-Match takes precedence over If-Modified-Since.
	 * 
	 * @param file		file to send
	 * @param request	http 요청
	 * @param response	http 응답
	 * @throws Exception
	 */
	protected void processGeneralFile(File file, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (file == null || !file.isFile() || !file.canRead()) {
			logger.debug("file not found : {}", file);
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		String fileName = file.getName();
		long lastModified = file.lastModified();
		String etag = fileName + "_" + file.length() + "_" + lastModified;

		String ifNoneMatch = request.getHeader("If-None-Match");
		if (ifNoneMatch != null) {
			if (matches(ifNoneMatch, etag)) {
				sendNotModified(response, etag, lastModified);
				return;
			}
		} else {
			// HTTP dates have whole-second precision, hence the 1000 ms slack.
			long ifModifiedSince = request.getDateHeader("If-Modified-Since");
			if (ifModifiedSince != -1 && ifModifiedSince + 1000 > lastModified) {
				sendNotModified(response, etag, lastModified);
				return;
			}
		}

		String contentType = Files.probeContentType(file.toPath());
		if (contentType == null) {
			contentType = MimeType.getMimeType(FileSupport.getExtension(fileName));
		}
		response.setContentType(contentType);
		HTTPResponseUtils.setContentDisposition(request, response, fileName, true);
		response.setHeader("ETag", etag);
		response.setDateHeader("Last-Modified", lastModified);
		response.setHeader("Content-Length", String.valueOf(file.length()));

		InputStream in = new FileInputStream(file);
		ServletOutputStream out = response.getOutputStream();
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				logger.debug(e.toString());
			}
		}
	}

	private void sendNotModified(HttpServletResponse response, String etag, long lastModified) {
		response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
		response.setHeader("ETag", etag);
		response.setDateHeader("Last-Modified", lastModified);
	}

	/**
	 * Whether an If-None-Match header names the ETag. The header is a comma-separated list of
	 * tags, each possibly quoted or weak (W/"..."); "*" matches any existing ETag.
	 * 
	 * @param matchHeader	If-None-Match header value
	 * @param toMatch		ETag of the current file, null when there is none
	 * @return true when the header names toMatch
	 */
	protected boolean matches(String matchHeader, String toMatch) {
		if (matchHeader == null || toMatch == null) {
			return false;
		}
		for (String value : matchHeader.split(",")) {
			String tag = value.trim();
			if ("*".equals(tag)) {
				return true;
			}
			if (tag.startsWith("W/")) {
				tag = tag.substring(2);
			}
			if (tag.length() >= 2 && tag.startsWith("\"") && tag.endsWith("\"")) {
				tag = tag.substring(1, tag.length() - 1);
			}
			if (tag.equals(toMatch)) {
				return true;
			}
		}
		return false;
	}
}
