/*
 * Stand-in for the ClipReport server SDK, which is vendor software that no package registry
 * serves. It holds only the members this project calls, and computes its answers from its input.
 */
package com.clipsoft.clipreport.server.service;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.servlet.http.HttpServletRequest;

import com.clipsoft.clipreport.oof.OOFDocument;

/**
 * Creates reports for the report viewer.
 */
public class ReportUtil {

	/**
	 * Creates a report from the document and returns its key: the template's base name and a
	 * digest of the document, the two options, the client address and the settings path, e.g.
	 * "sales_3f2a9c01d4e5b6a7". The same input gives the same key. A document without a template
	 * (crf.root) creates no report and gives "".
	 * 
	 * @param request		http 요청
	 * @param oof			the document
	 * @param firstOption	first report option ("true"/"false")
	 * @param secondOption	second report option ("true"/"false")
	 * @param clientAddress	address of the client the report is made for
	 * @param propertyPath	settings file of the report server
	 * @return the report key
	 */
	public static String createReport(HttpServletRequest request, OOFDocument oof, String firstOption, String secondOption,
			String clientAddress, String propertyPath) {
		String template = oof == null ? null : oof.getFiles().get("crf.root");
		if (template == null) {
			return "";
		}
		String baseName = new File(template).getName();
		int dot = baseName.lastIndexOf('.');
		if (dot > 0) {
			baseName = baseName.substring(0, dot);
		}
		String source = oof.toXML() + "|" + firstOption + "|" + secondOption + "|" + clientAddress + "|" + propertyPath;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(Charset.forName("UTF-8")));
			StringBuilder key = new StringBuilder(baseName).append('_');
			for (int i = 0; i < 8; i++) {
				key.append(String.format("%02x", digest[i] & 0xff));
			}
			return key.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
