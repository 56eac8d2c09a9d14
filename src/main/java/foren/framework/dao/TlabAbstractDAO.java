/*
 * Gives services one MyBatis-backed DAO. The select, list, insert, update and delete calls pass
 * statement ids to the SqlSession that the two injected setters set up. exeSql runs a mapped
 * statement on a separate JDBC connection built from crystalreport.* settings and returns an open
 * ResultSet. mappedSqlString renders a mapped statement with its parameter values inlined, for
 * debug logging; it uses replaceFirstParameter and appendParameter so the SQL and the value
 * listing are filled in the same order.
 */
package foren.framework.dao;

import foren.framework.utils.ConfigUtil;
import foren.framework.utils.GStringUtils;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.support.SqlSessionDaoSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.util.Assert;

/**
 * MyBatis SqlSession 기반의 공통 DAO
 */
@Repository("tlabAbstractDAO")
public class TlabAbstractDAO extends SqlSessionDaoSupport {

	private Logger logger = LoggerFactory.getLogger(TlabAbstractDAO.class);

	/**
	 * Injected with the bean named sqlSessionFactory; a null bean fails at once with
	 * IllegalArgumentException from Spring's Assert.
	 */
	@Resource(name="sqlSessionFactory")
	protected void setSuperSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
		Assert.notNull(sqlSessionFactory, "sqlSessionFactory must be not null");
		super.setSqlSessionFactory(sqlSessionFactory);
	}

	/**
	 * Injected with the bean named sqlSessionTemplate and checked the same way; getSqlSession
	 * below uses the session these setters set up.
	 */
	@Resource(name="sqlSessionTemplate")
	protected void setSuperSqlSessionTemplate(SqlSessionTemplate sqlSessionTemplate) {
		Assert.notNull(sqlSessionTemplate, "SqlSessionTemplate must be not null");
		super.setSqlSessionTemplate(sqlSessionTemplate);
	}

	/**
	 * selectOne returns null when no row matches and throws when more than one row comes back;
	 * queryForObject and selectByPk behave the same.
	 */
	public Object select(String sql, Object parameterMap) {
		return getSqlSession().selectOne(sql, parameterMap);
	}

	public Object select(String sql) {
		return getSqlSession().selectOne(sql);
	}

	public List list(String sql) {
		return getSqlSession().selectList(sql);
	}

	public List list(String sql, Object parameterMap) {
		return getSqlSession().selectList(sql, parameterMap);
	}

	/**
	 * update, insert and delete return the affected row count reported by MyBatis.
	 */
	public int update(String sql, Object parameterMap) {
		return getSqlSession().update(sql, parameterMap);
	}

	public int insert(String sql, Object parameterMap) {
		return getSqlSession().insert(sql, parameterMap);
	}

	public int delete(String sql, Object parameterMap) {
		return getSqlSession().delete(sql, parameterMap);
	}

	
	public Object queryForObject(String sql, Object param) {
		return getSqlSession().selectOne(sql, param);
	}


	public Object selectByPk(String sql, Object parameterMap) {
		return getSqlSession().selectOne(sql, parameterMap);
	}

	//
	// 파라미터가 채워진 매핑 SQL을 crystalreport.* 설정의 DB 접속으로 직접 실행한다.
	//
	public ResultSet exeSql(String queryId, Object param) {
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		String sql = "";

		try {
			// A missing driver class is only logged at debug level; the connect call below then
			// fails unless a matching driver is already registered.
			Class.forName(ConfigUtil.getString("crystalreport.jdbcDriver"));

		} catch (ClassNotFoundException e) {
			logger.debug(e.getMessage());
		}

		try {

			String serverName = ConfigUtil.getString("crystalreport.serverName");
			String port = ConfigUtil.getString("crystalreport.port");
			String dbName = ConfigUtil.getString("crystalreport.databaseName");
			String username = ConfigUtil.getString("crystalreport.username");
			String password = ConfigUtil.getString("crystalreport.password");

			// No JDBC prefix is added here, so crystalreport.serverName must already carry it; the
			// URL takes the form server:port;databaseName=name.
			String jtdsUrl = serverName + ":" + port + ";databaseName=" + dbName;
			conn = DriverManager.getConnection(jtdsUrl, username, password);

			// Only the SQL text comes from the MyBatis mapping; the statement runs on this
			// connection, outside any MyBatis session or Spring transaction.
			MappedStatement mS = getSqlSession().getConfiguration().getMappedStatement(queryId);
			BoundSql boundSql = mS.getBoundSql(param);
			sql = boundSql.getSql();
			ps = conn.prepareStatement(sql);
			// A String[] is bound by position with setString, at index i + 1 because JDBC indexes
			// start at 1; any other parameter is bound by MyBatis's parameter handler according to
			// the mapping.
			if ( param instanceof String[] ) {
				String [] paramArray = (String[]) param;
				for ( int i = 0; i < paramArray.length; i++ ) {
					ps.setString(i + 1, paramArray[i]);
				}
			} else {
				mS.getConfiguration().newParameterHandler(mS, param, boundSql).setParameters(ps);
			}
			rs = ps.executeQuery();
			return rs;

		} catch (SQLException e) {
			// SQL and other errors are logged and turned into a null return, so callers check for
			// null instead of catching an exception.
			logger.debug("   >>>>>>>  queryId : " + queryId);
			logger.debug("   >>>>>>>  SQL : " + sql);
			logger.error(e.toString());
			return null;
		} catch (Throwable e) {
			logger.debug("   >>>>>>>  queryId : " + queryId);
			logger.error(e.toString());
			return null;
		} finally {
			// On success the statement and connection stay open for the returned ResultSet; the
			// caller closes them (rs.getStatement().getConnection().close()).
			if (rs == null && conn != null)
				try {
					conn.close();
				} catch (SQLException e) {
				}
			if (rs == null && ps != null)
				try {
					ps.close();
				} catch (SQLException e) {
				}
		}
	}


	/**
	 * 파라메터가 채워진 iBATIS객체의 맵핑된 SQL문 구문을 생성하여 반환한다. 이 기능으로 iBATIS로 나타나는 SQL문장을 쉽게 디버깅할 수 있다.      
	 *
	 * @param       mappedStatement	iBATIS에 존재하는 statement명    
	 * @param       parameter		파라미터 객체
	 * @return      파라미터가 채워진 SQL문구 스트링
	 * @exception   Throwable
	 */
	public String mappedSqlString(String mappedStatement, Object parameter) throws Throwable {

		// The parameter is applied to the mapping first so that dynamic SQL is resolved; the
		// branches below then fill the remaining ? placeholders in order.
		MappedStatement mS = getSqlSession().getConfiguration().getMappedStatement(mappedStatement);
		BoundSql boundSql = mS.getBoundSql(parameter);


		String sql = boundSql.getSql();
		String parameterType = "";

		// idx counts the placeholders filled and is logged as the parameter total.
		int idx = 0;
		StringBuffer parameterBuffer = new StringBuffer();

		//
		// SQL매핑객체의 파라메터 순서대로 객체값의 치환작업
		//
		if ( parameter == null) {

			parameterType = "NULL";
			// With no parameter, only the first placeholder becomes an empty string literal and
			// idx stays 0.
			sql = replaceFirstParameter( sql, "''" );

		} else {

			parameterType = parameter.getClass().getName();

			//
			// 최초의 입력 파라메터가 단일 원시형 객체인경우 (int, double, String ... 등)
			//
			if ( ( parameter instanceof Integer) || ( parameter instanceof Long ) || ( parameter instanceof Float ) || ( parameter instanceof Double ) ) {

				// A single number is inlined without quotes and a single string with single
				// quotes; either way only the first placeholder is filled.
				sql = replaceFirstParameter(sql, parameter.toString()  );
				appendParameter( parameterBuffer, idx, parameter , "N/A");

				idx++;

			//
			// 최초의 입력 파라메터가 String인경우
			//
			} else if ( parameter instanceof String ) {

				sql = replaceFirstParameter(sql, "'"+parameter+"'"  );
				appendParameter(parameterBuffer, idx, parameter , "N/A");

				idx++;

			//
			// 최초의 입력 파라메터가 String[] 배열인경우 : 전체 파라메터 순서로 해석됨
			//
			} else if ( parameter instanceof String[] ) {

				String [] paramArray = (String[]) parameter;

				// Array elements fill placeholders in array order and are inlined without quotes.
				for (String param : paramArray ){
					sql = replaceFirstParameter( sql, param );
					appendParameter( parameterBuffer, idx, param, "N/A" );
					idx++;
				}

			//
			// 최초의 입력 파라메터가 Map 맵핑객체인경우
			//

			} else if (parameter instanceof java.util.Map) {

				List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();
				Map p = (Map)parameter;

				// Values are looked up by each mapping's property name in placeholder order, and a
				// missing key becomes NULL. For example, WHERE a = ? AND b = ? with {a=x, b=5}
				// becomes WHERE a = 'x' AND b = '5', so numbers are quoted too.
				for ( ParameterMapping parameterMapping : parameterMappings ){

					// iBATIS 변수명 추출
					String fieldName = parameterMapping.getProperty();
					// Map에서 값 추출
					Object param = p.get( fieldName );

					if ( param == null ) {

						sql = replaceFirstParameter( sql, "NULL" );
						appendParameter( parameterBuffer, idx, null, fieldName  );

					} else if ( param instanceof String ) {

						sql = replaceFirstParameter( sql, "'"+param+"'" );
						appendParameter( parameterBuffer, idx, param, fieldName );

					} else {
						//Double, Integer...
						sql = replaceFirstParameter( sql, "'"+param+"'" );
						appendParameter( parameterBuffer, idx, param, fieldName );
					}

					idx++;

				}

			//
			// 최초의 입력 파라메터가 주어진 어떤 객체인경우
			//
			} else {

				List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();

				logger.debug("  ####   param Class: "+ parameter.toString() );

				Class cls = parameter.getClass();
				parameterType = cls.getName();

				for (ParameterMapping parameterMapping : parameterMappings ) {

					String fieldName = parameterMapping.getProperty();
					// getDeclaredField finds only fields declared on the parameter's own class, so
					// a property inherited from a superclass throws NoSuchFieldException out of
					// this method.
					Field field = cls.getDeclaredField(fieldName);
					field.setAccessible(true);
					Class clazz = parameterMapping.getJavaType();
					Object value = field.get(parameter);

					// Values whose mapped Java type is String are quoted, other values are inlined
					// with toString, and null becomes NULL.
					if ( value == null ) {

						sql = replaceFirstParameter( sql, "NULL" );

					} else if ( String.class == clazz ) {
						sql = replaceFirstParameter(sql, "'"+value+"'"  );
					} else {
						sql = replaceFirstParameter(sql, value.toString()  );
					} //else if
					// idx is incremented before appendParameter here, so entries in this branch
					// are numbered from 1 rather than 0.
					idx++;

					appendParameter( parameterBuffer, idx, value, field.getName() );
				} //for

			} // else

		}


 //------------------------------------------------------------------------------------------------------------------------------- logger
		logger.debug(
				"\n=====================================================================\n" +
				"=====================================================================\n" +
				" >> ParameterType: {}\n >> Parameters(Total {} ea) \n{} \n >> Executing SQL: \n{} \n" +
				" =====================================================================\n" +
				"=====================================================================" ,

				parameterType,
				idx,
				parameterBuffer,
				sql );
 //------------------------------------------------------------------------------------------------------------------------------- end_logger


		return sql;
	}


	/**
	 * Adds one listing line per value. For example, index 0 holding the String x under field a
	 * gives 0(String,'a'): then a tab and 'x'. A null value shows NULL as its class.
	 */
	private void appendParameter( StringBuffer buf, int idx, Object value, String fieldName  ){


		String className = null;

		if ( value == null )
			className = " NULL ";
		else
			className = value.getClass().getSimpleName();


		buf
		.append("    " + idx + "("+ className +",'"+fieldName+"'): \t'"+value+"'" )
		.append("\n");

	}

	/**
	 * Each call passes the whole SQL and the value text to GStringUtils.replaceFirst with ? as the
	 * target, so the order of calls above decides which placeholder gets which value.
	 */
	private String replaceFirstParameter(String sql, String param) {
		return GStringUtils.replaceFirst(sql, "?", param);
	}
}
