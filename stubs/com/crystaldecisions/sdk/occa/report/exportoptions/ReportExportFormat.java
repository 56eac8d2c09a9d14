/*
 * Stand-in for the Crystal Reports Java SDK, which is vendor software that no package registry
 * serves. It holds only the members this project calls, and computes its answers from its input.
 */
package com.crystaldecisions.sdk.occa.report.exportoptions;

/**
 * Output formats of a report export.
 */
public enum ReportExportFormat {
	/** Excel workbook (written by the stand-in as tab-separated text) */
	MSExcel,
	/** Word document (written by the stand-in as RTF) */
	MSWord
}
