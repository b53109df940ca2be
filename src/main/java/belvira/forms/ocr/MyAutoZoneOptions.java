package belvira.forms.ocr;

//The Options that applies to MyAutoZones,
//Beware: Do not change the values unless you know what you are doing
enum MyAutoZoneOptions
{
	
	/// <summary>
	/// Indicates that no options are set.
	/// </summary>
	NONE(0),
	/// <summary>
	/// Zones that contains text shall be detected.
	/// </summary>
	DETECT_TEXT(1),
	/// <summary>
	/// Zones that contains graphics shall be detected.
	/// </summary>
	DETECT_GRAPHICS(2),
	/// <summary>
	/// Tables shall be detected.
	/// </summary>
	DETECT_TABLE(4),
	/// <summary>
	/// Zones can overlap each other.
	/// </summary>
	ALLOW_OVERLAP(8),
	/// <summary>
	/// Detect zones precisely.
	/// </summary>
	DETECT_ACCURATE_ZONES(16),
	/// <summary>
	/// Tables with only one cell shall be detected.
	/// </summary>
	RECOGNIZE_ONE_CELL_TABLE(32),
	/// <summary>
	/// Table cells shall be detected as text zones.
	/// </summary>
	TABLE_CELLS_AS_ZONES(64),
	/// <summary>
	/// Detect borders in the input image and creates tables accordingly.
	/// </summary>
	USE_ADVNACED_TABLE_DETECTION(128),
	/// <summary>
	/// Use belvira.forms.ocr.OcrTextExtractor to detect zones.
	/// </summary>
	USE_TEXT_EXTRACTOR(256),
	/// <summary>
	/// Detect check boxes
	/// </summary>
	DETECT_CHECKBOX(512);
	
	private int mIntValue;
	/**
	 * Must stay without an initializer. The enum constants are built before static initializers
	 * run, so an initializer here would replace the map the constructors already filled.
	 */
	private static java.util.HashMap<Integer, MyAutoZoneOptions> mappings;

	private static java.util.HashMap<Integer, MyAutoZoneOptions> getMappings()
	{
		if (mappings == null)
		{
			synchronized (MyAutoZoneOptions.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, MyAutoZoneOptions>();
				}
			}
		}
		return mappings;
	}

	private MyAutoZoneOptions(int value)
	{
		mIntValue = value;
		// Each constant registers itself, so values must stay unique.
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return mIntValue;
	}

	/**
	 * Only single flag values are mapped, so a combination such as 3 returns null.
	 */
	public static MyAutoZoneOptions forValue(int value)
	{
		return getMappings().get(value);
	}
}
