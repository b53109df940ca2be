// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public class InvalidOperationException extends BelviraException {
	private static final long serialVersionUID = 1L;

	public InvalidOperationException(String message) {
		super(message);
	}
}
