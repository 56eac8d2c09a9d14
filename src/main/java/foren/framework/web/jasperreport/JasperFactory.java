package foren.framework.web.jasperreport;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything one Jasper report output needs: the report file (a .jrxml design, compiled when the
 * report is made, or a compiled .jasper), an optional query that replaces the design's own, the
 * report parameters, the data (rows or a JDBC connection), the output type and the file name the
 * browser gets.
 */
public class JasperFactory {

	private File reportFile;
	private String query;
	private Map<String, Object> param = new HashMap<String, Object>();
	private List<Map<String, Object>> list;
	private Connection connection;
	/** pdf (default, inline), pdfd (pdf download, attachment), xlsx, xls, docx (attachments) */
	private String reportType;
	private String printFileName;

	/**
	 * @param reportFile	.jrxml design or compiled .jasper file
	 * @param param			report parameters; null means none
	 */
	public JasperFactory(File reportFile, Map<String, Object> param) {
		this(reportFile, null, param);
	}

	/**
	 * @param reportFile	.jrxml design or compiled .jasper file
	 * @param query			SQL that replaces the design's query; null keeps the design's query
	 * @param param			report parameters; null means none
	 */
	public JasperFactory(File reportFile, String query, Map<String, Object> param) {
		this.reportFile = reportFile;
		this.query = query;
		if (param != null) {
			this.param.putAll(param);
		}
		// The file name without its extension: "sales.jrxml" gives "sales".
		String name = reportFile.getName();
		int dot = name.lastIndexOf('.');
		this.printFileName = dot > 0 ? name.substring(0, dot) : name;
	}

	public File getReportFile() {
		return reportFile;
	}

	/**
	 * @return true for a compiled report (.jasper), false for a design to compile (.jrxml)
	 */
	public boolean isCompiled() {
		return reportFile.getName().toLowerCase().endsWith(JasperService.EXT_JASPER);
	}

	public String getQuery() {
		return query;
	}

	/**
	 * The live parameter map.
	 */
	public Map<String, Object> getParam() {
		return param;
	}

	/**
	 * Rows of the report; each map holds one row's field values by field name.
	 */
	public List<Map<String, Object>> getList() {
		return list;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	/**
	 * JDBC connection the report runs its query on; it takes precedence over the rows and is
	 * closed once the report is filled.
	 */
	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getPrintFileName() {
		return printFileName;
	}

	public void setPrintFileName(String printFileName) {
		this.printFileName = printFileName;
	}

	@Override
	public String toString() {
		return "JasperFactory [reportFile=" + reportFile + ", reportType=" + reportType + ", printFileName=" + printFileName
				+ ", rows=" + (list == null ? "none" : String.valueOf(list.size())) + ", connection=" + (connection != null) + "]";
	}
}
