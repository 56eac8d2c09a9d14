/*
 * Before each test, CDT1's common codes are reset to two main codes, each with a master row (sub
 * code '$') and detail rows. A full rebuild then loads them. The tests check the CodeInfo lookups.
 * They check that getCodeInfo reads changes again once the change stamp moves. They also check
 * that reloadCode takes only changes dated after the stamp, including a company added after the
 * build. code() inserts one CDT1 row with the given columns.
 */
package foren.unilite.com.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import foren.unilite.com.code.CodeDetailVO;
import foren.unilite.com.code.CodeInfo;
import foren.test.AbstractWebContextTest;

/** Common codes on the database: loading, the CodeInfo lookups, and refresh by the change stamp. */
public class TlabCodeServiceTest extends AbstractWebContextTest {

	@Autowired
	private TlabCodeService tlabCodeService;

	@Before
	public void codes() {
		jdbc.update("MERGE INTO COMPANY KEY (COMP_CODE) VALUES ('CDT1')");
		jdbc.update("DELETE FROM COMMON_CODE WHERE COMP_CODE = 'CDT1'");
		// ZT01: master $, C unused with sort 3 and options S;P, B with sort 2, option S and
		// reference R3, A with sort 1, options S;P and an English name.
		code("ZT01", "$", "Units", null, 0, null, "Y", null);
		code("ZT01", "C", "Old", null, 3, "S;P", "N", null);
		code("ZT01", "B", "Each", null, 2, "S", "Y", "R3");
		code("ZT01", "A", "Box", "Box-en", 1, "S;P", "Y", null);
		code("ZT02", "$", "Sizes", null, 0, null, "Y", null);
		code("ZT02", "L", "Large", null, 1, null, "Y", null);
		// Companies are read by a full rebuild only.
		tlabCodeService.reload(true);
	}

	@Test
	public void codesOfTheCompanyAreLoadedAndLookedUp() {
		CodeInfo codes = tlabCodeService.getCodeInfo("CDT1");

		// The master row and the unused C are left out, and A and B come in SORT_SEQ order.
		assertEquals("[A, B]", codeNos(codes.getCodeList("ZT01")));
		// B lacks option P, and C is unused, so only A is listed.
		assertEquals("[A]", codeNos(codes.getCodeList("ZT01", "S;P", false)));
		// With the last argument true, the unused C is listed too; B is still left out for lacking
		// P.
		assertEquals("[A, C]", codeNos(codes.getCodeList("ZT01", "P", true)));
		assertEquals("Box-en", codes.getCodeInfo("ZT01", "A").getCodeName("en"));
		// Looks a detail up by the value in its REF_CODE3 column instead of its sub code.
		assertEquals("B", codes.getCodeInfo("ZT01", "REF_CODE3", "R3").getCodeNo());
		assertEquals("Units", codes.getCodeMaster("ZT01").getCodeName());
		// validateCode accepts the unused C but not the master row $.
		assertTrue(codes.validateCode("ZT01", "C"));
		assertFalse(codes.validateCode("ZT01", "$"));
		List<String> all = new ArrayList<String>();
		for (Map<String, Object> row : codes.getAllCodes()) {
			all.add(row.get("MAIN_CODE") + "." + row.get("SUB_CODE"));
		}
		// getAllCodes holds all six rows, masters and unused codes included.
		assertEquals(6, all.size());
		assertTrue(all.containsAll(Arrays.asList("ZT01.$", "ZT01.C", "ZT02.$", "ZT02.L")));
	}

	@Test
	public void aChangedCodeIsReadAgainWhenTheStampMoves() throws Exception {
		// Makes sure the cache for CDT1 exists before the changes below.
		tlabCodeService.getCodeInfo("CDT1");
		jdbc.update("UPDATE COMMON_CODE SET CODE_NAME = 'Box 2' WHERE COMP_CODE = 'CDT1' AND MAIN_CODE = 'ZT01' AND SUB_CODE = 'A'");
		code("ZT03", "$", "Colours", null, 0, null, "Y", null);
		code("ZT03", "R", "Red", null, 1, null, "Y", null);
		// A short pause before reading again, so that the next read comes after the changes.
		Thread.sleep(2);

		CodeInfo codes = tlabCodeService.getCodeInfo("CDT1");
		assertEquals("Box 2", codes.getCodeInfo("ZT01", "A").getCodeName());
		// a main code added after the cache was built gets its master as well as its details
		assertEquals("Colours", codes.getCodeMaster("ZT03").getCodeName());
	}

	@Test
	public void reloadCodeReadsOnlyTheMainCodesChangedSinceTheStamp() {
		tlabCodeService.getCodeInfo("CDT1");
		// A change dated before the stamp is not looked for.
		jdbc.update("UPDATE COMMON_CODE SET CODE_NAME = 'Each 2', UPDATE_DB_TIME = TIMESTAMP '2001-01-01 00:00:00'"
				+ " WHERE COMP_CODE = 'CDT1' AND MAIN_CODE = 'ZT01' AND SUB_CODE = 'B'");
		// This row keeps a current change time, so it falls after the stamp, unlike the ZT01 B row
		// dated 2001.
		jdbc.update("UPDATE COMMON_CODE SET CODE_NAME = 'Large 2' WHERE COMP_CODE = 'CDT1' AND MAIN_CODE = 'ZT02' AND SUB_CODE = 'L'");

		tlabCodeService.reloadCode();

		CodeInfo codes = tlabCodeService.getCodeInfo("CDT1");
		assertEquals("Large 2", codes.getCodeInfo("ZT02", "L").getCodeName());
		// The row dated before the stamp keeps its cached name.
		assertEquals("Each", codes.getCodeInfo("ZT01", "B").getCodeName());
	}

	@Test
	public void aCompanyAddedAfterTheBuildIsLoadedWhenItsCodesChange() throws Exception {
		tlabCodeService.getCodeInfo("CDT1");
		Thread.sleep(2);
		// CDT2 did not exist when the cache was built; its new codes are what make reloadCode load
		// it.
		jdbc.update("MERGE INTO COMPANY KEY (COMP_CODE) VALUES ('CDT2')");
		jdbc.update("DELETE FROM COMMON_CODE WHERE COMP_CODE = 'CDT2'");
		jdbc.update("INSERT INTO COMMON_CODE (COMP_CODE, MAIN_CODE, SUB_CODE, CODE_NAME, SORT_SEQ)"
				+ " VALUES ('CDT2', 'ZT09', '$', 'Kinds', 0), ('CDT2', 'ZT09', 'K', 'Kind', 1)");

		tlabCodeService.reloadCode();

		assertEquals("Kind", tlabCodeService.getCodeInfo("CDT2").getCodeInfo("ZT09", "K").getCodeName());
	}

	private void code(String mainCode, String subCode, String name, String nameEn, int seq, String option, String useYn,
			String refCode3) {
		jdbc.update("INSERT INTO COMMON_CODE (COMP_CODE, MAIN_CODE, SUB_CODE, CODE_NAME, CODE_NAME_EN, SORT_SEQ, CODE_OPTION,"
				+ " USE_YN, REF_CODE3) VALUES ('CDT1', ?, ?, ?, ?, ?, ?, ?, ?)", mainCode, subCode, name, nameEn, seq, option,
				useYn, refCode3);
	}

	/**
	 * Joins the code numbers as a list string such as "[A, B]".
	 */
	private static String codeNos(List<CodeDetailVO> codes) {
		List<String> codeNos = new ArrayList<String>();
		for (CodeDetailVO code : codes) {
			codeNos.add(code.getCodeNo());
		}
		return codeNos.toString();
	}
}
