/*
 * Holds one message, keyed by its number, with base text and four localized texts, and exposes
 * them through plain accessors.
 */
package foren.unilite.com.model;

import foren.framework.model.BaseVO;

public class UniliteMessageModel extends BaseVO {
	private static final long serialVersionUID = 1L;

	private String msgNo;            //메세지 번호
	private String msg;             //메세지
	private String msgEn;			
	private String msgCn;
	private String msgJp; 
	private String msgVi;
	public String getMsgNo() {
		return msgNo;
	}
	public void setMsgNo(String msgNo) {
		this.msgNo = msgNo;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * The localized accessors use underscore names such as getMsg_en. Bean-based tools therefore
	 * see properties named msg_en and so on, not msgEn, even though the fields are named msgEn and
	 * so on.
	 */
	public String getMsg_en() {
		return msgEn;
	}
	public void setMsg_en(String msgEn) {
		this.msgEn = msgEn;
	}
	public String getMsg_cn() {
		return msgCn;
	}
	public void setMsg_cn(String msgCn) {
		this.msgCn = msgCn;
	}
	public String getMsg_jp() {
		return msgJp;
	}
	public void setMsg_jp(String msgJp) {
		this.msgJp = msgJp;
	}
	public String getMsg_vi() {
		return msgVi;
	}
	public void setMsg_vi(String msgVi) {
		this.msgVi = msgVi;
	}
}
