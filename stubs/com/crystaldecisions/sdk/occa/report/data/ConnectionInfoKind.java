/*
 * Stand-in for the Crystal Reports Java SDK, which is vendor software that no package registry
 * serves. It holds only the members this project calls, and computes its answers from its input.
 */
package com.crystaldecisions.sdk.occa.report.data;

/**
 * Kind of data connection a report uses.
 */
public enum ConnectionInfoKind {
	/** a SQL database connection */
	SQL
}
