// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public enum RasterExceptionCode {
	FAILURE(L_ERROR.FAILURE),
	NO_MEMORY(L_ERROR.NO_MEMORY),
	FILE_FORMAT(L_ERROR.FILE_FORMAT),
	DOC_OMR_LOCKED(L_ERROR.ERROR_DOC_OMR_LOCKED);

	private final int _value;

	RasterExceptionCode(L_ERROR error) {
		_value = error.getValue();
	}

	public int getValue() {
		return _value;
	}

	public static RasterExceptionCode forValue(int value) {
		for (RasterExceptionCode code : values()) {
			if (code._value == value) {
				return code;
			}
		}
		return FAILURE;
	}
}
