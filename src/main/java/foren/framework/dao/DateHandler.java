package foren.framework.dao;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.util.Date;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * iBATIS type handler callback that maps SQL TIMESTAMP values to and from Date values.
 */
public class DateHandler implements TypeHandlerCallback {
	
	private final Logger logger = LoggerFactory.getLogger(DateHandler.class);

   /**
    *  Sql타임스탬프와 자바 Date형식의 변환  
    */
   public Object getResult(ResultGetter tres) throws SQLException {
	   
       Timestamp timestamp = tres.getTimestamp();
       logger.debug("hi");
       if (timestamp != null) {
           return timestamp;
       } else {
           return null;
       }
   }

   /**
    * 자바 Date형식과 Sql타임스탬프의 변환 (for DBMS-specific)
    */
   public void setParameter(ParameterSetter pset, Object parameter) throws SQLException {

       // Null binds a SQL NULL timestamp. Any other value must be a java.util.Date (java.sql.Date
       // and Timestamp included), or the cast throws ClassCastException.
       Timestamp timestamp = (parameter != null) ?
               new Timestamp(((Date)parameter).getTime()) : null;
       pset.setTimestamp(timestamp);
   }

   /**
    * 문자열을 Sql타임스탬프로 변환한다.
    */
   public Object valueOf(String tv) {
	   
       logger.debug("2");
       // Timestamp.valueOf accepts only the JDBC format yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
       // IllegalArgumentException for anything else.
       return Timestamp.valueOf(tv);
   }

}
