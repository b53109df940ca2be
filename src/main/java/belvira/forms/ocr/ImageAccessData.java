package belvira.forms.ocr;

/**
 * Holds native handles. Zero means "not set".
 */
class ImageAccessData {
	// ===========================================================================
	/** Lock handle. */
	public long _lock;

	/** This is SDK image data. */
	public long _bitmap;

	/** This is the class constructor. */
	public ImageAccessData() {
		// Both handles start at zero until native code fills them in through SdkImageGetUserData.
		_lock = 0;
		_bitmap = 0;
	}
	// ===========================================================================
}
