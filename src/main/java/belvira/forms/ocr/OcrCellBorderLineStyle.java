package belvira.forms.ocr;

/**
 * Determines the style of cell border lines.
 */
public enum OcrCellBorderLineStyle
{
	/**
	 * No cell border lines.
	 */
	NONE(0),
	/**
	 * Solid border lines.
	 */
	SOLID(1),
	/**
	 * Double border lines.
	 */
	DOUBLE(2),
	/**
	 * Dashed border lines.
	 */
	DASHED(3),
	/**
	 * Dotted border lines.
	 */
	DOTTED(4);
	
	/**
	 * NONE is 0. The styles are consecutive codes from 0 to 4, not flags.
	 */
	private int intValue;
	
	private OcrCellBorderLineStyle(int value) {
		intValue = value;
	}
	
	public int getValue(){
		return intValue;
	}
	
}
