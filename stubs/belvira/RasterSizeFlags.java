// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public enum RasterSizeFlags {
	NONE(0), RESAMPLE(4), BICUBIC(8);

	private final int _value;

	RasterSizeFlags(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static RasterSizeFlags forValue(int value) {
		for (RasterSizeFlags item : values()) {
			if (item._value == value) {
				return item;
			}
		}
		throw new ArgumentOutOfRangeException("value");
	}
}
