// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public enum RasterRegionCombineMode {
	SET, OR, XOR
}
