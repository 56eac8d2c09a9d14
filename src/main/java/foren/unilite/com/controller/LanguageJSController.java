/*
 * Serves three GET endpoints that turn a message resource bundle into a JavaScript file defining
 * an ExtJS singleton class for the request's locale. Each handler does the same steps. It sets a
 * JavaScript content type with UTF-8, loads its bundle and walks the bundle's keys. Each key
 * becomes a property whose name has the dots removed and whose value is the message from
 * MessageUtils, escaped for a single-quoted JS string. When no key produced a property, an empty
 * singleton is written instead, so the class name is still defined on the client.
 */
package foren.unilite.com.controller;

import foren.framework.model.ExtHtttprequestParam;
import foren.framework.utils.MessageUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.util.JavaScriptUtils;

@Controller
public class LanguageJSController {
	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 팝업 텍스트에 대한 다국어
	 * 
	 * @param rp
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/resources/locale/Unilite-common-popupText-{langCode}.js" , method = RequestMethod.GET)
	public void commonTextLang(ExtHtttprequestParam rp, HttpServletResponse response) throws IOException{
		// Content type and encoding are set before the output stream is obtained so the headers go
		// out with the body.
		response.setContentType("application/javascript");
		response.setCharacterEncoding(Charset.forName("UTF-8").name());
		
		// The buffer's length doubles as the "header written yet" flag: zero means the next
		// accepted key is the first one.
		StringBuffer sb = new StringBuffer();
		// getBundle resolves the locale through its candidate chain down to the base CommonLabel
		// bundle.
		ResourceBundle rb = ResourceBundle.getBundle( "foren/conf/message/CommonLabel",rp.getLocale() );
		
		if( rb != null ){
			 
			// getKeys also yields keys inherited from parent (less specific locale) bundles.
			Enumeration<String> en = rb.getKeys();
			
			
			if( en != null ){
				while( en.hasMoreElements() ){
					String key= en.nextElement();
					// Only popup keys are exported, e.g. "common.popup.title" passes while
					// "common.title" is skipped.
					if( key.indexOf(".popup.") > -1 ){
						// The first accepted key opens the Ext.define block; every later one is
						// preceded by a comma separator.
						if( sb.length() == 0 ){ 
							sb.append( "Ext.define('JSPopupText', {\n\t" );
							sb.append( "singleton: true,\n" );
							
						} else if(sb.length() > 0) {
							sb.append( ",\n\t" );
						}
						
						// Example: key "a.popup.b" with message It's becomes apopupb:'It\'s'; keys
						// that differ only by dots map to the same property name.
						sb.append( key.replaceAll("\\.", "") +":'" + JavaScriptUtils.javaScriptEscape(MessageUtils.getMessage(key, rp.getLocale())) + "'");
					}
				}
				
				// Content length is taken from the UTF-8 byte count, not the character count,
				// because non-ASCII messages take several bytes per character.
				if(sb.length() > 0){
					sb.append( "\n})");
					
					byte[] data = sb.toString().getBytes("UTF-8");
					response.setContentLength(data.length);
					ServletOutputStream stream = response.getOutputStream();
					stream.write(data);
					stream.flush();
				}
				
			}
		}
		
		// Reached with an empty buffer only when no property was written above, so the response
		// body is written exactly once.
		if( sb.length() == 0 ){
			sb.append( "Ext.define('JSPopupText', {\n\t" );
			sb.append( "singleton: true" );
			sb.append( "\n})");
			
			byte[] data = sb.toString().getBytes("UTF-8");
			response.setContentLength(data.length);
			ServletOutputStream stream = response.getOutputStream();
			stream.write(data);
			stream.flush();
		}
	}
	/**
	 * Same flow as commonTextLang but over the CommonJSLabel bundle, exporting every key into the
	 * JSText singleton without filtering.
	 */
	@RequestMapping(value = "/resources/locale/Unilite-common-JSText-{langCode}.js" , method = RequestMethod.GET)
	public void commonJSTextLang(ExtHtttprequestParam rp, HttpServletResponse response) throws IOException{
		response.setContentType("application/javascript");
		response.setCharacterEncoding(Charset.forName("UTF-8").name());
		
		StringBuffer sb = new StringBuffer();
		ResourceBundle rb = ResourceBundle.getBundle( "foren/conf/message/CommonJSLabel",rp.getLocale() );
		
		if( rb != null ){
			 
			Enumeration<String> en = rb.getKeys();
			
			
			if( en != null ){
				while( en.hasMoreElements() ){
					String key= en.nextElement();
					if( sb.length() == 0 ){ 
						sb.append( "Ext.define('JSText', {\n\t" );
						sb.append( "singleton: true,\n" );
						
					} else if(sb.length() > 0) {
						sb.append( ",\n\t" );
					}
					
					sb.append( key.replaceAll("\\.", "") +":'" + JavaScriptUtils.javaScriptEscape(MessageUtils.getMessage(key, rp.getLocale())) + "'");
				}
				
				if(sb.length() > 0){
					sb.append( "\n})");
					
					byte[] data = sb.toString().getBytes("UTF-8");
					response.setContentLength(data.length);
					ServletOutputStream stream = response.getOutputStream();
					stream.write(data);
					stream.flush();
				}
				
			}
		}
		
		if( sb.length() == 0 ){
			sb.append( "Ext.define('JSText', {\n\t" );
			sb.append( "singleton: true" );
			sb.append( "\n})");
			
			byte[] data = sb.toString().getBytes("UTF-8");
			response.setContentLength(data.length);
			ServletOutputStream stream = response.getOutputStream();
			stream.write(data);
			stream.flush();
		}
	}
	/**
	 * Same flow over the CommonJSMessage bundle, exporting every key into the JSMessage singleton.
	 */
	@RequestMapping(value = "/resources/locale/Unilite-common-JSMessage-{langCode}.js" , method = RequestMethod.GET)
	public void commonJSMessageLang(
			ExtHtttprequestParam rp,
			HttpServletResponse response) throws IOException{
		response.setContentType("application/javascript");
		response.setCharacterEncoding(Charset.forName("UTF-8").name());
		
		StringBuffer sb = new StringBuffer();
		ResourceBundle rb = ResourceBundle.getBundle( "foren/conf/message/CommonJSMessage",rp.getLocale() );
		
		if( rb != null ){
			 
			Enumeration<String> en = rb.getKeys();
			
			
			if( en != null ){
				while( en.hasMoreElements() ){
					String key= en.nextElement();
					if( sb.length() == 0 ){ 
						sb.append( "Ext.define('JSMessage', {\n\t" );
						sb.append( "singleton: true,\n" );
						
					} else if(sb.length() > 0) {
						sb.append( ",\n\t" );
					}
					
					sb.append( key.replaceAll("\\.", "") +":'" + JavaScriptUtils.javaScriptEscape(MessageUtils.getMessage(key, rp.getLocale())) + "'");
				}
				
				if(sb.length() > 0){
					sb.append( "\n})");
					
					byte[] data = sb.toString().getBytes("UTF-8");
					response.setContentLength(data.length);
					ServletOutputStream stream = response.getOutputStream();
					stream.write(data);
					stream.flush();
				}
				
			}
		}
		
		if( sb.length() == 0 ){
			sb.append( "Ext.define('JSMessage', {\n\t" );
			sb.append( "singleton: true" );
			sb.append( "\n})");
			
			byte[] data = sb.toString().getBytes("UTF-8");
			response.setContentLength(data.length);
			ServletOutputStream stream = response.getOutputStream();
			stream.write(data);
			stream.flush();
		}
	}

}
