// Stand-in for the imaging kernel's codecs: image files read and written through javax.imageio, with only the members this library calls.
package belvira.codecs;

public enum CodecsLoadByteOrder {
	BGR_OR_GRAY
}
