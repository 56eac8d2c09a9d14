/*
 * Maps date columns for MyBatis. Values are read as strings and parsed with the yyyy-MM-dd
 * HH:mm:ss pattern, and parameters are written as JDBC timestamps. All three read paths share
 * parse, so null, blank and unparseable text each come back as null.
 */
package foren.framework.dao;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.TypeHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimestampHandler implements TypeHandler<Date> {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	// MyBatis shares one handler between threads and SimpleDateFormat is not thread-safe, so each
	// parse makes its own format.
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	@Override
	public Date getResult(ResultSet rs, String columnName) throws SQLException {

		return parse(rs.getString(columnName));
	}

	@Override
	public Date getResult(ResultSet rs, int columnIndex) throws SQLException {

		return parse(rs.getString(columnIndex));
	}

	@Override
	public Date getResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		
		return parse(cs.getString(columnIndex));
	}

	@Override
	public void setParameter(PreparedStatement ps, int index, Date date,
							 JdbcType jdbcType) throws SQLException {
		// A null date binds SQL NULL; otherwise the millisecond value is kept, so the time of day
		// is written too.
		Timestamp timestamp = date != null ? new Timestamp(date.getTime()) : null;
		ps.setTimestamp(index, timestamp);
	}
	private Date parse(String str) {

		if ( str == null )
			return null;

		str = str.trim();
		
		if ( str.length() == 0 )
			return null;

		Date date = null;

		// A parse failure is only logged as a warning and yields null; DateFormat.parse also
		// ignores any text after the part it matched.
		try {
			date = new SimpleDateFormat(DATE_PATTERN).parse(str);
		} catch (ParseException e) {
			logger.warn(e.getMessage());
		}

		if ( logger.isDebugEnabled() ) {
			logger.info("string [\"" + str + "\"] -> date [" + date + "]");
		}

		return date;
	}
}
