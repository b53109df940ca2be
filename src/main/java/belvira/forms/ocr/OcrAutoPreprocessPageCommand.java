package belvira.forms.ocr;

/**
 * Specifies the image preprocessing to be applied to a page.
 */
public enum OcrAutoPreprocessPageCommand
{
	/**
	 * Performs a deskew operation on the image only.
	 */
	DESKEW(0),
	/**
	 * Performs a rotate operation on the image only.
	 */
	ROTATE(1),
	/**
	 * Performs an invert operation on the image only.
	 */
	INVERT(2),
	/**
	 * Performs all operations on the image.
	 */
	ALL(3);
	
	/**
	 * Values 0 to 3 are plain codes, not bit flags. ALL is its own value, not a combination of the
	 * others.
	 */
	private int intValue;
	
	private OcrAutoPreprocessPageCommand(int value) {
		intValue = value;
	}
	
	public int getValue(){
		return intValue;
	}

}
