/*
 * Fill methods as integer codes, default 0 and MICR 1.
 */
package belvira.forms.ocr;

enum sdk_fill_method {

	SDK_FILL_METHOD_DEFAULT(0), 

	SDK_FILL_METHOD_MICR(1);

	private int intValue;
	sdk_fill_method(int value) {
		intValue = value;
	}

	public int getValue() { return intValue; }
}
