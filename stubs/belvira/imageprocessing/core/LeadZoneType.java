// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.core;

public enum LeadZoneType {
	TEXT(0), GRAPHIC(1), TABLE(2);

	private final int _value;

	LeadZoneType(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}
}
