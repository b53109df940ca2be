// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public enum RasterImageFormat {
	UNKNOWN, PNG, BMP, TIF, JPEG, GIF
}
