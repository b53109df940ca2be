// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public class RasterColor implements Cloneable {
	private final int _r, _g, _b;

	public RasterColor() {
		this(0, 0, 0);
	}

	public RasterColor(int r, int g, int b) {
		_r = r & 0xFF;
		_g = g & 0xFF;
		_b = b & 0xFF;
	}

	/** The reserved byte is not kept. */
	public RasterColor(int r, int g, int b, int reserved) {
		this(r, g, b);
	}

	public static RasterColor fromColorRef(int value) {
		return new RasterColor(value, value >> 8, value >> 16);
	}

	public byte getR() {
		return (byte) _r;
	}

	public byte getG() {
		return (byte) _g;
	}

	public byte getB() {
		return (byte) _b;
	}

	@Override
	public RasterColor clone() {
		return new RasterColor(_r, _g, _b);
	}
}
