/*
 * Seeds common codes and BOR120 rows for company CMB1 and reloads the code service so it sees
 * them. It then reads combo items from the UniliteComboServiceImpl bean through both getComboList
 * overloads and compares them as compact value=text lists.
 */
package foren.unilite.com.tags;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import foren.framework.model.LoginVO;
import foren.framework.utils.ObjUtils;
import foren.unilite.com.service.impl.TlabCodeService;
import foren.test.AbstractWebContextTest;

/** Combo items of the bean the combo tag uses: common codes in the user's language, and BOR120. */
public class ComboServiceImplTest extends AbstractWebContextTest {

	@Test
	public void comboItemsComeFromTheCodesAndFromBor120() throws Exception {
		jdbc.update("MERGE INTO COMPANY KEY (COMP_CODE) VALUES ('CMB1')");
		jdbc.update("DELETE FROM COMMON_CODE WHERE COMP_CODE = 'CMB1'");
		// ZC01 has a '$' row that holds the group name, R with options 'A;B', G with 'A' and no
		// English name, and X marked unused.
		jdbc.update("INSERT INTO COMMON_CODE (COMP_CODE, MAIN_CODE, SUB_CODE, CODE_NAME, CODE_NAME_EN, SORT_SEQ, CODE_OPTION,"
				+ " USE_YN) VALUES ('CMB1', 'ZC01', '$', 'Colors', NULL, 0, NULL, 'Y'), ('CMB1', 'ZC01', 'R', '빨강', 'Red', 1, 'A;B', 'Y'),"
				+ " ('CMB1', 'ZC01', 'G', '초록', NULL, 2, 'A', 'Y'), ('CMB1', 'ZC01', 'X', '없음', NULL, 3, 'A;B', 'N')");
		jdbc.update("MERGE INTO BOR120 KEY (COMP_CODE, DIV_CODE) VALUES ('CMB1', 'D2', 'Busan'), ('CMB1', 'D1', 'Seoul')");
		((TlabCodeService) wac.getBean("tlabCodeService")).reload(true);
		ComboService combos = (ComboService) ObjUtils.getBean("UniliteComboServiceImpl");
		LoginVO user = new LoginVO();
		user.setCompCode("CMB1");
		user.setUserID("comboUser");
		user.setLanguage("en");

		// In English, R shows CODE_NAME_EN and G falls back to CODE_NAME; the '$' row and the
		// unused X are left out, and the order follows SORT_SEQ.
		assertEquals("[R=Red, G=초록]", items(combos.getComboList("AU", "ZC01", user, new HashMap<String, Object>(), null, false)));
		// With the include flag true, the main code comes first as ZC01=Colors; the {A, B} filter
		// keeps R, whose option is 'A;B', and drops G, which has only 'A'.
		assertEquals("[ZC01=Colors, R=Red]",
				items(combos.getComboList("AU", "ZC01", user, new HashMap<String, Object>(), new String[] { "A", "B" }, true)));
		user.setLanguage("ko");
		assertEquals("[R=빨강, G=초록]", items(combos.getComboList("AU", "ZC01", user, "zc100", new HashMap<String, Object>(), null)));
		// BOR120 items come back by DIV_CODE, D1 before D2, though D2 was inserted first.
		assertEquals("[D1=Seoul, D2=Busan]", items(combos.getComboList("BOR120", null, user, "zc100", new HashMap<String, Object>(), null)));
	}

	private static String items(List<ComboItemModel> items) {
		List<String> texts = new ArrayList<String>();
		for (ComboItemModel item : items) {
			texts.add(item.getValue() + "=" + item.getText());
		}
		return texts.toString();
	}
}
