/*
 * Contract for building JasperFactory objects from a report id, a report name with a query, or a
 * design file, each with optional parameters, and for the database access those reports need
 * through setDbConnection, selectList and getDao.
 */
package foren.framework.web.jasperreport;

import foren.framework.context.FwContext;
import foren.framework.dao.TlabAbstractDAO;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;

public interface JasperService {

	/**
	 * Computed once, when the interface is initialized, from the web application's real root path.
	 */
	public final static String REPORT_PATH 				= FwContext.getRealPath("/") + "/WEB-INF/report/";
	public final static String EXT_DESIGNFILE			= ".jrxml";
	public final static String EXT_JASPER				= ".jasper";
	public final static String PARAM_PREFIX				= "P_";
	
	public JasperFactory createJasperFactory( String reportId ) throws JRException;
	
	public JasperFactory createJasperFactory( String reportId, Map<String, Object> param	) throws JRException;
	
	public JasperFactory createJasperFactory( String reportName, String query, Map<String, Object> param ) throws JRException;
	
	public JasperFactory createJasperFactory( File design, Map<String, Object> param ) throws JRException;
	
	public void setDbConnection( JasperFactory factory  ) throws SQLException;
	
	public List<Map<String,Object>> selectList( String id, Map pMap ) throws SQLException;

	public TlabAbstractDAO getDao();
	
}
