/*
 * Stand-in for the Crystal Reports Java SDK, which is vendor software that no package registry
 * serves. It holds only the members this project calls, and computes its answers from its input.
 */
package com.crystaldecisions.sdk.occa.report.data;

import com.crystaldecisions.sdk.occa.report.lib.PropertyBag;

/**
 * Database connection of a report: its properties, the user it signs in as and its kind.
 */
public interface IConnectionInfo {

	PropertyBag getAttributes();

	void setAttributes(PropertyBag attributes);

	String getUserName();

	void setUserName(String userName);

	String getPassword();

	void setPassword(String password);

	ConnectionInfoKind getKind();

	void setKind(ConnectionInfoKind kind);
}
