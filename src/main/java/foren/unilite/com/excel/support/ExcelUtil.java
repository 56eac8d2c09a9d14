/*
 * Static helpers that build, fill and read Apache POI spreadsheets from field, header and sheet
 * descriptors. Sorting helpers turn keyed maps of descriptors into lists ordered by column or
 * order, which callers then use to lay out headers and data. The header, title and setDataCell
 * methods create a new CellStyle (and, for headers and titles, a new Font) on each call and choose
 * number and date formats from the field's type and format. getCellContents reads cells back as
 * Java values according to the type the field expects, not the type the cell holds. getSummary,
 * sortData and groupList work on rows held as maps, and toFile writes the finished workbook to
 * disk. The only static state is the logger.
 */
package foren.unilite.com.excel.support;

import foren.framework.model.LoginVO;
import foren.framework.utils.ConfigUtil;
import foren.framework.utils.MessageUtils;
import foren.framework.utils.MiFormat;
import foren.framework.utils.ObjUtils;
import foren.unilite.com.excel.vo.ExcelDownloadFieldVO;
import foren.unilite.com.excel.vo.ExcelDownloadHeaderVO;
import foren.unilite.com.excel.vo.ExcelDownloadSheetVO;
import foren.unilite.com.excel.vo.ExcelUploadFieldVO;
import foren.unilite.com.excel.vo.ExcelUploadSheetVO;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelUtil {

	/**
	 * log
	 */
	private static final Logger logger = LoggerFactory.getLogger(ExcelUtil.class);

	/**
	 * Excel 2007 format (.xlsx)
	 */
	public static final String EXCEL_FORMAT_2007 = "xlsx";
	/**
	 * Excel 2003 format (.xls)
	 */
	public static final String EXCEL_FORMAT_2003 = "xls";
	/**
	 * 기본 엑셀 포맷 2007
	 */
	public static final String DEFAULT_EXCEL_FORMAT = EXCEL_FORMAT_2007;

	/**
	 * 기본 엑셀 포맷에 따른 Workbook 생성
	 * 
	 * @return
	 */
	public static Workbook createWorkbook() {
		// DEFAULT_EXCEL_FORMAT is a constant equal to EXCEL_FORMAT_2007, so this always returns an
		// in-memory XSSFWorkbook; the HSSF branch runs only if that constant is changed.
		if (DEFAULT_EXCEL_FORMAT.equals(EXCEL_FORMAT_2007)) {
			return new XSSFWorkbook();
		} else {
			return new HSSFWorkbook();
		}
	}

	/**
	 * A streaming workbook keeps only a window of recent rows in memory; the setHeaderCell
	 * overload for ExcelDownloadHeaderVO takes this type.
	 */
	public static SXSSFWorkbook createSXSSFWorkbook() {
		return new SXSSFWorkbook();
	}

	/**
	 * 엑셀 포맷에 따른 Workbook 생성
	 * 
	 * @param fmt
	 * @return
	 */
	public static Workbook createWorkbook(String fmt) {
		// Unlike the no-argument overload, "xlsx" here yields a streaming SXSSFWorkbook; any other
		// value, including null or "XLSX", yields an .xls HSSFWorkbook.
		if (EXCEL_FORMAT_2007.equals(fmt)) {
			return new SXSSFWorkbook();
		} else {
			return new HSSFWorkbook();
		}
	}

	/**
	 * Map으로 들어온 엑셀 시트 정보를 화면에 설정된 순서대로 정렬하여 List반환
	 * 
	 * @param sheetMap
	 * @return
	 */
	public static List<ExcelUploadSheetVO> getSortedSheet(Map<String, ExcelUploadSheetVO> sheetMap) {
		// Copies the map's values in key-set order, then sorts them with SheetComparator; the map
		// is left unchanged and an empty map gives an empty list.
		List list = new ArrayList();

		Set keys = sheetMap.keySet();
		for (Iterator i = keys.iterator(); i.hasNext();) {
			list.add(sheetMap.get(i.next()));
		}

		Collections.sort(list, new SheetComparator());
		return list;
	}

	/**
	 * Map으로 들어온 엑셀 시트 정보를 화면에 설정된 순서대로 정렬하여 List반환
	 * 
	 * @param sheetMap
	 * @return
	 */
	public static List<ExcelDownloadSheetVO> getSortedSheetForDownload(Map<String, ExcelDownloadSheetVO> sheetMap) {
		// Same steps as getSortedSheet, but ordering comes from SheetDownloadComparator.
		List list = new ArrayList();

		Set keys = sheetMap.keySet();
		for (Iterator i = keys.iterator(); i.hasNext();) {
			list.add(sheetMap.get(i.next()));
		}

		Collections.sort(list, new SheetDownloadComparator());
		return list;
	}

	/**
	 * Map으로 들어온 엑셀 필드 정보를 화면에 설정된 순서대로 정렬하여 List반환
	 * 
	 * @param fieldMap
	 * @return
	 */
	public static List<ExcelUploadFieldVO> getSortedFields(Map<String, ExcelUploadFieldVO> fieldMap) {
		// Same steps as getSortedSheet, ordered by FieldComparator.
		List list = new ArrayList();

		Set keys = fieldMap.keySet();
		for (Iterator i = keys.iterator(); i.hasNext();) {
			list.add(fieldMap.get(i.next()));
		}

		Collections.sort(list, new FieldComparator());
		return list;
	}

	/**
	 * Map으로 들어온 엑셀 필드 정보를 화면에 설정된 순서대로 정렬하여 List반환
	 * 
	 * @param fieldMap
	 * @return
	 */
	public static List<ExcelDownloadFieldVO> getSortedFieldsForDownload(Map<String, ExcelDownloadFieldVO> fieldMap) {
		List list = new ArrayList();

		Set keys = fieldMap.keySet();
		for (Iterator i = keys.iterator(); i.hasNext();) {
			list.add(fieldMap.get(i.next()));
		}

		// Orders by ascending getCol(): columns 3 and 1 give 3 - 1 = 2, so the column 1 field
		// comes first; equal columns give 0 and, because Collections.sort is stable, keep key-set
		// order.
		Collections.sort(list, new Comparator() {
			public int compareCols(ExcelDownloadFieldVO a, ExcelDownloadFieldVO b) {
				return a.getCol() - b.getCol();
			}

			@Override
			public int compare(Object o1, Object o2) {
				return compareCols((ExcelDownloadFieldVO) o1, (ExcelDownloadFieldVO) o2);
			}
		});
		return list;
	}

	/**
	 * Map으로 들어온 엑셀 헤더 정보를 화면에 설정된 순서대로 정렬하여 List반환
	 * 
	 * @param headerMap
	 * @return
	 */
	public static List<ExcelDownloadHeaderVO> getSortedHeadersForDownload(Map<String, ExcelDownloadHeaderVO> headerMap) {
		List list = new ArrayList();

		Set keys = headerMap.keySet();
		for (Iterator i = keys.iterator(); i.hasNext();) {
			list.add(headerMap.get(i.next()));
		}

		// Same column ordering as for fields; headers sharing a column keep key-set order.
		Collections.sort(list, new Comparator() {
			public int compareCols(ExcelDownloadHeaderVO a, ExcelDownloadHeaderVO b) {
				return a.getCol() - b.getCol();
			}

			@Override
			public int compare(Object o1, Object o2) {
				return compareCols((ExcelDownloadHeaderVO) o1, (ExcelDownloadHeaderVO) o2);
			}
		});
		return list;
	}

	/**
	 * "report.xls" with an XSSF or SXSSF workbook becomes "report.xlsx"; an HSSF workbook keeps
	 * its name. Any failure to open or write is logged and swallowed, so the caller gets no
	 * exception and cannot tell from the return whether the file was written.
	 */
	public static void toFile(String fullFilePath, Workbook workbook) {
		/*
		 * XSSF(2007) workbook에 .xls 확장자가 지정된 경우 확장자를 .xlsx로 변경
		 */
		if( (workbook instanceof  XSSFWorkbook || workbook instanceof SXSSFWorkbook) && fullFilePath.endsWith(".xls")){
			fullFilePath = fullFilePath + "x";
		}
		
		// Write the output to a file
		try {
			FileOutputStream fileOut = new FileOutputStream(fullFilePath);
			// The finally block closes the stream even when write throws.
			try {
				workbook.write(fileOut);
			} finally {
				fileOut.close();
			}
		} catch (Exception e) {
			logger.error("There is a error when create " + fullFilePath + " : " + e.getMessage());
		}

	}

	/**
	 * 컬럼 헤더 설정
	 * 
	 * @param workbook
	 * @param sheet
	 * @param cell
	 * @param field
	 */
	public static void setHeaderCell(Workbook workbook, Sheet sheet, Cell cell, ExcelUploadFieldVO field) {
		// A fresh style and font are added to the workbook on every call, so a header row of N
		// columns adds N styles.
		CellStyle titleCellStyle = workbook.createCellStyle();
		titleCellStyle.setFillForegroundColor(IndexedColors.LIGHT_TURQUOISE.getIndex());
		titleCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		titleCellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		titleCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
		titleCellStyle.setWrapText(true);

		Font boldFont = workbook.createFont();
		boldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		titleCellStyle.setFont(boldFont);
		cell.setCellStyle(titleCellStyle);

		// "#" is checked first, so a field that is both check and required gets only "#": a title
		// "Qty" becomes "#Qty", and a required-only field gets "*Qty".
		String label = field.getTitleDisp();
		if (field.isCheck()) {
			label = "#" + label;
		} else if (field.isRequired()) {
			label = "*" + label;
		}

		cell.setCellValue(label);
	}

	/**
	 * 컬럼 헤더 설정
	 * 
	 * @param workbook
	 * @param sheet
	 * @param cell
	 * @param field
	 */
	public static void setHeaderCell(Workbook workbook, Sheet sheet, Cell cell, ExcelDownloadFieldVO field) {
		// Download headers carry thin borders on all four sides, where the upload header has only
		// a bottom border, and show the field name with no marker.
		CellStyle titleCellStyle = workbook.createCellStyle();
		titleCellStyle.setFillForegroundColor(IndexedColors.LIGHT_TURQUOISE.getIndex());
		titleCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		titleCellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		titleCellStyle.setBorderTop(CellStyle.BORDER_THIN);
		titleCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
		titleCellStyle.setBorderRight(CellStyle.BORDER_THIN);
		titleCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
		titleCellStyle.setWrapText(true);

		Font boldFont = workbook.createFont();
		boldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		titleCellStyle.setFont(boldFont);
		cell.setCellStyle(titleCellStyle);
		String label = field.getName();

		cell.setCellValue(label);
	}

	/**
	 * 컬럼 헤더 설정
	 * 
	 * @param workbook
	 * @param sheet
	 * @param row
	 * @param cell
	 * @param field
	 * @param range
	 * @param loginUser
	 */
	public static void setHeaderCell(SXSSFWorkbook workbook, Sheet sheet, Row row, Cell cell,
			ExcelDownloadHeaderVO field, CellRangeAddress range, LoginVO loginUser) {
		CellStyle titleCellStyle = workbook.createCellStyle();
		titleCellStyle.setFillForegroundColor(IndexedColors.LIGHT_TURQUOISE.getIndex());
		titleCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		titleCellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		titleCellStyle.setBorderTop(CellStyle.BORDER_THIN);
		titleCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
		titleCellStyle.setBorderRight(CellStyle.BORDER_THIN);
		titleCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
		titleCellStyle.setWrapText(true);

		Font boldFont = workbook.createFont();
		boldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		titleCellStyle.setFont(boldFont);
		cell.setCellStyle(titleCellStyle);

		// Copies the style onto every existing cell of this row in the range's columns, so a
		// merged header area gets uniform fill and borders; columns where row.getCell returns null
		// are skipped, so those cells must exist before this call to be styled.
		for (int col = range.getFirstColumn(); col <= range.getLastColumn(); col++) {
			Cell tableCell = row.getCell(col);
			if (tableCell != null) {
				tableCell.setCellStyle(titleCellStyle);
			}
		}

		// Text is looked up by the header's language code in the login user's language, with the
		// header's own text as fallback; loginUser must not be null.
		cell.setCellValue(getLandCodeText(field.getLangCode(), field.getText(), loginUser.getLanguage()));
	}

	/**
	 * Title Cell 설정
	 * 
	 * @param workbook
	 * @param sheet
	 * @param cell
	 * @param title
	 */
	public static void setTitleCell(Workbook workbook, Sheet sheet, Cell cell, String title) {
		// White fill and no borders, so the title sits apart from the bordered header cells.
		CellStyle titleCellStyle = workbook.createCellStyle();
		titleCellStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		titleCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		titleCellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		titleCellStyle.setWrapText(true);

		Font boldFont = workbook.createFont();
		boldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		titleCellStyle.setFont(boldFont);
		cell.setCellStyle(titleCellStyle);
		cell.setCellValue(title);
	}

	public static void setDataCell(Workbook workbook, Cell cell, ExcelUploadFieldVO field, String cellText)
			throws Exception {
		CreationHelper createHelper = workbook.getCreationHelper();
		CellStyle dataCellStyle = workbook.createCellStyle();
		// Alignment: "center" takes precedence over type; number and integer are right-aligned,
		// everything else left-aligned.
		if ("center".equals(field.getAlign())) {
			dataCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		} else if ("number".equals(field.getType())) {
			dataCellStyle.setAlignment(CellStyle.ALIGN_RIGHT);
		} else if ("integer".equals(field.getType())) {
			dataCellStyle.setAlignment(CellStyle.ALIGN_RIGHT);
		} else {
			dataCellStyle.setAlignment(CellStyle.ALIGN_LEFT);
		}
		dataCellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);

		cell.setCellStyle(dataCellStyle);

		// The cell type comes from the field's cell type, set before the value is written below.
		cell.setCellType(field.getCellType());
		if ("string".equals(field.getType())) {
			cell.setCellValue(createHelper.createRichTextString(cellText));
		} else if ("date".equals(field.getType())) {
			cell.setCellValue(MiFormat.stringToDate(cellText));

			// The data format is set after the style was attached at setCellStyle; since the cell
			// holds this same style object, the format still takes effect.
			dataCellStyle.setDataFormat(
					createHelper.createDataFormat().getFormat(ConfigUtil.getString("excel.dateFormat", "mm/dd/yyyy")));
		} else if ("number".equals(field.getType())) {
			// Null or empty text leaves the cell without a value rather than writing 0; text that
			// is not a number throws NumberFormatException from parseDouble to the caller.
			if (!ExcelUtil.isEmpty(cellText)) {
				cell.setCellValue(Double.parseDouble(cellText));
			}
			// Upload numbers always show three decimals: 1234.5 displays as 1,234.500.
			dataCellStyle.setDataFormat(workbook.createDataFormat().getFormat("#,##0.000"));
		} else if ("integer".equals(field.getType())) {
			if (!ExcelUtil.isEmpty(cellText)) {
				cell.setCellValue(Double.parseDouble(cellText));
			}
			// "#,##0" rounds only the display: 1234.6 shows as 1,235 while the cell still holds
			// 1234.6.
			dataCellStyle.setDataFormat(workbook.createDataFormat().getFormat("#,##0"));
		} else {
			cell.setCellValue(cellText);
		}

	}

	/**
	 * Same steps as the upload overload, except that numbers take their display format from the
	 * field's format string.
	 */
	public static void setDataCell(Workbook workbook, Cell cell, ExcelDownloadFieldVO field, String cellText)
			throws Exception {
		CreationHelper createHelper = workbook.getCreationHelper();
		CellStyle dataCellStyle = workbook.createCellStyle();
		if ("center".equals(field.getAlign())) {
			dataCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		} else if ("number".equals(field.getType())) {
			dataCellStyle.setAlignment(CellStyle.ALIGN_RIGHT);
		} else if ("integer".equals(field.getType())) {
			dataCellStyle.setAlignment(CellStyle.ALIGN_RIGHT);
		} else {
			dataCellStyle.setAlignment(CellStyle.ALIGN_LEFT);
		}
		dataCellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);

		cell.setCellStyle(dataCellStyle);

		cell.setCellType(field.getCellType());

		// Digits after the first "." become zeros: "0.00" gives decimalLen 4 - 1 - 1 = 2 and the
		// pattern "#,##0.00". A format without "." keeps "#,##0", and so does a null format.
		String format = ObjUtils.nvl(field.getFormat(), "");

		// 포맷의 소수점 이하 자릿수만큼 0을 붙인 숫자 포맷 생성
		int decimalLen = format.length() - format.indexOf(".") - 1;
		String sformat = "#,##0";
		if (format.indexOf(".") > -1) {
			// With decimalLen 3, String.format("%03d", 0) gives "000", so the pattern becomes
			// "#,##0.000".
			sformat += "." + String.format("%0" + decimalLen + "d", 0);
		}

		// number cells use the derived pattern, while integer cells keep "#,##0" whatever the
		// field's format says.
		if ("string".equals(field.getType())) {
			cell.setCellValue(createHelper.createRichTextString(cellText));
		} else if ("date".equals(field.getType())) {
			cell.setCellValue(MiFormat.stringToDate(cellText));

			dataCellStyle.setDataFormat(
					createHelper.createDataFormat().getFormat(ConfigUtil.getString("excel.dateFormat", "mm/dd/yyyy")));
		} else if ("number".equals(field.getType())) {
			if (!ExcelUtil.isEmpty(cellText)) {
				cell.setCellValue(Double.parseDouble(cellText));
			}
			dataCellStyle.setDataFormat(workbook.createDataFormat().getFormat(sformat));
		} else if ("integer".equals(field.getType())) {
			if (!ExcelUtil.isEmpty(cellText)) {
				cell.setCellValue(Double.parseDouble(cellText));
			}
			dataCellStyle.setDataFormat(workbook.createDataFormat().getFormat("#,##0"));
		} else {
			cell.setCellValue(cellText);
		}

	}

	/**
	 * Writes only the value: no style or cell type is set, so a style from setDataStyleCell can be
	 * applied by the caller; the "date" type has no branch here and falls through to writing the
	 * raw text.
	 */
	public static void setDataCell2(Workbook workbook, Cell cell, ExcelDownloadFieldVO field, String cellText)
			throws Exception {
		CreationHelper createHelper = workbook.getCreationHelper();

		if ("string".equals(field.getType())) {

			// Any non-empty format on a string field sends the text through getDateFormat, which
			// keeps digits only, so text with no digits such as "ABC" is written as "".
			if (ObjUtils.isNotEmpty(field.getFormat()) && cellText != null) {
				cell.setCellValue(createHelper.createRichTextString(getDateFormat(field, cellText)));
			} else {
				cell.setCellValue(createHelper.createRichTextString(cellText));
			}

		} else if ("number".equals(field.getType())) {
			if (!ExcelUtil.isEmpty(cellText)) {
				cell.setCellValue(Double.parseDouble(cellText));
			}
		} else if ("integer".equals(field.getType())) {
			if (!ExcelUtil.isEmpty(cellText)) {
				cell.setCellValue(Double.parseDouble(cellText));
			}
		} else {
			cell.setCellValue(cellText);
		}

	}

	/**
	 * Strips every non-digit, picks input and output patterns from the format and the digit count,
	 * then parses and reformats: with "Y-m-d", text leaving eight digits is read as yyyyMMdd and
	 * written as yyyy-MM-dd, and six digits as yyyyMM to yyyy-MM.
	 */
	public static String getDateFormat(ExcelDownloadFieldVO fieldVO, String cellText) throws Exception {
		String dateFormat = fieldVO.getFormat();
		String reformedString = cellText.replaceAll("[^0-9]", "");
		int len = reformedString.length();

		// An unknown format or an unexpected digit count keeps both patterns at yyyyMMdd, so eight
		// digits round-trip through Date; SimpleDateFormat is lenient by default, so a month value
		// of 13 rolls into the next year.
		String inputPattern = "yyyyMMdd";
		String outputPattern = "yyyyMMdd";
		if ("Y.m.d".equals(dateFormat)) {
			if (len == 8) {
				inputPattern = "yyyyMMdd";
				outputPattern = "yyyy.MM.dd";
			} else if (len == 6) {
				inputPattern = "yyyyMM";
				outputPattern = "yyyy.MM";
			}
		} else if ("Y/m/d".equals(dateFormat)) {
			if (len == 8) {
				inputPattern = "yyyyMMdd";
				outputPattern = "yyyy/MM/dd";
			} else if (len == 6) {
				inputPattern = "yyyyMM";
				outputPattern = "yyyy/MM";
			}
		} else if ("Y-m-d".equals(dateFormat)) {
			if (len == 8) {
				inputPattern = "yyyyMMdd";
				outputPattern = "yyyy-MM-dd";
			} else if (len == 6) {
				inputPattern = "yyyyMM";
				outputPattern = "yyyy-MM";
			}
		} else if ("Y-m-d H:i:s".equals(dateFormat)) {
			if (len == 14) {
				inputPattern = "yyyyMMddHHmmss";
				outputPattern = "yyyy-MM-dd HH:mm:ss";
			}
		}

		// reformedString cannot be null here; an empty result is returned as "" without parsing,
		// while too few digits for the chosen pattern make parse throw ParseException to the
		// caller.
		if (reformedString != null && !"".equals(reformedString)) {

			// Formatters are created per call because SimpleDateFormat holds mutable state and
			// must not be shared between threads.
			SimpleDateFormat inputFormatter = new SimpleDateFormat(inputPattern);
			Date date = inputFormatter.parse(reformedString);

			SimpleDateFormat outputFormatter = new SimpleDateFormat(outputPattern);
			reformedString = outputFormatter.format(date);
		}

		return reformedString;
	}

	/**
	 * Builds a bordered style from the field alone, with no cell involved, and returns it for the
	 * caller to apply, for example alongside setDataCell2.
	 */
	public static CellStyle setDataStyleCell(Workbook workbook, ExcelDownloadFieldVO field) throws Exception {
		CellStyle dataCellStyle = workbook.createCellStyle();
		if ("center".equals(field.getAlign())) {
			dataCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		} else if ("number".equals(field.getType())) {
			dataCellStyle.setAlignment(CellStyle.ALIGN_RIGHT);
		} else if ("integer".equals(field.getType())) {
			dataCellStyle.setAlignment(CellStyle.ALIGN_RIGHT);
		} else {
			dataCellStyle.setAlignment(CellStyle.ALIGN_LEFT);
		}
		dataCellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		dataCellStyle.setBorderTop(CellStyle.BORDER_THIN);
		dataCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
		dataCellStyle.setBorderRight(CellStyle.BORDER_THIN);
		dataCellStyle.setBorderBottom(CellStyle.BORDER_THIN);

		if ("integer".equals(field.getType()) || "number".equals(field.getType())) {

			// Same rule as in setDataCell: "#.###" gives three zeros and "#,##0.000". Only numeric
			// types read the format, so other fields may carry a null format.
			// 포맷의 소수점 이하 자릿수만큼 0을 붙인 숫자 포맷 생성
			int decimalLen = field.getFormat().length() - field.getFormat().indexOf(".") - 1;
			// A format with no ".", such as "0", keeps "#,##0".
			String sformat = "#,##0";
			if (field.getFormat().indexOf(".") > -1) {
				sformat += "." + String.format("%0" + decimalLen + "d", 0);
			}

			dataCellStyle.setDataFormat(workbook.createDataFormat().getFormat(sformat));
		}

		return dataCellStyle;
	}

	/**
	 * Only null and the zero-length string count as empty; a string of spaces does not.
	 */
	public static boolean isEmpty(String cellText) {
		if (cellText == null)
			return true;
		return cellText.isEmpty();
	}

	public static Sheet autoSizeColumns(Sheet sheet) {
		// A streaming (SXSSF) sheet sizes only the columns it tracks.
		if (sheet instanceof SXSSFSheet) {
			((SXSSFSheet) sheet).trackAllColumnsForAutoSizing();
		}
		for (final Iterator<?> itr = sheet.iterator(); itr.hasNext();) {
			final Row row = (Row) itr.next();

			for (final Iterator<?> itc = row.iterator(); itc.hasNext();) {
				final Cell cell = (Cell) itc.next();
				// The check sits inside the cell loop, so only rows 0 and 1 are measured; each
				// later row stops at its first cell while the outer loop still walks the remaining
				// rows.
				if (row.getRowNum() > 1) {
					break;
				}
				final int columnIndex = cell.getColumnIndex();
				// The true flag makes merged-cell contents count toward the measured width.
				sheet.autoSizeColumn(columnIndex, true);
				// Widths are in 1/256 of a character: a column auto-sized to 2560 (10 characters)
				// becomes 2816 (11), and nothing exceeds 65280.
				int width = Math.min(sheet.getColumnWidth(columnIndex) + 256, 255 * 256); // add to increase the width, up to the 255 characters a column takes
				sheet.setColumnWidth(columnIndex, width);
			}
		}

		return sheet;
	}
	
	/**
	 * Converts a cell by the field's expected type, not the cell's own type; null field or cell
	 * returns null.
	 */
	public static Object getCellContents(Cell cell, ExcelUploadFieldVO field) {
		Object cellContents = null;

		if (field != null && cell != null) {
			// Rewrites the source cell itself to string type when a numeric cell feeds a string
			// field, so the workbook is changed by reading it.
			if(cell.getCellType() == Cell.CELL_TYPE_NUMERIC && field.getCellType() == Cell.CELL_TYPE_STRING) {
				cell.setCellType(Cell.CELL_TYPE_STRING);
			}
			
			int cellKind = cell.getCellType();
			switch (field.getCellType()) {
			case Cell.CELL_TYPE_NUMERIC:
				boolean isDateType = false;
				if (cellKind == Cell.CELL_TYPE_NUMERIC) {
					try {
						isDateType = DateUtil.isCellDateFormatted(cell);
					} catch (Exception e) {
						// not date formatted: read as a plain number
					}

					// A date-formatted numeric cell yields java.util.Date; otherwise a Double.
					if (isDateType) {
						cellContents = cell.getDateCellValue();
					} else {
						cellContents = cell.getNumericCellValue();
					}
				} else if (cellKind == Cell.CELL_TYPE_STRING) {
					cellContents = ObjUtils.parseDouble(cell.getRichStringCellValue().toString(), null);
				} else if (cellKind == Cell.CELL_TYPE_FORMULA) {
					// A formula cell yields its cached result; getNumericCellValue throws
					// IllegalStateException when that result is text.
					cellContents = cell.getNumericCellValue();
				} else {
					cellContents = null;
				}
				break;

			case Cell.CELL_TYPE_STRING:
				// A formula cell read as a string returns the formula text, such as "SUM(A1:A3)",
				// not its value.
				if (cellKind == Cell.CELL_TYPE_FORMULA) {
					cellContents = cell.getCellFormula();
				} else {
					cellContents = cell.getRichStringCellValue().toString();
				}
				break;

			case Cell.CELL_TYPE_FORMULA:
				cellContents = cell.getCellFormula();
				break;

			case Cell.CELL_TYPE_BLANK:
				// A field expecting a blank cell always yields null.
				break;

			case Cell.CELL_TYPE_BOOLEAN:
				cellContents = cell.getBooleanCellValue();
				break;

			default:
				cellContents = cell.getRichStringCellValue().getString();
				break;
			}
		}

		return cellContents;
	}

	/**
	 * Differs from the upload overload: a numeric field reading a formula cell yields null, and a
	 * string field reads any cell through getRichStringCellValue, including formula cells.
	 */
	public static Object getCellContents(Cell cell, ExcelDownloadFieldVO field) {
		Object cellContents = null;

		if (field != null && cell != null) {
			if(cell.getCellType() == Cell.CELL_TYPE_NUMERIC && field.getCellType() == Cell.CELL_TYPE_STRING) {
				cell.setCellType(Cell.CELL_TYPE_STRING);
			}
			
			switch (field.getCellType()) {
			case Cell.CELL_TYPE_NUMERIC:
				int cellKind = cell.getCellType();
				boolean isDateType = false;
				if (cellKind == Cell.CELL_TYPE_NUMERIC) {
					try {
						isDateType = DateUtil.isCellDateFormatted(cell);
					} catch (Exception e) {
						// not date formatted: read as a plain number
					}

					if (isDateType) {
						cellContents = cell.getDateCellValue();
					} else {
						cellContents = cell.getNumericCellValue();
					}
				} else if (cellKind == Cell.CELL_TYPE_STRING) {
					cellContents = ObjUtils.parseDouble(cell.getRichStringCellValue().toString(), null);
				} else {
					cellContents = null;
				}
				break;

			case Cell.CELL_TYPE_STRING:
				cellContents = cell.getRichStringCellValue().toString();
				break;

			case Cell.CELL_TYPE_FORMULA:
				cellContents = cell.getCellFormula();
				break;

			case Cell.CELL_TYPE_BLANK:
				break;

			case Cell.CELL_TYPE_BOOLEAN:
				cellContents = cell.getBooleanCellValue();
				break;

			default:
				cellContents = cell.getRichStringCellValue().getString();
				break;
			}
		}

		return cellContents;
	}

	/**
	 * Returns null when no field has a summary type other than null or "none"; otherwise returns
	 * one map, empty if dataList is empty, holding a label plus a running "sum" or "count" per
	 * field.
	 */
	public static Map<String, Object> getSummary(List<Map<String, Object>> dataList,
			List<ExcelDownloadFieldVO> fieldData, String label) {
		boolean isNeedSummary = false;
		Map<String, Object> summary = new HashMap<String, Object>();
		boolean isLabel = false;
		// expCol never changes, so the label goes only to a string field in column 0, once;
		// without such a field, or without any rows, no label is set.
		int expCol = 0;
		for (ExcelDownloadFieldVO field : fieldData) {
			if ("none".equals(field.getSummaryType()) == false && field.getSummaryType() != null) {
				isNeedSummary = true;
			}
		}

		if (isNeedSummary) {
			for (Map<String, Object> data : dataList) {

				for (ExcelDownloadFieldVO field : fieldData) {
					if (isLabel == false) {
						if (field.getCol() == expCol) {
							if ("string".equals(field.getType())) {
								summary.put(field.getName(), label);
								isLabel = true;
							}
						}
					}

					if ("none".equals(field.getSummaryType()) == false) {
						if ("sum".equals(field.getSummaryType())) {
							if (summary.get(field.getName()) == null) {
								summary.put(field.getName(), 0);
							}
							// Starts from 0 and adds each row's value: 10, 2.5 and 7 give 19.5.
							summary.put(field.getName(), ObjUtils.parseDouble(summary.get(field.getName()))
									+ ObjUtils.parseDouble(data.get(field.getName())));
						} else if ("count".equals(field.getSummaryType())) {
							if (summary.get(field.getName()) == null) {
								summary.put(field.getName(), 0);
							}
							// Counts every row, including rows whose value for the field is null:
							// three rows give 3.
							summary.put(field.getName(), ObjUtils.parseInt(summary.get(field.getName())) + 1);
						} else if (field.getSummaryType() == "min") {

						} else if (field.getSummaryType() == "max") {

						} else if (field.getSummaryType() == "average") {

						} else if (field.getSummaryType() == "function") {

						}
					}

				}
			}
		}

		if (isNeedSummary) {
			return summary;
		}
		return null;
	}

	/**
	 * Sorts the list in place and returns the same list; the comparison follows the type of the
	 * first row's value: Integer, Float and Double compare numerically, Strings lexically (so "10"
	 * sorts before "9"), and any other type, including null, compares equal and keeps its order.
	 */
	public static List<Map<String, Object>> sortData(List<Map<String, Object>> list, final String key) {

		Collections.sort(list, new Comparator() {
			public int compareValues(Map<String, Object> a, Map<String, Object> b) {
				Object aVal = a.get(key);
				Object bVal = b.get(key);
				int r = 0;

				if (aVal instanceof Integer || aVal instanceof Float || aVal instanceof Double) {
					// b's value goes through ObjUtils.nvl with "0" before parsing.
					r = Double.compare(Double.parseDouble(aVal.toString()),
							Double.parseDouble(ObjUtils.nvl(bVal, "0")));
				} else if (aVal instanceof String) {
					r = ObjUtils.getSafeString(aVal.toString()).compareTo(ObjUtils.getSafeString(bVal));
				}

				return r;
			}

			@Override
			public int compare(Object o1, Object o2) {
				return compareValues((Map<String, Object>) o1, (Map<String, Object>) o2);
			}
		});

		return list;
	}

	/**
	 * Buckets rows by their value at groupingKey, keeping input order inside each bucket; the
	 * HashMap leaves group order undefined and puts rows with no such value under the null key.
	 */
	public static Map<Object, List> groupList(List<Map<String, Object>> list, String groupingKey) {
		Map<Object, List> groupData = new HashMap<Object, List>();

		for (Map<String, Object> item : list) {
			if (groupData.get(item.get(groupingKey)) == null) {
				groupData.put(item.get(groupingKey), new ArrayList());
			}

			(groupData.get(item.get(groupingKey))).add(item);
		}

		return groupData;
	}


	/**
	 * An empty code returns orgText unchanged; otherwise the message lookup uses orgText as its
	 * default text, and language must not be null because new Locale rejects it.
	 */
	public static String getLandCodeText(String codeTxt, String orgText, String language) {

		String rtnText = orgText;
		if (ObjUtils.isNotEmpty(codeTxt)) {
			rtnText = MessageUtils.getMessage(codeTxt, null, orgText, new Locale(language));
		}

		return rtnText;
	}

}
