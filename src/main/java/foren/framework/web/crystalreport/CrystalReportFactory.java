/*
 * Holds the settings of one Crystal Reports job, its template path, print name, subreport files,
 * report type, parameters, client document and output stream, through plain accessors. Database
 * connection details are read from configuration lazily, on the first getConnectionInfo call,
 * which also builds the property bag that getBoPropertyBag returns, so that call must come first.
 * Parameters accumulate across addParam and setParam calls in one shared map.
 */
package foren.framework.web.crystalreport;

import com.crystaldecisions.sdk.occa.report.application.ReportClientDocument;
import com.crystaldecisions.sdk.occa.report.data.ConnectionInfo;
import com.crystaldecisions.sdk.occa.report.data.ConnectionInfoKind;
import com.crystaldecisions.sdk.occa.report.data.IConnectionInfo;
import com.crystaldecisions.sdk.occa.report.lib.PropertyBag;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

import foren.framework.utils.ConfigUtil;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrystalReportFactory {
  private static Logger logger     = LoggerFactory.getLogger(CrystalReportFactory.class);
  private String printFileName; //출력 시 보여질 파일명
  private String rptFile;
  private String[] subReportFiles;
  private String reportType;
  /**
   * Created per instance and only ever merged into, never replaced, so later puts with an existing
   * key overwrite earlier values.
   */
  private Map<String, Object> params = new HashMap<String, Object>();
  private ReportClientDocument reportClientDocument;
  private IConnectionInfo connectionInfo;
  private PropertyBag boPropertyBag;
  private ByteArrayInputStream inputStream;

  /**
   * Instances can be created only from this package or by subclasses.
   */
  protected CrystalReportFactory() {
  }

  public void setInputStream(ByteArrayInputStream is) {
    this.inputStream = is;
  }

  public ByteArrayInputStream getInputStream() {
    return this.inputStream;
  }

  public void setReportClientDocument(ReportClientDocument report) {
    this.reportClientDocument = report;
  }

  public ReportClientDocument getReportClientDocument() {
    return this.reportClientDocument;
  }

  /**
   * Requires a document to have been set first through setReportClientDocument.
   */
  public void closeReportClientDocument() throws ReportSDKException {
    this.reportClientDocument.close();
  }

  public void setRptFile(String filename, String subpath) {
    // A name of "sales" in the sub folder "sal" gives "sal/sales.rpt"; an empty sub path gives "/sales.rpt".
    rptFile = subpath + "/" + filename + ".rpt";
  };

  public String getRptFile() {
    return rptFile;
  }

  public String getPrintFileName() {
    return printFileName;
  }

  public void setPrintFileName(String printFileName) {
    this.printFileName = printFileName;
  }

  /**
   * param 추가
   * 
   * @param key
   * @param value
   */
  public void addParam(String key, Object value) {
    params.put(key, value);
  }

  public void setParam(Map<String, Object> params) {
    // Merges into the existing map rather than replacing it, so earlier addParam entries survive
    // unless the same key appears here.
    this.params.putAll(params);
  }

  public Map<String, Object> getParamMap() {
    // Returns the live map, so changes made by callers affect the parameters this object holds.
    return params;
  }

  public void setSubReportFiles(String[] filesnames) {
    this.subReportFiles = filesnames;
  }

  public String[] getSubReportFiles() {
    return this.subReportFiles;
  }

  public String getReportType() {
    return reportType;
  }

  public void setReportType(String reportType) {
    this.reportType = reportType;
  }

  public IConnectionInfo getConnectionInfo() {
    // Built once and reused; later calls return the same object even if configuration changes.
    if(this.connectionInfo == null) initConnectionInfo();
    return connectionInfo;
  }

  private void initConnectionInfo() {
    connectionInfo = new ConnectionInfo();

    // connection
    PropertyBag propertyBag = new PropertyBag();

    // connection info
    String serverName = ConfigUtil.getString("crystalreport.serverName");
    String port = ConfigUtil.getString("crystalreport.port");
    String databaseName = ConfigUtil.getString("crystalreport.databaseName");
    String username = ConfigUtil.getString("crystalreport.username");
    String password = ConfigUtil.getString("crystalreport.password");
    String jdbcDriver = ConfigUtil.getString("crystalreport.jdbcDriver");


    // A serverName of "db", port "1433" and databaseName "erp" give "db:1433;databaseName=erp".
    String connectionUrl = serverName + ":" + port + ";" + "databaseName=" + databaseName;

    propertyBag.put("PreQEServerName", connectionUrl);
    propertyBag.put("Database", databaseName);
    propertyBag.put("Database Name", databaseName);
    propertyBag.put("Server Name", serverName);
    propertyBag.put("Connection URL", connectionUrl);
    propertyBag.put("Server", serverName);

    // property bag

    String jdbcConnectionString = "!" + "com.microsoft.sqlserver.jdbc.SQLServerDriver" + "!" + connectionUrl + "!user=" + username +
        "!password=" + password;
    String preQEServerType = "JDBC (JNDI)";
    String databaseDLL = "crdb_jdbc.dll";
    String useJdbc = "true";

    this.boPropertyBag = new PropertyBag();
    this.boPropertyBag.put("JDBC Connection String", jdbcConnectionString);
    this.boPropertyBag.put("PreQEServerName", connectionUrl);
    this.boPropertyBag.put("PreQEServerType", "JDBC (JNDI)");
    this.boPropertyBag.put("Server Type", preQEServerType);
    this.boPropertyBag.put("Database DLL", databaseDLL);
    this.boPropertyBag.put("Database", databaseName);
    this.boPropertyBag.put("Database Class Name", jdbcDriver);
    this.boPropertyBag.put("Use JDBC", useJdbc);
    this.boPropertyBag.put("Database Name", databaseName);
    this.boPropertyBag.put("Server Name", connectionUrl);
    this.boPropertyBag.put("Connection URL", connectionUrl);
    this.boPropertyBag.put("Server", serverName);
    this.boPropertyBag.put("Password", password);

    // The property bag, credentials and SQL kind together form the connection the report engine
    // uses for its tables.
    connectionInfo.setAttributes(this.boPropertyBag);
    connectionInfo.setUserName(username);
    connectionInfo.setPassword(password);

    // SQL
    connectionInfo.setKind(ConnectionInfoKind.SQL);
  }

  public PropertyBag getBoPropertyBag() {
    // Reads a key from the bag, so the bag must already exist from a prior getConnectionInfo call.
    logger.debug(" ################   this.boPropertyBag1 CONNECTIONURL : " + this.boPropertyBag.getStringValue("Connection URL"));
    return this.boPropertyBag;
  }
}
