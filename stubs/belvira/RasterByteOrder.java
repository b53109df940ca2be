// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public enum RasterByteOrder {
	RGB(0), BGR(1);

	private final int _value;

	RasterByteOrder(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static RasterByteOrder forValue(int value) {
		for (RasterByteOrder item : values()) {
			if (item._value == value) {
				return item;
			}
		}
		throw new ArgumentOutOfRangeException("value");
	}
}
