/*
 * Checks message lookup against the MESSAGE table in two layers: TlabMessageService picks a column
 * by language code and returns null for an unknown number, and a bean built on
 * TlabAbstractServiceImpl turns that text into two halves joined by "||". Each row change is
 * followed by a short pause so the stamp can move before the next read.
 */
package foren.unilite.com.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import foren.framework.model.LoginVO;
import foren.test.AbstractWebContextTest;

/** Messages on the database: the language choice, the rebuild by stamp, and the services' message formats. */
public class TlabMessageServiceTest extends AbstractWebContextTest {

	@Autowired
	private TlabMessageService tlabMessageService;

	@Test
	public void messageIsGivenInTheLanguageAndReadAgainWhenTheStampMoves() throws Exception {
		jdbc.update("MERGE INTO MESSAGE (MSG_NO, MSG, MSG_EN, MSG_CN, MSG_JP, MSG_VI) KEY (MSG_NO)"
				+ " VALUES ('ZMS01', '저장', 'Saved', 'CN', 'JP', 'VI')");
		Thread.sleep(2);

		// Korean and a null language both read MSG, while "ja" and "zh" read MSG_JP and MSG_CN, so
		// the language codes are not the column suffixes.
		assertEquals("저장", tlabMessageService.getMessage("ZMS01", "ko"));
		assertEquals("저장", tlabMessageService.getMessage("ZMS01", null));
		assertEquals("Saved", tlabMessageService.getMessage("ZMS01", "en"));
		assertEquals("JP", tlabMessageService.getMessage("ZMS01", "ja"));
		assertEquals("CN", tlabMessageService.getMessage("ZMS01", "zh"));
		assertEquals("VI", tlabMessageService.getMessage("ZMS01", "vi"));
		assertNull(tlabMessageService.getMessage("ZMS99", "en"));

		// Only MSG_EN changes here, so the next read returns "Stored" only if the service reads
		// the row again.
		jdbc.update("UPDATE MESSAGE SET MSG_EN = 'Stored' WHERE MSG_NO = 'ZMS01'");
		Thread.sleep(2);
		assertEquals("Stored", tlabMessageService.getMessage("ZMS01", "en"));
	}

	@Test
	public void servicesWriteMessagesInTheirTwoFormats() throws Exception {
		jdbc.update("MERGE INTO MESSAGE (MSG_NO, MSG, MSG_EN) KEY (MSG_NO) VALUES ('ZMS02', '오류', 'Failed')");
		Thread.sleep(2);
		TlabAbstractServiceImpl service = wac.getBean("UniliteComboServiceImpl", TlabAbstractServiceImpl.class);
		LoginVO english = new LoginVO();
		english.setLanguage("en");

		assertEquals("[ZMS02] Failed||[ZMS02] Failed", service.getMessage("ZMS02", "en"));
		// A code followed by ';' carries detail: "ZMS02;row 3" looks up ZMS02, and a blank line
		// and "row 3" follow the second half only.
		assertEquals("[ZMS02] 오류||[ZMS02] 오류\n\nrow 3", service.getMessage("ZMS02;row 3", "ko"));
		assertEquals("ZMS99||ZMS99", service.getMessage("ZMS99", "en"));
		assertEquals("[ZMS02] Failed||[ZMS02] Failed\n\nrow 3", service.getMessage("ZMS02;row 3", english));
		// An unknown number comes back bare; in the LoginVO form with detail the second half is
		// bracketed, giving "ZMS99||[ZMS99]" before the detail.
		assertEquals("ZMS99||[ZMS99]\n\nrow 3", service.getMessage("ZMS99;row 3", english));
	}
}
