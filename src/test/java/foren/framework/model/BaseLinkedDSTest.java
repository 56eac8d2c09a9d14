/*
 * Checks BaseLinkedDS's text listing, its zero default for a missing decimal, and the message and
 * stack frames of the exception thrown for a missing key.
 */
package foren.framework.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;

import org.junit.Test;

import foren.framework.exception.BaseRuntimeException;

/** The typed map's listing and conversions, and how its errors print. */
public class BaseLinkedDSTest {

	@Test
	public void accessOrderedMapListsItsEntriesAndAMissingDecimalIsZero() {
		// Capacity 4, load factor 0.75, access order on; A and B are each set once, so the listing
		// shows them in that order, and the null value prints as null.
		BaseLinkedDS ds = new BaseLinkedDS(4, 0.75f, true);
		ds.set("A", "1");
		ds.set("B", null);
		String text = ds.toString();
		assertTrue(text, text.contains("\n\t  A\t\t\t|    1\n\t  B\t\t\t|    null\n"));

		// With default init on, a missing key yields zero instead of throwing, unlike the second
		// test where it stays off.
		ds.setIsDefaultInit(true);
		assertEquals(new BigDecimal(0), ds.getBigDecimal("C"));
	}

	@Test
	public void errorPrintsItsMessageAndFrames() {
		try {
			new BaseLinkedDS("row").getInt("C");
			fail("a missing key must throw");
		} catch (BaseRuntimeException e) {
			StringWriter out = new StringWriter();
			e.printStackTrace(new PrintWriter(out));
			assertTrue(out.toString(), out.toString().contains("Key(C) does not exist in row BaseLinkedDS")
					&& out.toString().contains("at foren.framework.model.BaseLinkedDS.getInt"));
		}
	}
}
