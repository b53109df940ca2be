package belvira.forms.ocr;

/**
 * getValue returns a fixed number per constant: TEXT 0, TABLE 1, GRAPHIC 2.
 */
public enum OcrZoneType
{
	/**
	 * Contains text only
	 */
	TEXT(0),

	/**
	 * Contains text organized in rows and columns
	 */
	TABLE(1),

	/**
	 *   Contains graphics          
	 */
	GRAPHIC(2); 

	private int intValue;

	OcrZoneType(int value)
	{
		intValue = value;
	}

	public int getValue()
	{
		return intValue;
	}
}
