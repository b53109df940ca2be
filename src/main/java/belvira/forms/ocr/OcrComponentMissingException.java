/*
 * Raised by OcrEngine startup when no language files are found to load.
 */
package belvira.forms.ocr;

import belvira.BelviraException;

public class OcrComponentMissingException extends BelviraException {

	private static final long serialVersionUID = 1L;

	public OcrComponentMissingException(String message) {
		super(message);
	}

}
