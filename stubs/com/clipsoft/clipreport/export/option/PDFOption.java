/*
 * Stand-in for the ClipReport server SDK, which is vendor software that no package registry
 * serves. It holds only the members this project calls, and computes its answers from its input.
 */
package com.clipsoft.clipreport.export.option;

/**
 * Options of a PDF export.
 */
public class PDFOption {

	private int numCopies = 1;
	private boolean importOriginImage = false;
	private boolean notAllowCopy = false;
	private boolean editable = true;

	public int getNumCopies() {
		return numCopies;
	}

	/** number of copies the PDF asks the print dialog for */
	public void setNumCopies(int numCopies) {
		this.numCopies = numCopies;
	}

	public boolean isImportOriginImage() {
		return importOriginImage;
	}

	/** embed images at their original resolution */
	public void setImportOriginImage(boolean importOriginImage) {
		this.importOriginImage = importOriginImage;
	}

	public boolean isNotAllowCopy() {
		return notAllowCopy;
	}

	/** forbid copying text out of the PDF */
	public void setNotAllowCopy(boolean notAllowCopy) {
		this.notAllowCopy = notAllowCopy;
	}

	public boolean isEditable() {
		return editable;
	}

	/** allow editing the PDF */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
