package foren.unilite.com.excel;

import foren.framework.model.LoginVO;
import foren.framework.utils.ObjUtils;
import foren.unilite.com.excel.support.ExcelUtil;
import foren.unilite.com.excel.vo.ExcelDownloadFieldVO;
import foren.unilite.com.excel.vo.ExcelDownloadHeaderVO;
import foren.unilite.com.excel.vo.ExcelDownloadSheetVO;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 그리드 다운로드 : 그리드가 보낸 xmlData (시트, 제목 셀, 데이터 필드 정의) 와 조회 결과로
 * 엑셀 워크북 또는 CSV 를 만든다.
 * <pre>
 * &lt;workBook&gt;
 *   &lt;sheet name="..." index="0"&gt;
 *     &lt;header row="0" col="0" rowspan="1" colspan="2" text="..." langCode="..."/&gt;
 *     &lt;field col="0" name="DATA_KEY" type="string|number|integer|date" align="..." format="..." summaryType="none|sum|count"/&gt;
 *   &lt;/sheet&gt;
 * &lt;/workBook&gt;
 * </pre>
 * xmlData is digested with /foren/conf/excel/excelDownloadDigestRules.xml into a map of sheets by name.
 */
@Service(ExcelDownloadService.SERVICE_BEAN_ID)
public class ForenExcelDownloadServiceImpl implements ExcelDownloadService {

	private final Logger logger = LoggerFactory.getLogger(ForenExcelDownloadServiceImpl.class);

	//xmlData 다이제스터 룰 (classpath)
	private static final String DIGEST_RULES = "/foren/conf/excel/excelDownloadDigestRules.xml";

	//합계행 라벨 다국어 코드와 기본 라벨
	private static final String SUMMARY_LABEL_CODE = "system.label.common.total";
	private static final String SUMMARY_LABEL = "Total";

	/**
	 * 그리드 정의와 조회 결과로 워크북을 만든다. Every sheet of xmlData gets the header rows, one row
	 * per result row and, when a field has a summary type, a summary row.
	 */
	@Override
	public SXSSFWorkbook genWorkBook(String xmlData, String pgmId, Map<String, Object> param,
			List<Map<String, Object>> resultList, LoginVO loginVo) throws Exception {

		SXSSFWorkbook workbook = ExcelUtil.createSXSSFWorkbook();
		String summaryLabel = ExcelUtil.getLandCodeText(SUMMARY_LABEL_CODE, SUMMARY_LABEL, loginVo.getLanguage());

		for (ExcelDownloadSheetVO sheetInfo : ExcelUtil.getSortedSheetForDownload(parseXmlData(xmlData))) {
			logger.debug(" >> " + sheetInfo.getName());

			SXSSFSheet sheet = workbook.createSheet(ObjUtils.nvl(sheetInfo.getName(), pgmId));
			// 자동 너비 : the streaming sheet measures the tracked columns as it flushes rows
			sheet.trackAllColumnsForAutoSizing();

			List<ExcelDownloadFieldVO> fields = sheetInfo.getFieldList();
			int rowNum = writeHeaderRows(workbook, sheet, sheetInfo, fields, loginVo);

			// 필드별 셀 스타일은 한 번만 생성
			List<CellStyle> styles = new ArrayList<CellStyle>();
			for (ExcelDownloadFieldVO field : fields) {
				styles.add(ExcelUtil.setDataStyleCell(workbook, field));
			}

			for (Map<String, Object> data : resultList) {
				writeDataRow(workbook, sheet.createRow(rowNum++), fields, styles, data);
			}

			Map<String, Object> summary = ExcelUtil.getSummary(resultList, fields, summaryLabel);
			if (ObjUtils.isNotEmpty(summary)) {
				writeDataRow(workbook, sheet.createRow(rowNum++), fields, styles, summary);
			}

			for (ExcelDownloadFieldVO field : fields) {
				sheet.autoSizeColumn(field.getCol(), true);
				sheet.setColumnWidth(field.getCol(), Math.min(sheet.getColumnWidth(field.getCol()) + 256, 255 * 256));
			}
		}
		return workbook;
	}

	/**
	 * 그리드 정의와 조회 결과로 CSV 를 만든다 (첫 번째 시트만). Header rows as in the workbook (a
	 * merged cell's text in its first column), then the result rows and the summary row; every
	 * value quoted, lines ended by CRLF.
	 */
	@Override
	public StringBuffer genCSV(String xmlData, String pgmId, Map<String, Object> param,
			List<Map<String, Object>> resultList, LoginVO loginVo, String fileName) throws Exception {

		StringBuffer sb = new StringBuffer();
		List<ExcelDownloadSheetVO> sheets = ExcelUtil.getSortedSheetForDownload(parseXmlData(xmlData));
		if (sheets.isEmpty()) {
			return sb;
		}
		ExcelDownloadSheetVO sheetInfo = sheets.get(0);
		List<ExcelDownloadFieldVO> fields = sheetInfo.getFieldList();
		List<ExcelDownloadHeaderVO> headers = sheetInfo.getHeaderList();

		int colCount = 0;
		for (ExcelDownloadFieldVO field : fields) {
			colCount = Math.max(colCount, field.getCol() + 1);
		}

		if (headers.isEmpty()) {
			String[] line = new String[colCount];
			for (ExcelDownloadFieldVO field : fields) {
				line[field.getCol()] = field.getName();
			}
			appendCsvLine(sb, line);
		} else {
			int rowCount = 0;
			for (ExcelDownloadHeaderVO header : headers) {
				rowCount = Math.max(rowCount, header.getLastRow() + 1);
				colCount = Math.max(colCount, header.getLastCol() + 1);
			}
			String[][] lines = new String[rowCount][colCount];
			for (ExcelDownloadHeaderVO header : headers) {
				lines[header.getRow()][header.getCol()] = ExcelUtil.getLandCodeText(header.getLangCode(),
						header.getText(), loginVo.getLanguage());
			}
			for (String[] line : lines) {
				appendCsvLine(sb, line);
			}
		}

		for (Map<String, Object> data : resultList) {
			appendCsvLine(sb, toCsvValues(fields, colCount, data));
		}

		String summaryLabel = ExcelUtil.getLandCodeText(SUMMARY_LABEL_CODE, SUMMARY_LABEL, loginVo.getLanguage());
		Map<String, Object> summary = ExcelUtil.getSummary(resultList, fields, summaryLabel);
		if (ObjUtils.isNotEmpty(summary)) {
			appendCsvLine(sb, toCsvValues(fields, colCount, summary));
		}
		return sb;
	}

