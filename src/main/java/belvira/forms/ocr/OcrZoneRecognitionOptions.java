/*
 * Enumerates zone recognition options with integer codes; NONE, coded 0, is the only option.
 */
package belvira.forms.ocr;

public enum OcrZoneRecognitionOptions
{
	/**
	 * None
	 */
	NONE(0);

	private int intValue;

	OcrZoneRecognitionOptions(int value)
	{
		intValue = value;
	}

	public int getValue()
	{
		return intValue;
	}
}
