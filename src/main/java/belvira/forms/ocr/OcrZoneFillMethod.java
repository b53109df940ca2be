package belvira.forms.ocr;

/**
 * Each constant has a fixed number from getValue; the numbers are not consecutive.
 */
public enum OcrZoneFillMethod
{
   
	/**
	 * Default fill method.
	 */
	DEFAULT(0),

	/**
	 * OMR fill method.
	 */
	OMR(2),

	/**
	 * Fills zones with the MICR character set.
	 */
	MICR(8);

	private int intValue;

	OcrZoneFillMethod(int value)
	{
		intValue = value;
	}

	public int getValue()
	{
		return intValue;
	}
}