	/**
	 * xmlData 를 시트 이름별 시트 정의로 변환한다. DOCTYPE declarations are refused.
	 */
	private Map<String, ExcelDownloadSheetVO> parseXmlData(String xmlData) throws Exception {
		Digester digester = DigesterLoader.createDigester(ForenExcelDownloadServiceImpl.class.getResource(DIGEST_RULES));
		digester.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return (Map<String, ExcelDownloadSheetVO>) digester.parse(new StringReader(xmlData));
	}

	/**
	 * 제목행 작성. With header cells: each at its row and column in the user's language, merged
	 * over its row and column span; without: one row of field names.
	 * 
	 * @return number of header rows (the first data row)
	 */
	private int writeHeaderRows(SXSSFWorkbook workbook, SXSSFSheet sheet, ExcelDownloadSheetVO sheetInfo,
			List<ExcelDownloadFieldVO> fields, LoginVO loginVo) {

		List<ExcelDownloadHeaderVO> headers = sheetInfo.getHeaderList();
		if (headers.isEmpty()) {
			Row row = sheet.createRow(0);
			for (ExcelDownloadFieldVO field : fields) {
				ExcelUtil.setHeaderCell(workbook, sheet, row.createCell(field.getCol()), field);
			}
			return 1;
		}

		int rowCount = 0;
		for (ExcelDownloadHeaderVO header : headers) {
			rowCount = Math.max(rowCount, header.getLastRow() + 1);
		}
		for (int r = 0; r < rowCount; r++) {
			sheet.createRow(r);
		}

		for (ExcelDownloadHeaderVO header : headers) {
			CellRangeAddress range = new CellRangeAddress(header.getRow(), header.getLastRow(), header.getCol(),
					header.getLastCol());
			Row row = sheet.getRow(header.getRow());
			for (int c = header.getCol(); c <= header.getLastCol(); c++) {
				if (row.getCell(c) == null) {
					row.createCell(c);
				}
			}
			Cell cell = row.getCell(header.getCol());
			ExcelUtil.setHeaderCell(workbook, sheet, row, cell, header, range, loginVo);

			if (range.getNumberOfCells() > 1) {
				// 병합 영역 아래 행의 셀에도 같은 스타일 (테두리)
				for (int r = header.getRow() + 1; r <= header.getLastRow(); r++) {
					Row spanRow = sheet.getRow(r);
					for (int c = header.getCol(); c <= header.getLastCol(); c++) {
						Cell spanCell = spanRow.getCell(c);
						if (spanCell == null) {
							spanCell = spanRow.createCell(c);
						}
						spanCell.setCellStyle(cell.getCellStyle());
					}
				}
				sheet.addMergedRegion(range);
			}
		}
		return rowCount;
	}

	/**
	 * 데이터행 작성 : typed value of each field with the field's style.
	 */
	private void writeDataRow(SXSSFWorkbook workbook, Row row, List<ExcelDownloadFieldVO> fields,
			List<CellStyle> styles, Map<String, Object> data) throws Exception {
		for (int i = 0; i < fields.size(); i++) {
			ExcelDownloadFieldVO field = fields.get(i);
			Cell cell = row.createCell(field.getCol());
			ExcelUtil.setDataCell2(workbook, cell, field, ObjUtils.getSafeString(data.get(field.getName())));
			cell.setCellStyle(styles.get(i));
		}
	}

	/**
	 * CSV 한 행의 값 : string fields with a format are reformatted as dates, numbers are written in
	 * plain notation with the decimals of the field's format (as the workbook shows them, none for
	 * integer fields), other values as they are.
	 */
	private String[] toCsvValues(List<ExcelDownloadFieldVO> fields, int colCount, Map<String, Object> data)
			throws Exception {
		String[] values = new String[colCount];
		for (ExcelDownloadFieldVO field : fields) {
			String text = ObjUtils.getSafeString(data.get(field.getName()));
			if ("string".equals(field.getType()) && ObjUtils.isNotEmpty(field.getFormat())) {
				text = ExcelUtil.getDateFormat(field, text);
			} else if (("number".equals(field.getType()) || "integer".equals(field.getType())) && !ExcelUtil.isEmpty(text)) {
				String format = "number".equals(field.getType()) ? ObjUtils.getSafeString(field.getFormat()) : "";
				int decimalLen = format.indexOf(".") > -1 ? format.length() - format.indexOf(".") - 1 : 0;
				text = new BigDecimal(text).setScale(decimalLen, RoundingMode.HALF_UP).toPlainString();
			}
			values[field.getCol()] = text;
		}
		return values;
	}

	/**
	 * Appends one CSV line: every value in double quotes (quotes doubled), null as empty, CRLF.
	 */
	private void appendCsvLine(StringBuffer sb, String[] values) {
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			String value = values[i] == null ? "" : values[i];
			sb.append('"').append(value.replace("\"", "\"\"")).append('"');
		}
		sb.append("\r\n");
	}
}
