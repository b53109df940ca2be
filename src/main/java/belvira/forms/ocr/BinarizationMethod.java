/*
 * Lists three binarization choices, each with an int code, and maps a code back to its constant.
 * The constructors fill the map while the constants are built, reaching it through getMappings
 * because an enum constructor may not refer to a static field directly.
 */
package belvira.forms.ocr;

enum BinarizationMethod 
{

	DEFAULT(0),
	DYNAMIC(1),
	USER(2);

	private int intValue;
	private static java.util.HashMap<Long, BinarizationMethod> mappings;
	private static java.util.HashMap<Long, BinarizationMethod> getMappings()
	{
		if (mappings == null)
		{
			synchronized (BinarizationMethod.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Long, BinarizationMethod>();
				}
			}
		}
		return mappings;
	}

	private BinarizationMethod(int value)
	{
		intValue = value;
		BinarizationMethod.getMappings().put((long)value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Returns null for any code other than 0, 1 or 2, since HashMap.get finds no key for it.
	 */
	public static BinarizationMethod forValue(int value)
	{
		// Keys are stored as Long, so look up with a long key
		return getMappings().get((long)value);
	}
}
