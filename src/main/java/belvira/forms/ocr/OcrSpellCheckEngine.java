/*
 * Spell-check engine choices, each tied to a fixed integer code returned by getValue.
 */
package belvira.forms.ocr;

public enum OcrSpellCheckEngine {
	NONE (0),
	NATIVE (1),
	HUNSPELL (2);

	private int intValue;
	private OcrSpellCheckEngine(int value) {
		intValue = value;
	}

	public int getValue() {
		return intValue;
	}
}
