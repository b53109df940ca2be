// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public enum RasterDitheringMethod {
	NONE(0), FLOYD_STEIN(1);

	private final int _value;

	RasterDitheringMethod(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static RasterDitheringMethod forValue(int value) {
		for (RasterDitheringMethod item : values()) {
			if (item._value == value) {
				return item;
			}
		}
		throw new ArgumentOutOfRangeException("value");
	}
}
