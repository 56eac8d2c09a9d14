/*
 * Stand-in for the ClipReport server SDK, which is vendor software that no package registry
 * serves. It holds only the members this project calls, and computes its answers from its input.
 */
package com.clipsoft.clipreport.server.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.clipsoft.clipreport.export.option.PDFOption;
import com.clipsoft.clipreport.oof.OOFConnectionMemo;
import com.clipsoft.clipreport.oof.OOFDocument;

/**
 * Exports a report document. Having no report engine, the stand-in writes a plain PDF that lists
 * the document: its template, its fields and the data of each dataset.
 */
public class ClipReportExport {

	/** 정상 출력 */
	public static final int STATUS_OK = 0;
	/** oof 문서 오류: no document, or no template (crf.root) in it */
	public static final int STATUS_OOF_ERROR = 2;
	/** PDF 출력 오류: the PDF could not be written */
	public static final int STATUS_PDF_ERROR = 4;

	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	private static final int LINES_PER_PAGE = 54;
	private static final int LINE_WIDTH = 95;

	/**
	 * Writes the document as PDF to out.
	 * 
	 * @param request		http 요청
	 * @param out			where the PDF goes
	 * @param propertyPath	settings file of the report server (unused by the stand-in)
	 * @param oof			the document
	 * @param option		PDF options: the number of copies goes into the viewer preferences, the
	 *                      other options into the document information
	 * @return 0 on success, 2 for a missing document or template, 4 when writing fails
	 */
	public static int createExportForPDF(HttpServletRequest request, OutputStream out, String propertyPath, OOFDocument oof, PDFOption option) {
		if (oof == null || oof.getFiles().get("crf.root") == null) {
			return STATUS_OOF_ERROR;
		}
		PDFOption pdfOption = option == null ? new PDFOption() : option;
		try {
			out.write(toPdf(lines(oof), pdfOption));
			out.flush();
		} catch (IOException e) {
			return STATUS_PDF_ERROR;
		}
		return STATUS_OK;
	}

	private static List<String> lines(OOFDocument oof) {
		List<String> lines = new ArrayList<String>();
		lines.add("Report: " + oof.getFiles().get("crf.root"));
		lines.add("");
		lines.add("Fields:");
		for (Map.Entry<String, String> field : oof.getFields().entrySet()) {
			wrap(lines, "  " + field.getKey() + " = " + field.getValue());
		}
		for (OOFConnectionMemo connection : oof.getConnections()) {
			for (String[] content : connection.getContents()) {
				lines.add("");
				lines.add("Dataset " + content[0] + " (connection " + connection.getName() + ", root " + content[2] + "):");
				wrap(lines, connection.getMemo());
			}
		}
		return lines;
	}

	private static void wrap(List<String> lines, String text) {
		String rest = text == null ? "" : text;
		while (rest.length() > LINE_WIDTH) {
			lines.add(rest.substring(0, LINE_WIDTH));
			rest = rest.substring(LINE_WIDTH);
		}
		lines.add(rest);
	}

	/**
	 * A PDF of A4 pages in Helvetica. Characters outside Latin-1 are written as '?'.
	 */
	private static byte[] toPdf(List<String> lines, PDFOption option) throws IOException {
		List<String> objects = new ArrayList<String>();
		int pageCount = Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
		// objects: 1 catalog, 2 pages, 3 font, 4 info, then a page and its content per page
		StringBuilder kids = new StringBuilder();
		for (int p = 0; p < pageCount; p++) {
			kids.append(5 + p * 2).append(" 0 R ");
		}
		objects.add("<< /Type /Catalog /Pages 2 0 R /ViewerPreferences << /NumCopies " + option.getNumCopies() + " >> >>");
		objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pageCount + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
		objects.add("<< /Producer (ClipReport stand-in) /Editable (" + option.isEditable() + ") /NotAllowCopy ("
				+ option.isNotAllowCopy() + ") /ImportOriginImage (" + option.isImportOriginImage() + ") >>");
		for (int p = 0; p < pageCount; p++) {
			StringBuilder content = new StringBuilder("BT /F1 9 Tf 12 TL 40 800 Td\n");
			int end = Math.min(lines.size(), (p + 1) * LINES_PER_PAGE);
			for (int i = p * LINES_PER_PAGE; i < end; i++) {
				content.append('(').append(pdfText(lines.get(i))).append(") Tj T*\n");
			}
			content.append("ET");
			String stream = content.toString();
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (6 + p * 2) + " 0 R >>");
			objects.add("<< /Length " + stream.getBytes(LATIN1).length + " >>\nstream\n" + stream + "\nendstream");
		}

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<Integer>();
		pdf.write("%PDF-1.7\n".getBytes(LATIN1));
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(pdf.size());
			pdf.write(((i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n").getBytes(LATIN1));
		}
		int xref = pdf.size();
		StringBuilder trailer = new StringBuilder();
		trailer.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		for (Integer offset : offsets) {
			trailer.append(String.format("%010d 00000 n \n", offset));
		}
		trailer.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info 4 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		pdf.write(trailer.toString().getBytes(LATIN1));
		return pdf.toByteArray();
	}

	private static String pdfText(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '(' || c == ')' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 32 || c > 255) {
				sb.append('?');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
