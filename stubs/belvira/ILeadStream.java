// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A stream of image file bytes that the codecs read from and write to; each call starts at its beginning. */
public interface ILeadStream {
	InputStream getInputStream() throws IOException;

	OutputStream getOutputStream() throws IOException;
}
