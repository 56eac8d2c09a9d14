/*
 * Caches every message by its message number and returns the text in the language asked for.
 * getMessage goes through getMessageMap. After REFRESH_CHECK_MILSEC, getMessageMap compares a
 * message change timestamp with the last one and rebuilds the map through rebuildMessages when it
 * is newer. reload rebuilds without any check.
 */
package foren.unilite.com.service.impl;

import foren.framework.lib.calendar.LazyDate;
import foren.framework.utils.ObjUtils;
import foren.unilite.com.model.UniliteMessageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("tlabMessageService")
public class TlabMessageService extends TlabAbstractCommonServiceImpl{
	
	private Log logger = LogFactory.getLog(TlabMessageService.class);
	/**
	 * Volatile and replaced as a whole by rebuildMessages, so readers get either the old map or
	 * the new one, never a half-filled one.
	 */
	private volatile Map<String,UniliteMessageModel> messageMap = new HashMap<String,UniliteMessageModel>();

	private float lastTimeStamp = 0;
	
	private long lastCheckTime = 0L;
	
	public void reload() {
		this.rebuildMessages();
	}
	
	/**
	 * An unknown code gives null. Any language code other than en, ja, zh or vi, including null,
	 * selects the default text.
	 */
	public String getMessage(String code, String langCode){
		UniliteMessageModel message = this.getMessageMap().get(code);
		String msg = null;
		if(message != null){
			if("en".equals(langCode)){
				msg = message.getMsg_en();
			}else if("ja".equals(langCode)){
				msg = message.getMsg_jp();
			}else if("zh".equals(langCode)){
				msg = message.getMsg_cn();
			}else if("vi".equals(langCode)){
				msg = message.getMsg_vi();
			}else
				msg = message.getMsg();
		}
		return msg;
	}
	
	private final Map<String,UniliteMessageModel> getMessageMap(){
		long currentTime = LazyDate.now().getTime();
		if(currentTime - this.lastCheckTime > REFRESH_CHECK_MILSEC) {
			try {
				// Set before the query, so after a failure the next check waits a full interval.
				this.lastCheckTime = currentTime;
				// 메시지 변경 시각을 조회하여 이전보다 늦으면 다시 읽음.
				String timestamp = (String)this.commonDao.select("TlabMessageServiceImpl.selectCurrentTimeStemp");
				float newTime = Float.parseFloat(ObjUtils.nvl(timestamp, "10"));
				logger.debug(" #### newTime : oldTime = " + newTime + ":" + this.lastTimeStamp);
				if( newTime > this.lastTimeStamp ) {
					this.rebuildMessages();
					// rebuildMessages catches its own errors, so the timestamp advances even when
					// loading failed, and the old map stays until the next change.
					this.lastTimeStamp = newTime;
				}
			} catch(Exception e) {
				logger.error(ObjUtils.getStackTrace(e));
			}
		}
		
		return this.messageMap;
	}
	
	@SuppressWarnings("unchecked")
	private synchronized void rebuildMessages() {
		logger.info(">>>>>  Message Infomation rebuilding start. ");
		try{
			List<UniliteMessageModel> msgList = this.commonDao.list("TlabMessageServiceImpl.getMessageList");
			
			Map<String, UniliteMessageModel> tmp = new HashMap<String, UniliteMessageModel>();
			for (UniliteMessageModel msg : msgList){
				// When a message number repeats, the last row is kept.
				tmp.put(msg.getMsgNo(), msg);
			}
			this.messageMap = tmp;
			
		}catch(Exception e) { 
			logger.error(ObjUtils.getStackTrace(e) );
		}
		logger.info("<<<<<  Message Info Rebuild finish. ");
	}
}
