package foren.framework.lib.http;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 파일 확장자에 해당하는 MIME Type.
 */
public class MimeType {

	/** 알 수 없는 확장자의 MIME Type */
	public static final String DEFAULT_MIME_TYPE = "application/octet-stream";

	private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

	static {
		MIME_TYPES.put("pdf",	"application/pdf");
		MIME_TYPES.put("xls",	"application/vnd.ms-excel");
		MIME_TYPES.put("xlsx",	"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		MIME_TYPES.put("doc",	"application/msword");
		MIME_TYPES.put("docx",	"application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		MIME_TYPES.put("ppt",	"application/vnd.ms-powerpoint");
		MIME_TYPES.put("pptx",	"application/vnd.openxmlformats-officedocument.presentationml.presentation");
		MIME_TYPES.put("hwp",	"application/x-hwp");
		MIME_TYPES.put("rtf",	"application/rtf");
		MIME_TYPES.put("csv",	"text/csv");
		MIME_TYPES.put("txt",	"text/plain");
		MIME_TYPES.put("htm",	"text/html");
		MIME_TYPES.put("html",	"text/html");
		MIME_TYPES.put("xml",	"application/xml");
		MIME_TYPES.put("json",	"application/json");
		MIME_TYPES.put("js",	"application/javascript");
		MIME_TYPES.put("css",	"text/css");
		MIME_TYPES.put("gif",	"image/gif");
		MIME_TYPES.put("jpg",	"image/jpeg");
		MIME_TYPES.put("jpeg",	"image/jpeg");
		MIME_TYPES.put("png",	"image/png");
		MIME_TYPES.put("bmp",	"image/bmp");
		MIME_TYPES.put("svg",	"image/svg+xml");
		MIME_TYPES.put("zip",	"application/zip");
	}

	/**
	 * 확장자에 해당하는 MIME Type을 반환한다. The extension is matched without case and with or
	 * without a leading dot ("PDF", ".pdf"); an unknown or null extension gives
	 * {@link #DEFAULT_MIME_TYPE}.
	 * 
	 * @param ext 파일 확장자
	 * @return MIME Type
	 */
	public static String getMimeType(String ext) {
		if (ext == null) {
			return DEFAULT_MIME_TYPE;
		}
		String key = ext.trim().toLowerCase(Locale.ENGLISH);
		if (key.startsWith(".")) {
			key = key.substring(1);
		}
		String mimeType = MIME_TYPES.get(key);
		return mimeType == null ? DEFAULT_MIME_TYPE : mimeType;
	}
}
