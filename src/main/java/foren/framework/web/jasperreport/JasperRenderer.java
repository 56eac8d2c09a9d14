package foren.framework.web.jasperreport;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.SimpleJasperReportsContext;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes a filled report (JasperPrint) from a JasperFactory.
 */
public class JasperRenderer {
	private static final Logger logger = LoggerFactory.getLogger(JasperRenderer.class);

	/**
	 * Designs are compiled with the JDK's javac (com.sun.tools.javac.Main, in process): the JDT
	 * compiler JasperReports picks by default cannot read the class library of current JDKs.
	 */
	private static final String JAVAC_COMPILER = "net.sf.jasperreports.engine.design.JRJdk13Compiler";

	/**
	 * Loads or compiles the factory's report and fills it with the factory's parameters and data:
	 * its JDBC connection when it has one (the connection is closed afterwards), else its rows,
	 * else a single empty record.
	 * 
	 * @param factory 보고서 정보
	 * @return 채워진 보고서
	 * @throws JRException 보고서를 읽거나, 컴파일하거나, 채우지 못한 경우
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static JasperPrint generateReport(JasperFactory factory) throws JRException {
		logger.debug("generateReport {}", factory);
		JasperReport report = loadReport(factory);
		// The fill adds its own entries (REPORT_PARAMETERS_MAP ...), so it gets a copy.
		Map<String, Object> params = new HashMap<String, Object>(factory.getParam());

		Connection connection = factory.getConnection();
		if (connection != null) {
			try {
				return JasperFillManager.fillReport(report, params, connection);
			} finally {
				factory.setConnection(null);
				try {
					connection.close();
				} catch (SQLException e) {
					logger.warn("report connection close failed : " + e.getMessage());
				}
			}
		}

		JRDataSource dataSource;
		if (factory.getList() != null) {
			dataSource = new JRMapCollectionDataSource((Collection) factory.getList());
		} else {
			dataSource = new JREmptyDataSource();
		}
		return JasperFillManager.fillReport(report, params, dataSource);
	}

	/**
	 * A .jasper file is loaded as it is; a design is read, given the factory's query when it has
	 * one, and compiled.
	 */
	private static JasperReport loadReport(JasperFactory factory) throws JRException {
		File reportFile = factory.getReportFile();
		if (factory.isCompiled()) {
			if (factory.getQuery() != null) {
				throw new JRException("A query can replace the query of a design (.jrxml) only : " + reportFile);
			}
			return (JasperReport) JRLoader.loadObject(reportFile);
		}

		JasperDesign design = JRXmlLoader.load(reportFile);
		if (factory.getQuery() != null) {
			JRDesignQuery query = new JRDesignQuery();
			query.setText(factory.getQuery());
			query.setLanguage(design.getQuery() != null && design.getQuery().getLanguage() != null
					? design.getQuery().getLanguage() : "sql");
			design.setQuery(query);
		}
		long begin = System.currentTimeMillis();
		JasperReport report = JasperCompileManager.getInstance(compileContext()).compile(design);
		logger.debug("compiled {} in {} ms", reportFile, System.currentTimeMillis() - begin);
		return report;
	}

	/**
	 * Compiler settings: javac, on the class path of the web application (the class loaders of
	 * this thread, then the JVM's class path), with its work files in the temporary directory.
	 */
	private static SimpleJasperReportsContext compileContext() {
		SimpleJasperReportsContext context = new SimpleJasperReportsContext(DefaultJasperReportsContext.getInstance());
		context.setProperty("net.sf.jasperreports.compiler.java", JAVAC_COMPILER);
		context.setProperty("net.sf.jasperreports.compiler.classpath", classPath());
		context.setProperty("net.sf.jasperreports.compiler.temp.dir", System.getProperty("java.io.tmpdir"));
		return context;
	}

	private static String classPath() {
		Set<String> entries = new LinkedHashSet<String>();
		for (ClassLoader loader = Thread.currentThread().getContextClassLoader(); loader != null; loader = loader.getParent()) {
			if (loader instanceof URLClassLoader) {
				for (URL url : ((URLClassLoader) loader).getURLs()) {
					if ("file".equals(url.getProtocol())) {
						try {
							entries.add(new File(url.toURI()).getPath());
						} catch (Exception e) {
							entries.add(url.getPath());
						}
					}
				}
			}
		}
		String jvmClassPath = System.getProperty("java.class.path");
		if (jvmClassPath != null) {
			for (String entry : jvmClassPath.split(File.pathSeparator)) {
				if (entry.length() > 0) {
					entries.add(entry);
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String entry : entries) {
			if (sb.length() > 0) {
				sb.append(File.pathSeparator);
			}
			sb.append(entry);
		}
		return sb.toString();
	}
}
