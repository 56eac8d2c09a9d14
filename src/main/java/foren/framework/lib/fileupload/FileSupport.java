package foren.framework.lib.fileupload;

/**
 * 파일명 처리 도구.
 */
public class FileSupport {

	/**
	 * 파일명의 확장자를 반환한다. "report.final.xlsx" gives "xlsx"; a name without a dot, or with
	 * its only dot in a directory part ("dir.v1/readme"), gives "". A null name gives "".
	 * 
	 * @param fileName 파일명 (경로 포함 가능)
	 * @return 점(.)을 뺀 확장자, 없으면 빈 문자열
	 */
	public static String getExtension(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		if (dot < 0 || dot < separator) {
			return "";
		}
		return fileName.substring(dot + 1);
	}
}
