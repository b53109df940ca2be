// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public enum RasterImageFormat {
	UNKNOWN(0), PNG(75), BMP(6), TIF(3), JPEG(10), GIF(51);

	private final int _value;

	RasterImageFormat(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static RasterImageFormat forValue(int value) {
		for (RasterImageFormat item : values()) {
			if (item._value == value) {
				return item;
			}
		}
		throw new ArgumentOutOfRangeException("value");
	}
}
