/*
 * Stand-in for the Crystal Reports Java SDK, which is vendor software that no package registry
 * serves. It holds only the members this project calls, and computes its answers from its input.
 */
package com.crystaldecisions.sdk.occa.report.lib;

import java.util.LinkedHashMap;

/**
 * Named connection properties, kept in the order they were put.
 */
public class PropertyBag extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	/**
	 * @return the value as text, or null when the bag holds no value under key
	 */
	public String getStringValue(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}
}
