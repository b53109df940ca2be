/*
 * Kinds of value a setting descriptor can declare, each with a fixed integer code; category kinds
 * hold no value.
 */
package belvira.forms.ocr;

public enum OcrSettingValueType {
	BEGIN_CATEGORY (0),
	END_CATEGORY (1),
	INTEGER (2),
	ENUM (3),
	DOUBLE (4),
	BOOLEAN (5),
	CHARACTER (6),
	STRING (7),
	RECTANGLE (8);

	private int intValue;
	private OcrSettingValueType(int value) {
		intValue = value;
	}

	public int getValue() {
		return intValue;
	}
}
