package foren.framework.web.view;

import java.io.File;

/**
 * A file to send to the browser: the file on disk, the name the browser saves it under, its
 * content type and whether it is shown inline instead of downloaded.
 */
public class FileDownloadInfo {

	private File file;
	/** Name shown to the user; null means the name of the file on disk. */
	private String originalFileName;
	/** Content type; null means it is guessed from the extension of the download name. */
	private String contentType;
	/** true: Content-Disposition inline, false: attachment */
	private boolean inLineYn = false;

	public FileDownloadInfo(File file) {
		this.file = file;
	}

	public FileDownloadInfo(File file, String originalFileName) {
		this.file = file;
		this.originalFileName = originalFileName;
	}

	public File getFile() {
		return file;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public boolean isInLineYn() {
		return inLineYn;
	}

	public void setInLineYn(boolean inLineYn) {
		this.inLineYn = inLineYn;
	}

	@Override
	public String toString() {
		return "FileDownloadInfo [file=" + file + ", originalFileName=" + originalFileName
				+ ", contentType=" + contentType + ", inLineYn=" + inLineYn + "]";
	}
}
