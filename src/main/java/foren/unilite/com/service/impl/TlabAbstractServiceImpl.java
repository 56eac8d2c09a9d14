/*
 * Base service that gives subclasses a shared DAO, the login object from the session, a log key
 * read from the database, formatted messages and batch settings. The getMessage methods look up
 * text through tlabMessageService and build a two-part string joined by "||", with an optional
 * detail after a semicolon. getBatchConfig reads one company section from a fixed XML file and
 * returns null on failure.
 */
package foren.unilite.com.service.impl;

import foren.framework.dao.TlabAbstractDAO;
import foren.framework.model.LoginVO;
import foren.framework.mvc.AbstractServiceImpl;
import foren.framework.utils.ObjUtils;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.SubnodeConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class TlabAbstractServiceImpl extends AbstractServiceImpl {

	private Logger logger = LoggerFactory.getLogger(TlabAbstractServiceImpl.class);

	@Resource(name="tlabAbstractDAO")
	protected TlabAbstractDAO commonDao;

	@Resource(name="tlabMessageService")
	private TlabMessageService tlabMessageService;


	public LoginVO getLoginVO() {
		// Reads "loginVO" from session scope. Outside a request thread getRequestAttributes
		// returns null, so this throws NullPointerException there. If the session has no login, it
		// returns null.
		return (LoginVO) RequestContextHolder.getRequestAttributes().getAttribute("loginVO", RequestAttributes.SCOPE_SESSION);
	}


	public String getLogKey() {
		// Takes the single row from selectLogTableKey and returns its LOGKEY column as a string.
		return ObjUtils.getSafeString(((Map) commonDao.select("commonDAO.selectLogTableKey")).get("LOGKEY"));
	}

	/**
	 * 메시지 얻기
	 * @param forenCD
	 * @return
	 */
	public final String getMessage(String forenCD, String langID) {
		// Input "E001;bad row" with text "Failed" gives "[E001] Failed||[E001] Failed\n\nbad row",
		// and with no text gives "E001||[E001]\n\nbad row". Input "E001" with no text gives
		// "E001||E001". A leading ";" gives indexOf 0, so the whole string goes to the plain
		// branch. Null also goes there; with no text the concatenation yields "null||null".
		String rst = "";

		if(forenCD != null && forenCD.indexOf(";") > 0) {
			String[] forenMsg = forenCD.split(";");
			String tempMsg = tlabMessageService.getMessage(forenMsg[0], langID);

			if(tempMsg != null && !"".equals(tempMsg)) {
				rst = "[" + forenMsg[0] + "] " + tempMsg + "||[" + forenMsg[0] + "] " + tempMsg;
			} else {
				rst = forenMsg[0] + "||[" + forenMsg[0] + "]";
			}

			// split drops trailing empty parts, so "E001;" has no detail. Anything after a second
			// ";" is not used.
			if(forenMsg.length > 1) {
				 rst += "\n\n" + forenMsg[1];
			}

		} else {
			String tempMsg = tlabMessageService.getMessage(forenCD, langID);

			if(tempMsg != null && tempMsg.length() > 0) {
				rst = "[" + forenCD + "] " + tempMsg +  "||[" + forenCD + "] " + tempMsg;
			} else {
				rst = forenCD + "||" + forenCD;
			}
		}

		return rst;
	}

	/**
	 * 메시지 얻기
	 * @param forenCD
	 * @return
	 */
	public final String getMessage(String forenCD, LoginVO lvo) {
		// Same format as the language-code form, but the language comes from lvo, which must not
		// be null.
		String rst = "";

		if(forenCD != null && forenCD.indexOf(";") > 0) {
			String[] forenMsg = forenCD.split(";");
			String tempMsg = tlabMessageService.getMessage(forenMsg[0], lvo.getLanguage());

			if(tempMsg != null && !"".equals(tempMsg)) {
				rst = "[" + forenMsg[0] + "] " + tempMsg + "||[" + forenMsg[0] + "] " + tempMsg;
			} else {
				rst = forenMsg[0] + "||[" + forenMsg[0] + "]";
			}

			if(forenMsg.length > 1) {
				 rst += "\n\n" + forenMsg[1];
			}

		} else {
			String tempMsg = tlabMessageService.getMessage(forenCD, lvo.getLanguage());

			if(tempMsg != null && tempMsg.length() > 0) {
				rst = "[" + forenCD + "] " +  tempMsg +  "||[" + forenCD + "] " + tempMsg;
			} else {
				rst = forenCD + "||" + forenCD;
			}
		}

		return rst;
	}

	/**
	 * The XML file is parsed on every call. The key becomes "<compCode>.<keyPath>", or
	 * "default.<keyPath>" for a null or empty company. For example, "C1" with "mail" gives
	 * "C1.mail".
	 */
	public final Configuration getBatchConfig(String keyPath, String compCode) {
		SubnodeConfiguration rst = null;

		try {
			// The file is at a fixed absolute path. If it can't be read or the key doesn't resolve
			// to a section, the error is logged and null is returned.
			XMLConfiguration config = new XMLConfiguration("/OmegaPlus/Batch/BatchConfig.xml");
			String path;
			if(compCode==null || "".equals(compCode))
				path = "default."+keyPath;
			else
				path = compCode+"."+keyPath;
			rst = config.configurationAt(path);

		} catch(Exception e) {
			logger.error(e.toString());
		}
		return rst;
	}

}
