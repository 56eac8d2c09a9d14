/*
 * JSP tag that prints the message for code in the request's safe locale, optionally filled with
 * ';'-separated arguments and JavaScript-escaped, falling back to a default text.
 */
package foren.framework.web.tags;

import foren.framework.utils.LocaleUtils;
import foren.framework.utils.MessageUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.tags.RequestContextAwareTag;
import org.springframework.web.util.JavaScriptUtils;

public class MessageTag		 extends RequestContextAwareTag {

	private static final Log log = LogFactory.getLog(MessageTag.class);
	
	private String 	code;
	private String[] params;
	
	private String defaultValue = "";
	private boolean escapeJS	= false;
	
	/**
	 * reset leaves code, params and defaultValue null, so an unset default means no fallback.
	 */
	public MessageTag() {
		reset();
	}
	
	private void reset() {
		code 			= null;
		defaultValue 	= null;
		params 			= null;
		escapeJS 		= false;
	}

	@Override
	public void release() {
		super.release();
	}

	public void setDesc( String desc ) {
		
	}
	
	public void setCode( String code ) {
		this.code = code;
	}
	
	/**
	 * For "A;B" the arguments become {"A", "B"}; a null param throws here.
	 */
	public void setParam( String param ) {
		this.params		= param.split( ";" );
	}
	
	public void setDefault( String defVal ) {
		this.defaultValue	= defVal;
	}
	
	public void setEscapeJS( String escapeJS ) {
		this.escapeJS = Boolean.parseBoolean( escapeJS );
	}
	
	public void setEscapeJS( boolean escapeJS ) {
		this.escapeJS = escapeJS;
	}
	
	@Override
	public int doStartTagInternal() throws JspException {
		
		try {
			JspWriter 	out 		= pageContext.getOut();
			String 		message 	= null;

			if( params != null && params.length > 0 ) message 	= MessageUtils.getMessage( code, params, LocaleUtils.getSafeLocale( (HttpServletRequest)pageContext.getRequest() ) );
			else									  message 	= MessageUtils.getMessage( code, LocaleUtils.getSafeLocale( (HttpServletRequest)pageContext.getRequest() ) );
			
			// Escaping runs before the fallback checks, so a default that replaces the message is
			// printed without escaping.
			if( this.escapeJS ) message = JavaScriptUtils.javaScriptEscape( message ); 

			// A message containing '#', a blank message, or a null one is replaced by defaultValue
			// when that is set.
			if( message != null && message.indexOf( "#" ) > -1 && this.defaultValue != null ) message = this.defaultValue;
			else if ( message != null && "".equals( message.trim() ) && this.defaultValue != null ) message = this.defaultValue;
			else if ( message == null && this.defaultValue != null ) message = this.defaultValue; 

			out.print( message );
			
		} catch ( Exception ex ) {
			// Any failure is logged and nothing is printed, and the rest of the page is still
			// evaluated.
			log.error( ex.getMessage(), ex );
		}
		return EVAL_PAGE;
	}
}
