// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public class ArgumentOutOfRangeException extends BelviraException {
	private static final long serialVersionUID = 1L;

	public ArgumentOutOfRangeException(String paramName) {
		super("Value is out of range: " + paramName);
	}

	public ArgumentOutOfRangeException(String paramName, int actualValue, String message) {
		super(message + " (" + paramName + " = " + actualValue + ")");
	}
}
