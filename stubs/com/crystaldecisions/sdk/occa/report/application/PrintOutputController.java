/*
 * Stand-in for the Crystal Reports Java SDK, which is vendor software that no package registry
 * serves. It holds only the members this project calls, and computes its answers from its input.
 */
package com.crystaldecisions.sdk.occa.report.application;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.crystaldecisions.sdk.occa.report.data.IConnectionInfo;
import com.crystaldecisions.sdk.occa.report.exportoptions.ReportExportFormat;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

/**
 * Exports a report document. Having no report engine, the stand-in writes a small document that
 * names the report file, the export format and the connection's settings (the password and any
 * setting that contains it are left out).
 */
public class PrintOutputController {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final ReportClientDocument document;

	PrintOutputController(ReportClientDocument document) {
		this.document = document;
	}

	/**
	 * @param format	MSExcel gives UTF-8 tab-separated text, MSWord gives RTF
	 * @return the exported document
	 */
	public ByteArrayInputStream export(ReportExportFormat format) throws ReportSDKException {
		if (document.isClosed()) {
			throw new ReportSDKException("The report document is closed : " + document.getReportFile());
		}
		if (format == null) {
			throw new ReportSDKException("No export format given");
		}
		List<String[]> rows = describe(format);
		byte[] bytes;
		switch (format) {
		case MSExcel:
			bytes = toTabText(rows);
			break;
		default:
			bytes = toRtf(rows);
			break;
		}
		return new ByteArrayInputStream(bytes);
	}

	/** Name/value rows describing the export. */
	private List<String[]> describe(ReportExportFormat format) {
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { "Report", document.getReportFile() });
		rows.add(new String[] { "Format", format.name() });
		IConnectionInfo connection = document.getConnectionInfo();
		if (connection != null) {
			String password = connection.getPassword();
			rows.add(new String[] { "Connection kind", String.valueOf(connection.getKind()) });
			rows.add(new String[] { "User", connection.getUserName() });
			if (connection.getAttributes() != null) {
				for (Map.Entry<String, Object> entry : connection.getAttributes().entrySet()) {
					String value = entry.getValue() == null ? "" : entry.getValue().toString();
					boolean secret = entry.getKey().toLowerCase().contains("password")
							|| (password != null && password.length() > 0 && value.contains(password));
					if (!secret) {
						rows.add(new String[] { entry.getKey(), value });
					}
				}
			}
		}
		return rows;
	}

	private byte[] toTabText(List<String[]> rows) {
		StringBuilder sb = new StringBuilder();
		// The byte order mark lets spreadsheet programs read the text as UTF-8.
		sb.append('\uFEFF');
		for (String[] row : rows) {
			sb.append(clean(row[0])).append('\t').append(clean(row[1])).append("\r\n");
		}
		return sb.toString().getBytes(UTF8);
	}

	private String clean(String value) {
		return value == null ? "" : value.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ');
	}

	private byte[] toRtf(List<String[]> rows) {
		StringBuilder sb = new StringBuilder();
		sb.append("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\f0\\fs20\r\n");
		for (String[] row : rows) {
			sb.append("{\\b ").append(rtfText(row[0])).append(":} ").append(rtfText(row[1])).append("\\par\r\n");
		}
		sb.append("}");
		return sb.toString().getBytes(UTF8);
	}

	/** RTF text: control characters escaped, characters beyond ASCII as RTF unicode escapes (backslash u, the signed code, then ?). */
	private String rtfText(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '{' || c == '}') {
				sb.append('\\').append(c);
			} else if (c > 127) {
				sb.append("\\u").append((int) (short) c).append('?');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
