/*
 * Builds a TlabAbstractSqlMapDAO by hand from the iBATIS configuration on the test's DataSource,
 * then checks its statement calls and its page-by-page listing against a SQLMAP_TEST table emptied
 * before each test.
 */
package foren.framework.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;

import foren.test.AbstractWebContextTest;

/**
 * The iBATIS DAO on the application's DataSource, with the test statements of sqlmap-test.xml.
 */
@SuppressWarnings("deprecation")
public class TlabAbstractSqlMapDAOTest extends AbstractWebContextTest {

	private TlabAbstractSqlMapDAO dao;

	@Before
	public void setUpDao() throws Exception {
		// The DAO is created with new rather than taken from the context, so the factory is
		// configured here; afterPropertiesSet must run before getObject so that the client exists.
		SqlMapClientFactoryBean factory = new SqlMapClientFactoryBean();
		factory.setConfigLocation(new ClassPathResource("foren/conf/sqlmap/sql-map-config.xml"));
		factory.setDataSource(dataSource);
		factory.afterPropertiesSet();
		dao = new TlabAbstractSqlMapDAO();
		dao.setSuperSqlMapClient(factory.getObject());
		// Runs only after the client is set, in the order the container would use after injection.
		dao.afterPropertiesSet();

		jdbc.execute("CREATE TABLE IF NOT EXISTS SQLMAP_TEST (ID INT PRIMARY KEY, NAME VARCHAR(50), REG_DT TIMESTAMP)");
		jdbc.update("DELETE FROM SQLMAP_TEST");
	}

	private Map<String, Object> row(int id, String name, Date regDt) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("ID", id);
		row.put("NAME", name);
		row.put("REG_DT", regDt);
		return row;
	}

	@Test
	public void operationsRunTheMappedStatements() {
		// DateHandler: a java.util.Date is bound as a timestamp and read back as a Date.
		Date regDt = new Date(Timestamp.valueOf("2021-03-04 05:06:07.5").getTime());
		dao.insert("sqlMapTest.insertRow", row(1, "kim", regDt));
		dao.insert("sqlMapTest.insertRow", row(2, "lee", null));
		assertEquals(1, dao.update("sqlMapTest.updateRow", row(2, "park", null)));

		Map first = (Map) dao.select("sqlMapTest.selectRow", 1);
		assertEquals("kim", first.get("NAME"));
		// Compared by milliseconds, so the half second in regDt has to survive the round trip.
		assertEquals(regDt.getTime(), ((Date) first.get("REG_DT")).getTime());
		assertEquals("park", ((Map) dao.selectByPk("sqlMapTest.selectRow", 2)).get("NAME"));
		// Row 2 was inserted with a null date, which reads back as null.
		assertNull(((Map) dao.queryForObject("sqlMapTest.selectRow", 2)).get("REG_DT"));
		assertEquals(2, dao.list("sqlMapTest.listRows").size());
		// listFrom returns rows from the given ID on; with rows 1 and 2 present, 2 keeps only one
		// row.
		assertEquals(1, dao.list("sqlMapTest.listFrom", 2).size());

		assertEquals(1, dao.delete("sqlMapTest.deleteRow", 1));
		assertEquals(1, dao.select("sqlMapTest.countRows"));
	}

	@Test
	public void listWithPagingReturnsOnePage() {
		// 25 rows make pages of 10, 10 and 5 at page size 10.
		for (int id = 1; id <= 25; id++) {
			jdbc.update("INSERT INTO SQLMAP_TEST (ID, NAME) VALUES (?, ?)", id, "n" + id);
		}
		// pageIndex counts from 0; each page holds at most pageSize rows.
		assertEquals(1, ((Map) dao.listWithPaging("sqlMapTest.listRows", null, 0, 10).get(0)).get("ID"));
		// Page index 1 skips the first 10 of listFrom's rows; starting from ID 1 that leaves IDs
		// 11 to 20.
		List page = dao.listWithPaging("sqlMapTest.listFrom", 1, 1, 10);
		assertEquals(10, page.size());
		assertEquals(11, ((Map) page.get(0)).get("ID"));
		assertEquals(20, ((Map) page.get(9)).get("ID"));
		// Page index 2 holds the last 5 of the 25 rows.
		assertEquals(5, dao.listWithPaging("sqlMapTest.listRows", null, 2, 10).size());
	}
}
