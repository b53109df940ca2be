// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.core;

public enum InvertedPageCommandFlags {
	NO_PROCESS(1);

	private final int _value;

	InvertedPageCommandFlags(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}
}
