// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public class RasterException extends BelviraException {
	private static final long serialVersionUID = 1L;
	private final RasterExceptionCode _code;

	public RasterException(RasterExceptionCode code) {
		super("Raster error " + code + " (" + code.getValue() + ")");
		_code = code;
	}

	public RasterExceptionCode getCode() {
		return _code;
	}

	public static void checkErrorCode(int code) {
		if (code != L_ERROR.SUCCESS.getValue()) {
			throw new RasterException(RasterExceptionCode.forValue(code));
		}
	}
}
