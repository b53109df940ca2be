package belvira.forms.ocr;

/**
 * Each constant has a fixed number from getValue: AUTO is 0 and OMR is 4.
 */
public enum OcrZoneRecognitionModule
{
	/**
	 * The default recognition module (i.e. the one suitable for the specified zone type).
	 */
	AUTO(0), 
	    
	/**
	 * OMR recognition module.
	 */

	OMR(4);
	private int intValue;

	OcrZoneRecognitionModule(int value)
	{
		intValue = value;
	}

	public int getValue()
	{
		return intValue;
	}
}
