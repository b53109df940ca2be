// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.effects;

import belvira.ArgumentOutOfRangeException;

/** The operation (low byte) and what stands for the destination: itself, black (DESTINATION0) or white (DESTINATION1). */
public enum CombineCommandFlags {
	OPERATION_ADD(0), OPERATION_AND(1), DESTINATION0(0x100), DESTINATION1(0x200);

	private final int _value;

	CombineCommandFlags(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static CombineCommandFlags forValue(int value) {
		for (CombineCommandFlags item : values()) {
			if (item._value == value) {
				return item;
			}
		}
		throw new ArgumentOutOfRangeException("value");
	}
}
