// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public enum RasterMemoryFlags {
	CONVENTIONAL(1);

	private final int _value;

	RasterMemoryFlags(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}
}
