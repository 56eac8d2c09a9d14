/*
 * Wraps Spring's SqlMapClientTemplate for iBatis statements. Each call logs the statement id at
 * debug level and runs the statement through the template built from the SqlMapClient given to
 * setSuperSqlMapClient. list, update and delete also log the row count. listWithPaging turns a
 * page number and page size into a skip count and a row limit.
 */
package foren.framework.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * iBatis SqlMapClient 기반의 공통 DAO
 */
@Deprecated
public class TlabAbstractSqlMapDAO extends SqlMapClientDaoSupport {

	private Logger logger = LoggerFactory.getLogger(TlabAbstractSqlMapDAO.class);

	/**
	 * A plain setter with no injection annotation, so the SqlMapClient has to be wired in
	 * configuration before any query method runs.
	 */
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
		super.setSqlMapClient(sqlMapClient);
	}

	public Object select(String sql, Object parameterMap) {
		logger.debug("\n### SELECT [ {} ]", sql);
		return getSqlMapClientTemplate().queryForObject(sql, parameterMap);
	}

	public Object select(String sql) {
		logger.debug("\n### SELECT   [ {} ]", sql);
		return getSqlMapClientTemplate().queryForObject(sql);
	}

	/**
	 * The null check only changes the log message; a null list is returned as it is.
	 */
	public List list(String sql) {
		logger.debug("\n### LIST >>  [ {} ]", sql);
		List list = getSqlMapClientTemplate().queryForList(sql);
		if ( list != null )
			logger.debug(" {} records fetsched.", list.size() );
		else
			logger.debug(" no record fetsched.");

		return list;
	}

	public List list(String sql, Object parameterMap) {
		logger.debug("\n### LIST   [ {} ]", sql);
		List list = getSqlMapClientTemplate().queryForList(sql, parameterMap);
		if ( list != null )
			logger.debug(" {} records fetsched.", list.size() );
		else
			logger.debug(" no record fetsched.");

		return list;
	}

	public int update(String sql, Object parameterMap) {
		logger.debug("\n### UPDATE   [ {} ]", sql);
		int affectedRows = getSqlMapClientTemplate().update(sql, parameterMap);
		logger.debug(" {} records effected.", affectedRows);
		return affectedRows;
	}

	/**
	 * Unlike the MyBatis DAO, this returns what iBatis insert gives back, which is the key
	 * produced by a selectKey element or null, not a row count.
	 */
	public Object insert(String sql, Object parameterMap) {
		logger.debug("\n### INSERT   [ {} ]", sql);
		return getSqlMapClientTemplate().insert(sql, parameterMap);
	}

	public int delete(String sql, Object parameterMap) {
		logger.debug("\n### DELETE   [ {} ]", sql);
		int affectedRows = getSqlMapClientTemplate().delete(sql, parameterMap);
		logger.debug(" {} records update or deleted.", affectedRows);
		return affectedRows;
	}

	/**
	 * queryForObject and selectByPk run the statement without logging and expect at most one row.
	 */
	public Object queryForObject(String sqlId, Object parameterMap) {
		return getSqlMapClientTemplate().queryForObject(sqlId, parameterMap);
	}


	public Object selectByPk(String sqlId, Object parameterMap) {
		return getSqlMapClientTemplate().queryForObject(sqlId, parameterMap);
	}


	public List listWithPaging(String sql, Object parameterMap, int pageIndex,
			int pageSize) {

		// pageIndex is zero-based, so page 0 skips no rows and page 2 with size 10 skips 20 rows;
		// at most pageSize rows follow.
		return getSqlMapClientTemplate().queryForList(sql, parameterMap, pageIndex * pageSize, pageSize);
	}

}
