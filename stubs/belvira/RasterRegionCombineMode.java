// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public enum RasterRegionCombineMode {
	AND(0), SET(1), AND_NOT_IMAGE(2), AND_NOT_REGION(3), OR(4), XOR(5), SET_NOT(6);

	private final int _value;

	RasterRegionCombineMode(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static RasterRegionCombineMode forValue(int value) {
		for (RasterRegionCombineMode item : values()) {
			if (item._value == value) {
				return item;
			}
		}
		throw new ArgumentOutOfRangeException("value");
	}
}
