/*
 * Stand-in for the ClipReport server SDK, which is vendor software that no package registry
 * serves. It holds only the members this project calls, and computes its answers from its input.
 */
package com.clipsoft.clipreport.oof;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Report order document: the report's fields (parameters), its files (the template under
 * "crf.root") and its data connections. toXML writes it out.
 */
public class OOFDocument {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final Map<String, String> files = new LinkedHashMap<String, String>();
	private final List<OOFConnectionMemo> connections = new ArrayList<OOFConnectionMemo>();

	private OOFDocument() {
	}

	/**
	 * @return a new, empty document
	 */
	public static OOFDocument newOOF() {
		return new OOFDocument();
	}

	/**
	 * Sets a report field; a repeated name takes the new value. The value is kept as text.
	 */
	public void addField(String name, Object value) {
		fields.put(name, value == null ? "" : value.toString());
	}

	/**
	 * Names a file of the report, e.g. the template under "crf.root".
	 */
	public void addFile(String type, String path) {
		files.put(type, path);
	}

	/**
	 * Adds a connection whose data is given inline (memo).
	 * 
	 * @param connectionName	connection name, "*" for any
	 * @param memo				the data
	 * @return the connection, to which the datasets reading the memo are added
	 */
	public OOFConnectionMemo addConnectionMemo(String connectionName, String memo) {
		OOFConnectionMemo connection = new OOFConnectionMemo(connectionName, memo);
		connections.add(connection);
		return connection;
	}

	public Map<String, String> getFields() {
		return Collections.unmodifiableMap(fields);
	}

	public Map<String, String> getFiles() {
		return Collections.unmodifiableMap(files);
	}

	public List<OOFConnectionMemo> getConnections() {
		return Collections.unmodifiableList(connections);
	}

	/**
	 * @return the document as XML
	 */
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<oof>\n");
		for (Map.Entry<String, String> file : files.entrySet()) {
			sb.append("  <file type=\"").append(escape(file.getKey())).append("\" path=\"").append(escape(file.getValue())).append("\"/>\n");
		}
		for (Map.Entry<String, String> field : fields.entrySet()) {
			sb.append("  <field name=\"").append(escape(field.getKey())).append("\">").append(escape(field.getValue())).append("</field>\n");
		}
		for (OOFConnectionMemo connection : connections) {
			connection.appendXML(sb);
		}
		sb.append("</oof>\n");
		return sb.toString();
	}

	@Override
	public String toString() {
		return toXML();
	}

	static String escape(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
