/*
 * Stand-in for the Crystal Reports Java SDK, which is vendor software that no package registry
 * serves. It holds only the members this project calls, and computes its answers from its input.
 */
package com.crystaldecisions.sdk.occa.report.lib;

/**
 * Failure of a report document operation.
 */
public class ReportSDKException extends Exception {
	private static final long serialVersionUID = 1L;

	public ReportSDKException(String message) {
		super(message);
	}
}
