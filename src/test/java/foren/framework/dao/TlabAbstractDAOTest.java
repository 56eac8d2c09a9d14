/*
 * Runs the context's TlabAbstractDAO against a DAO_TEST table that is emptied before each test. It
 * covers insert, update, select, list and delete by mapped statement id, the timestamp type
 * handler, how mappedSqlString fills parameters, and the raw ResultSets from exeSql. Parameters
 * are mostly maps built by row, whose upper-case keys match the table's columns.
 */
package foren.framework.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import foren.test.AbstractWebContextTest;

/**
 * The common MyBatis DAO of the context on the test statements of dao-test-mapper.xml.
 */
public class TlabAbstractDAOTest extends AbstractWebContextTest {

	private TlabAbstractDAO dao;

	@Before
	public void setUpTable() {
		dao = wac.getBean("tlabAbstractDAO", TlabAbstractDAO.class);
		// CREATE IF NOT EXISTS keeps the table between tests while the DELETE below clears its
		// rows, so each test starts empty and counts such as 2 and 1 below hold.
		jdbc.execute("CREATE TABLE IF NOT EXISTS DAO_TEST (ID INT PRIMARY KEY, NAME VARCHAR(50), QTY INT, REG_DT TIMESTAMP)");
		jdbc.update("DELETE FROM DAO_TEST");
	}

	/**
	 * Null arguments are stored as entries with null values, and the statements bind them as SQL
	 * NULL; row 2's QTY later reads back null.
	 */
	private Map<String, Object> row(int id, String name, Integer qty, Date regDt) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("ID", id);
		row.put("NAME", name);
		row.put("QTY", qty);
		row.put("REG_DT", regDt);
		return row;
	}

	@Test
	public void operationsRunTheMappedStatements() throws Exception {
		// Built from a Timestamp with whole seconds, so the handler's second precision gives back
		// an equal Date.
		Date regDt = new Date(Timestamp.valueOf("2021-03-04 05:06:07").getTime());
		assertEquals(1, dao.insert("daoTest.insertRow", row(1, "kim", 3, regDt)));
		assertEquals(1, dao.insert("daoTest.insertRow", row(2, "lee", null, null)));
		assertEquals(1, dao.update("daoTest.updateRow", row(2, "park", null, null)));

		// GMap rows: each column under its upper-case and its camel-case name.
		Map first = (Map) dao.select("daoTest.selectRow", row(1, null, null, null));
		assertEquals("kim", first.get("NAME"));
		assertEquals(3, first.get("QTY"));
		assertEquals(regDt.getTime(), ((Date) first.get("regDt")).getTime());
		assertEquals(first.get("REG_DT"), first.get("regDt"));
		assertEquals("park", ((Map) dao.selectByPk("daoTest.selectRow", row(2, null, null, null))).get("name"));
		// TimestampHandler: a Date parameter is stored and read back to the second.
		assertEquals(regDt, dao.queryForObject("daoTest.selectRegDt", 1));

		List rows = dao.list("daoTest.listRows");
		assertEquals(2, rows.size());
		// The second listed row must be row 2, inserted without a QTY, so its QTY comes back null.
		assertEquals(null, ((Map) rows.get(1)).get("QTY"));
		assertEquals(1, dao.list("daoTest.selectRow", row(2, null, null, null)).size());

		assertEquals(1, dao.delete("daoTest.deleteRow", 1));
		// After row 1 is deleted only row 2 is left, so countRows yields 1.
		assertEquals(1, dao.select("daoTest.countRows"));
	}

	@Test
	public void timestampHandlerParsesTheColumnText() {
		// Surrounding blanks are trimmed and the fraction after the seconds is dropped, giving the
		// whole-second time.
		assertEquals(Timestamp.valueOf("2020-01-02 03:04:05").getTime(),
				((Date) dao.select("daoTest.textAsDate", "  2020-01-02 03:04:05.987 ")).getTime());
		// Unparsable and blank text both give null, as an empty column does.
		assertNull(dao.select("daoTest.textAsDate", "2020/01/02 03:04:05"));
		// Text with only a date part does not parse either.
		assertNull(dao.select("daoTest.textAsDate", "2020-01-02"));
		assertNull(dao.select("daoTest.textAsDate", "   "));
	}

	/** The mapped SQL of daoTest.findRows filled from the parameter, on one line. */
	private String filled(Object parameter) throws Throwable {
		// Runs of whitespace become one space, so the comparison ignores how the mapped SQL is
		// laid out.
		return dao.mappedSqlString("daoTest.findRows", parameter).replaceAll("\\s+", " ").trim();
	}

	@Test
	public void mappedSqlStringFillsTheParametersInSqlOrder() throws Throwable {
		String sql = "SELECT ID FROM DAO_TEST WHERE NAME = %s AND QTY = %s AND ID = %s";
		// A scalar fills only the first placeholder: null becomes an empty quoted string, a number
		// goes in bare, a String gets quotes; the rest stay as ?.
		assertEquals(String.format(sql, "''", "?", "?"), filled(null));
		assertEquals(String.format(sql, "7", "?", "?"), filled(7));
		assertEquals(String.format(sql, "'kim'", "?", "?"), filled("kim"));
		// An array fills the placeholders by position, each element put in as given with no quotes
		// added.
		assertEquals(String.format(sql, "'a'", "2", "3"), filled(new String[] { "'a'", "2", "3" }));

		// Map and bean values are taken by the placeholders' names, in the order of the SQL.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("id", 5);
		map.put("qty", null);
		map.put("name", "kim");
		// The map's own key order is ignored: NAME, QTY and ID take 'kim', NULL and '5'; here the
		// Integer id comes out quoted while the bean's qty below goes in bare.
		assertEquals(String.format(sql, "'kim'", "NULL", "'5'"), filled(map));
		// The private fields are read by name: name gives 'lee', qty gives 4, and the null id
		// gives NULL.
		assertEquals(String.format(sql, "'lee'", "4", "NULL"), filled(new Item(null, 4, "lee")));
	}

	@Test
	public void exeSqlResultSetStaysReadable() throws Exception {
		dao.insert("daoTest.insertRow", row(1, "kim", 3, null));
		dao.insert("daoTest.insertRow", row(2, "lee", 4, null));

		// exeSql returns an open ResultSet; the test reaches the connection through its statement
		// and closes it after reading.
		ResultSet rs = dao.exeSql("daoTest.selectRow", row(2, null, null, null));
		Connection conn = rs.getStatement().getConnection();
		assertTrue(rs.next());
		assertEquals("lee", rs.getString("NAME"));
		conn.close();

		// A String[] is bound by position.
		rs = dao.exeSql("daoTest.selectRow", new String[] { "1" });
		conn = rs.getStatement().getConnection();
		assertTrue(rs.next());
		assertEquals("kim", rs.getString("NAME"));
		conn.close();

		// An unknown statement id gives null rather than an exception.
		assertNull(dao.exeSql("daoTest.noSuchStatement", null));
	}

	/**
	 * A bean with private fields and no getters, passed to mappedSqlString to show bean properties
	 * are filled by name.
	 */
	static class Item {
		private Integer id;
		private Integer qty;
		private String name;

		Item(Integer id, Integer qty, String name) {
			this.id = id;
			this.qty = qty;
			this.name = name;
		}
	}
}
