// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.core;

/** Flags of AutoZoningCommand; this stand-in acts on DETECT_TEXT, DETECT_GRAPHICS and USE_TEXT_DETECTION_VERSION. */
public enum AutoZoningOptions {
	NONE(0),
	DETECT_TEXT(1),
	DETECT_GRAPHICS(2),
	DETECT_TABLE(4),
	ALLOW_OVERLAP(8),
	DETECT_GENERAL_ZONES(16),
	RECOGNIZE_ONE_CELL_TABLE(32),
	USE_ADVANCED_TABLE_DETECTION(64),
	DETECT_CHECK_BOX(128),
	DONT_USE_MULTI_THREADING(256),
	USE_TEXT_DETECTION_VERSION(512),
	ASIAN_AUTO_ZONE(1024);

	private final int _value;

	AutoZoningOptions(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}
}
