/*
 * Stand-in for the ClipReport server SDK, which is vendor software that no package registry
 * serves. It holds only the members this project calls, and computes its answers from its input.
 */
package com.clipsoft.clipreport.oof;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A data connection of an OOFDocument whose data is given inline, and the datasets that read it.
 */
public class OOFConnectionMemo {

	private final String name;
	private final String memo;
	private final List<String[]> contents = new ArrayList<String[]>();

	OOFConnectionMemo(String name, String memo) {
		this.name = name;
		this.memo = memo;
	}

	/**
	 * Adds a dataset that reads the memo as JSON.
	 * 
	 * @param dataSetName	dataset name, "*" for any
	 * @param encoding		text encoding of the data
	 * @param rootPath		path of the rows inside the JSON
	 * @return this connection
	 */
	public OOFConnectionMemo addContentParamJSON(String dataSetName, String encoding, String rootPath) {
		contents.add(new String[] { dataSetName, encoding, rootPath });
		return this;
	}

	public String getName() {
		return name;
	}

	public String getMemo() {
		return memo;
	}

	/**
	 * @return the datasets, each as { dataset name, encoding, root path }
	 */
	public List<String[]> getContents() {
		return Collections.unmodifiableList(contents);
	}

	void appendXML(StringBuilder sb) {
		sb.append("  <connection name=\"").append(OOFDocument.escape(name)).append("\" type=\"memo\">\n");
		sb.append("    <memo>").append(OOFDocument.escape(memo)).append("</memo>\n");
		for (String[] content : contents) {
			sb.append("    <content type=\"json\" dataset=\"").append(OOFDocument.escape(content[0]))
					.append("\" encoding=\"").append(OOFDocument.escape(content[1]))
					.append("\" root=\"").append(OOFDocument.escape(content[2])).append("\"/>\n");
		}
		sb.append("  </connection>\n");
	}
}
