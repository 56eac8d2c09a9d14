/*
 * Stand-in for the Crystal Reports Java SDK, which is vendor software that no package registry
 * serves. It holds only the members this project calls, and computes its answers from its input.
 */
package com.crystaldecisions.sdk.occa.report.data;

import com.crystaldecisions.sdk.occa.report.lib.PropertyBag;

/**
 * Plain holder of a report's database connection settings.
 */
public class ConnectionInfo implements IConnectionInfo {

	private PropertyBag attributes = new PropertyBag();
	private String userName;
	private String password;
	private ConnectionInfoKind kind;

	public PropertyBag getAttributes() {
		return attributes;
	}

	public void setAttributes(PropertyBag attributes) {
		this.attributes = attributes;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public ConnectionInfoKind getKind() {
		return kind;
	}

	public void setKind(ConnectionInfoKind kind) {
		this.kind = kind;
	}
}
