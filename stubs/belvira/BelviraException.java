// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public class BelviraException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BelviraException(String message) {
		super(message);
	}
}
