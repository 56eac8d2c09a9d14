/*
 * Stand-in for the Crystal Reports Java SDK, which is vendor software that no package registry
 * serves. It holds only the members this project calls, and computes its answers from its input.
 */
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.data.IConnectionInfo;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

/**
 * An open report: a report template file and the database connection it reads from.
 */
public class ReportClientDocument {

	private final String reportFile;
	private final IConnectionInfo connectionInfo;
	private boolean closed = false;

	/**
	 * @param reportFile		report template file (.rpt)
	 * @param connectionInfo	database connection of the report; null when it has none
	 */
	public ReportClientDocument(String reportFile, IConnectionInfo connectionInfo) {
		this.reportFile = reportFile;
		this.connectionInfo = connectionInfo;
	}

	public String getReportFile() {
		return reportFile;
	}

	public IConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * @return the controller that exports this document
	 */
	public PrintOutputController getPrintOutputController() throws ReportSDKException {
		if (closed) {
			throw new ReportSDKException("The report document is closed : " + reportFile);
		}
		return new PrintOutputController(this);
	}

	/**
	 * Closes the document; it can not be exported afterwards. Closing twice fails.
	 */
	public void close() throws ReportSDKException {
		if (closed) {
			throw new ReportSDKException("The report document is already closed : " + reportFile);
		}
		closed = true;
	}
}
