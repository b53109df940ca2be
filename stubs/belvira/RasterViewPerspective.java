// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public enum RasterViewPerspective {
	TOP_LEFT(1);

	private final int _value;

	RasterViewPerspective(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static RasterViewPerspective forValue(int value) {
		for (RasterViewPerspective item : values()) {
			if (item._value == value) {
				return item;
			}
		}
		throw new ArgumentOutOfRangeException("value");
	}
}
