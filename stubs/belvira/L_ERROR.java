// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public enum L_ERROR {
	SUCCESS(1),
	FAILURE(0),
	NO_MEMORY(-1),
	FILE_FORMAT(-9),
	INV_PARAMETER(-13),
	SUCCESS_RETRY(-2019),
	SUCCESS_ABORT(-2020),
	ERROR_DOC_OMR_LOCKED(-1412);

	private final int _value;

	L_ERROR(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}
}
