// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing;

public enum RotateCommandFlags {
	RESIZE(2);

	private final int _value;

	RotateCommandFlags(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}
}
