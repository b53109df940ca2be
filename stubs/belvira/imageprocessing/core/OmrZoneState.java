// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.core;

public enum OmrZoneState {
	UNFILLED, FILLED
}
