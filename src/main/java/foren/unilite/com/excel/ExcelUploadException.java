package foren.unilite.com.excel;

/**
 * 엑셀 업로드 처리 중 발생한 오류.
 * The message is the cause's message; ExcelUploadController hands it to the client as "msg".
 */
public class ExcelUploadException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcelUploadException(String message) {
		super(message);
	}
}
