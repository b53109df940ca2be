/*
 * Keeps the current value of every OCR setting described in MySettings.Settings, in a map keyed by
 * name plus a name list in descriptor order, so a name's list position is also its descriptor
 * index. initialize must run before any accessor, because it builds both collections and seeds
 * defaults. Setters check the engine, the name, the declared type and the value's range through
 * the checkSetting overloads, store the checked value and mark a change. A change to the language
 * template or the adapted-data path is pushed into the engine under its lock, and updateEngine
 * acts only after initialization completes.
 */
package belvira.forms.ocr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;

import belvira.ArgumentNullException;
import belvira.ArgumentOutOfRangeException;
import belvira.LeadRect;

public class OcrSettingManager {
	/**
	 * Shared by every instance; setSettingModified uses it to hand the adapted-data path to the
	 * preprocessing engine handle.
	 */
	static Ltocr _ltocr = new Ltocr();

	/**
	 * Returns the internal list itself, so a caller that changes it also changes the list
	 * getSettingIndex searches for descriptor indexes.
	 */
	public ArrayList<String> getSettingNames() {
		checkIfOk();
		return _settingNames;
	}

	/**
	 * True only for descriptor names, because initialize puts every one of them into the map, even
	 * those whose value stays null.
	 */
	public boolean isSettingNameSupported(String settingName) {
		checkIfOk();
		return _currentSettings.containsKey(settingName);
	}

	public OcrSettingValueType getSettingValueType(String settingName) {
		checkIfOk();
		int index = getSettingIndex(settingName);
		return MySettings.Settings[index].getValueType();
	}
	public OcrSettingDescriptor getSettingDescriptor(String settingName) {
		checkIfOk();
		int index = getSettingIndex(settingName);
		return MySettings.Settings[index];
	}

	public int getIntegerValue(String settingName) {
		checkIfOk();
		checkSetting(settingName, OcrSettingValueType.INTEGER);
		// The stored value is unboxed, so an INTEGER setting that initialize never seeded still
		// holds null and this line throws NullPointerException; the other typed getters unbox the
		// same way.
		return (Integer) _currentSettings.get(settingName);
	}

	public void setIntegerValue(String settingName, int value) {
		checkIfOk();
		// checkSetting returns the range-checked value, and that is what gets stored; an
		// out-of-range value throws before the map changes.
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.INTEGER, value));
		setSettingModified(true, settingName);
	}

	public int getEnumValue(String settingName) {
		checkIfOk();
		checkSetting(settingName, OcrSettingValueType.ENUM);
		return (Integer) _currentSettings.get(settingName);
	}

	/**
	 * Validates the int first but stores the argument itself, and sets the modified flag directly
	 * instead of through setSettingModified, so the engine lock is not taken here.
	 */
	public void setEnumValue(String settingName, int value) {
		checkIfOk();
		checkSetting(settingName, OcrSettingValueType.ENUM, value);
		_currentSettings.put(settingName, value);
		_settingsModified = true;
	}

	/**
	 * Turns the stored enum number back into friendly names: for a flags enum bit i-1 selects name
	 * i, so with names None, A, B, C the value 5 gives "A, C" and 0 gives "None"; otherwise the
	 * value indexes the name list directly.
	 */
	public String getEnumValueAsString(String settingName) {
		checkIfOk();
		int value = getEnumValue(settingName);
		int index = _settingNames.indexOf(settingName);
		OcrSettingDescriptor sd = MySettings.Settings[index];
		ArrayList<String> names = sd.getEnumMemberFriendlyNames();
		String ret;

		if (sd.getEnumIsFlags()) {
			StringBuilder sb = new StringBuilder();
			int count = names.size();

			// Starts at 1 because name 0 stands for no bits set and has no mask of its own.
			for (int i = 1; i < count; i++) {
				int mask = 1 << (i-1);
				if ((value & mask) == mask)
					sb.append(names.get(i) + ", ");
			}

			// Drop the trailing separator, or fall back to the "none" member
			if (sb.length() > 0)
				sb.delete(sb.length() -2, sb.length());
			else
				sb.append(names.get(0));
			ret = sb.toString();
		}
		else
			ret = names.get(value); 

		return ret;
	}

	/**
	 * Accepts comma-separated friendly names and stores the number checkSetting builds from them,
	 * e.g. "A, C" on a flags enum named None, A, B, C stores 5.
	 */
	public void setEnumValue(String settingName, String value) {
		checkIfOk();
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.ENUM, value));
		_settingsModified = true;
	}

	public double getDoubleValue(String settingName) {
		checkIfOk();
		checkSetting(settingName, OcrSettingValueType.DOUBLE);
		return (Double) _currentSettings.get(settingName);
	}

	public void setDoubleValue(String settingName, double value) {
		checkIfOk();
		checkSetting(settingName, OcrSettingValueType.DOUBLE, value);
		_currentSettings.put(settingName, value);
		setSettingModified(true, settingName);
	}

	public boolean getBooleanValue(String settingName) {
		checkIfOk();
		checkSetting(settingName, OcrSettingValueType.BOOLEAN);
		return (Boolean) _currentSettings.get(settingName);
	}

	public void setBooleanValue(String settingName, boolean value) {
		checkIfOk();
		checkSetting(settingName, OcrSettingValueType.BOOLEAN, value);
		_currentSettings.put(settingName, value);
		setSettingModified(true, settingName);
	}

	public String getStringValue(String settingName) {
		checkIfOk();
		checkSetting(settingName, OcrSettingValueType.STRING);
		return (String) _currentSettings.get(settingName);
	}

	public void setStringValue(String settingName, String value) {
		checkIfOk();
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.STRING, value));
		setSettingModified(true, settingName);
	}

	/**
	 * Both rectangle accessors throw whatever name is passed, so rectangle values cannot be read
	 * or written here.
	 */
	public LeadRect getRectangleValue(String settingName) {
		throw new IllegalArgumentException("Invalid setting type");
	}

	public void setRectangleValue(String settingName, LeadRect value) {
		throw new IllegalArgumentException("Invalid setting type");
	}

	/**
	 * Takes text for any non-category setting: the two-argument checkSetting parses it into the
	 * descriptor's type first, so "42" becomes 42 for an INTEGER setting.
	 */
	public void setValue(String settingName, String value) {
		checkIfOk();
		_currentSettings.put(settingName, checkSetting(settingName, value));
		setSettingModified(true, settingName);
	}

	/**
	 * Returns every kind of value as text; enums go through their friendly names, and a null
	 * stored value, from an unseeded setting or an empty string kept as null, comes back as "".
	 */
	public String getValue(String settingName) {
		checkIfOk();
		int index = getSettingIndex(settingName);
		OcrSettingValueType valueType = MySettings.Settings[index].getValueType();
		switch (valueType) {
		case ENUM:
			return getEnumValueAsString(settingName);
		case INTEGER:
		case DOUBLE:
		case BOOLEAN:
		case STRING:
			if (_currentSettings.get(settingName) != null)
				return _currentSettings.get(settingName).toString();
			return "";
		case BEGIN_CATEGORY:
		case END_CATEGORY:
			throw new IllegalArgumentException(String.format(
					"Setting %1$s is a category and has no values", settingName), new Throwable("settingName"));
		default:
			throw new IllegalArgumentException("Invalid setting type");
		}
	}

	private OcrSettingManager() {
	}

	private OcrEngine _engine;
	private HashMap<String, Object> _currentSettings;
	private ArrayList<String> _settingNames;
	private boolean _canUpdateEngine;
	private boolean _settingsModified;
	static String defaultLanguageTemplate = "Advantage.%lang%.bin";

	/**
	 * Only stores the engine; initialize must follow before any accessor, since the map and the
	 * name list do not exist until then.
	 */
	OcrSettingManager(OcrEngine engine) {
		_engine = engine;
	}

	/**
	 * Adds names in descriptor order so list index equals descriptor index; every map entry starts
	 * as null until a default is put below.
	 */
	void initialize() {
		_currentSettings = new HashMap<String, Object>();
		_settingNames = new ArrayList<String>();
		for (int i = 0; i < MySettings.Settings.length; i++) {
			String name = MySettings.Settings[i].getName();
			_currentSettings.put(name, null);
			_settingNames.add(name);
		}

		// Each default passes through checkSetting, so it is checked against its descriptor's type
		// and range; a default outside that range throws during initialization.
		String settingName = "Recognition.Zoning.DisableMultiThreading";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, false));

		settingName = "Recognition.Threading.MaximumThreads";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.INTEGER, 0));

		settingName = "Recognition.Threading.UseThreadPool";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, true));

		settingName = "Recognition.Zoning.CropZoneImage";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, true));

		settingName = "Recognition.Zoning.EnableDoubleZoning";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, true));

		settingName = "Recognition.Zoning.Options";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.ENUM, 
				MyAutoZoneOptions.DETECT_ACCURATE_ZONES.getValue() | 
				MyAutoZoneOptions.DETECT_TEXT.getValue() | 
				MyAutoZoneOptions.DETECT_GRAPHICS.getValue() | 
				MyAutoZoneOptions.USE_ADVNACED_TABLE_DETECTION.getValue() | 
				MyAutoZoneOptions.DETECT_TABLE.getValue() |
				MyAutoZoneOptions.TABLE_CELLS_AS_ZONES.getValue() | 
				MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue()));

		settingName = "Recognition.Words.DiscardLowConfidenceWords";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, true));

		settingName = "Recognition.Words.LowWordConfidence";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.INTEGER, 50));

		settingName = "Recognition.Words.DiscardLowConfidenceZones";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, false));

		settingName = "Recognition.Adaption.AdaptedDataFilePath";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.STRING, ""));

		settingName = "Recognition.CharacterFilter.MinimumPixelWidth";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.INTEGER, 6));

		settingName = "Recognition.CharacterFilter.MinimumPixelHeight";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.INTEGER, 6));

		settingName = "Recognition.CharacterFilter.MinimumPixelSizeExcludeCharacters";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.STRING, "."));

		settingName = "Recognition.CharacterFilter.DiscardNoiseLikeCharacters";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, false));

		settingName = "Recognition.CharacterFilter.PostprocessMICR";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, true));

		settingName = "Recognition.Fonts.EnableCapsCaps";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, false));

		settingName = "Recognition.Fonts.RecognizeFontAttributes";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, true));

		settingName = "Recognition.Preprocess.BlackWhiteImageConversionThreshold";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.INTEGER, 185));

		settingName = "Recognition.Preprocess.MinimumAutoRotateConfidence";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.INTEGER, 26));

		settingName = "Recognition.Preprocess.BlackWhiteImageConversionMethod";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.ENUM, BinarizationMethod.DEFAULT.getValue()));

		settingName = "Recognition.Preprocess.MobileImagePreprocess";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, false));

		settingName = "Recognition.Preprocess.DownSampleLargeImage";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, false));

		settingName = "Recognition.Preprocess.UseZoningEngine";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, true));

		settingName = "Recognition.ShareOriginalImage";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, false));

		settingName = "Recognition.ModifyProcessingImage";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, false));

		settingName = "Recognition.Fonts.DetectFontStyles";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.ENUM, 
				OcrCharacterFontStyle.BOLD.getValue() |
				OcrCharacterFontStyle.ITALIC.getValue() |
				OcrCharacterFontStyle.UNDERLINE.getValue() |
				OcrCharacterFontStyle.SANS_SERIF.getValue() |
				OcrCharacterFontStyle.SERIF.getValue() |
				OcrCharacterFontStyle.PROPORTIONAL.getValue() |
				OcrCharacterFontStyle.SUPERSCRIPT.getValue() |
				OcrCharacterFontStyle.SUBSCRIPT.getValue() |
				OcrCharacterFontStyle.STRIKEOUT.getValue()));

		settingName = "Recognition.RecognitionModuleTradeoff";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.ENUM, DefineConstants.sdk_speed_control_Balanced));

		settingName = "Recognition.AutoRecognizeManager.FormatSpeedOptimized";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, true));

		settingName = "Recognition.AutoRecognizeManager.DefaultDocumentOrientation";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.ENUM, 0));

		settingName = "Recognition.AutoSecondPass";
		_currentSettings.put(settingName, checkSetting(settingName, OcrSettingValueType.BOOLEAN, true));

		// The flag is raised and cleared around the engine read, and _canUpdateEngine is set only
		// at the end, so updateEngine pushes nothing before initialization completes; a null name
		// only takes and releases the engine lock.
		setSettingModified(true, null);
		getAllSettingsFromEngine();
		setSettingModified(false, null);
		_canUpdateEngine = true;
	}

	void deInitialize() {
	}

	/**
	 * Every public accessor runs this engine check before touching any setting.
	 */
	private void checkIfOk() {
		_engine.checkStarted(false);
	}

	private void getAllSettingsFromEngine() {

	}

	/**
	 * Clearing the flag means updateEngine does nothing more until another setter marks a change.
	 */
	private void setAllSettingsToEngine() {
		_settingsModified = false;

	}

	/**
	 * Both conditions are needed: nothing is pushed before initialize finishes, and nothing when
	 * no setter has marked a change.
	 */
	void updateEngine() {
		if (_settingsModified && _canUpdateEngine)
			setAllSettingsToEngine();
	}

	/**
	 * Records the flag, then, holding the engine's lock object monitor and the lock from
	 * beginLockEngine, reacts to two setting names; the finally block releases the engine lock
	 * even when one of those engine calls throws.
	 */
	private void setSettingModified(boolean modified, String settingName) {
		_settingsModified = modified;
		synchronized (_engine.getEngineLockObject()) {
			long preProcEngine = _engine.beginLockEngine();
			try {
				// A new language file template reinitializes the Tesseract engine with the main
				// language; this reads back the value just stored, so setters must put it in the
				// map before calling here.
				if (modified && settingName != null && settingName.compareTo("Language.LanguageFileTemplate") == 0) {
					String languageFileTemplate = getStringValue("Language.LanguageFileTemplate");
					_engine.initTesseractEngine(_engine.getMainLanguage(), languageFileTemplate);
				}
				// The new adapted-data path goes to the preprocessing engine through the handle
				// that beginLockEngine returned.
				if (modified && settingName != null && settingName.compareTo("Recognition.Adaption.AdaptedDataFilePath") == 0) {
					String adaptedTemplatesFileName = getStringValue("Recognition.Adaption.AdaptedDataFilePath");
					_ltocr.PreProcEngineSetAdaptedTemplatesFileName(preProcEngine, adaptedTemplatesFileName);
				}
			}
			finally {
				_engine.endLockEngine();
			}
		}
	}

	/**
	 * A null name throws ArgumentNullException and an unknown one IllegalArgumentException; the
	 * list position returned is the descriptor index because initialize added names in descriptor
	 * order.
	 */
	private int getSettingIndex(String settingName) {
		if (settingName == null)
			throw new ArgumentNullException("settingName");
		
		if (!_currentSettings.containsKey(settingName))
			throw new IllegalArgumentException("Invalid setting name: " + settingName, new Throwable("settingName"));

		return _settingNames.indexOf(settingName);
	}

	/**
	 * Checks only the declared type: reading a DOUBLE setting through the INTEGER accessor throws,
	 * naming both types. Returns the descriptor index for further checks.
	 */
	private int checkSetting(String settingName, OcrSettingValueType valueType) {
		int index = getSettingIndex(settingName);
		OcrSettingValueType correctType = MySettings.Settings[index].getValueType();
		if (valueType != correctType)
			throw new IllegalArgumentException(String.format(
					"Mismatch setting value type for setting %1$s, current type is %2$s, it should be %3$s",
					settingName, valueType, correctType), new Throwable("settingName"));
		return index;
	}

	/**
	 * Returns the form to store; enum values may arrive as an int or as friendly-name text, and
	 * both paths yield an int.
	 */
	private Object checkSetting(String settingName, OcrSettingValueType valueType, Object value) {
		Object retValue = null;
		int index = checkSetting(settingName, valueType);
		OcrSettingDescriptor sd = MySettings.Settings[index];

		switch (sd.getValueType()) {
		case ENUM:
		{
			if (!(value instanceof String)) {
				int val = 	(int)value;

				if (val < 0 )
					throw new ArgumentOutOfRangeException("value", val, "Must be a value greater than or equal to 0");

				ArrayList<String> names = sd.getEnumMemberFriendlyNames();				
				// A non-flags enum allows 0 to names.size()-1; a flags enum has one bit per name
				// after the first, so four names allow at most (1 << 3) - 1 = 7.
				int maxEnumValue = names.size() - 1;

				if (sd.getEnumIsFlags()) {
					maxEnumValue = (1 << maxEnumValue) - 1;
					if (val < 0 || val > maxEnumValue)
						throw new ArgumentOutOfRangeException("value", val, "Must be a value greater than or equal to 0 and less than or equal to 0x" + String.format("%X", maxEnumValue));
				}
				else
					if (val < 0 || val > maxEnumValue)
						throw new ArgumentOutOfRangeException("value", val, "Must be a value greater than or equal to 0 and less than or equal to " + maxEnumValue);

				retValue = val;
			}
			else {
				String val = (String) value;
				if (val == null)
					throw new ArgumentNullException("value");

				int enumValue = 0;
				int matchCount = 0;
				// Members are given by friendly name, comma separated; index 0 is the empty member
				ArrayList<String> vals = new ArrayList<String>(Arrays.asList(val.split(Pattern.quote(","), -1)));

				ArrayList<String> names = sd.getEnumMemberFriendlyNames();
				// Every name is compared with every trimmed piece, so matchCount counts all
				// matching pieces, repeats and the index-0 name included, though name 0 adds no
				// bit. For a non-flags enum the matched index is the value, so "B" among None, A,
				// B, C gives 2.
				for (int i = 0; i < names.size(); i++) {
					for (int j = 0; j < vals.size(); j++)
					if (vals.get(j).trim().equals(names.get(i))) {
						if (i != 0) {
							if (sd.getEnumIsFlags())
								enumValue |= 1 << (i - 1);
							else
								enumValue = i;
						}
						matchCount++;
					}
				}

				// A flags enum with no matching piece quietly yields 0, and a repeated flag sets
				// the same bit again; a non-flags enum needs exactly one matching piece, so "A, A"
				// throws.
				if (matchCount == 0 && !sd.getEnumIsFlags())
					throw new IllegalArgumentException("Not a valid member of the enumeration setting " + settingName,new Throwable("value"));

				if (matchCount > 1 && !sd.getEnumIsFlags())
					throw new IllegalArgumentException("Cannot specify multipe members of non flagged enumeration setting " + settingName, new Throwable("value"));

				retValue = enumValue;
			}
			break;
		}

		case INTEGER:
		{
			// Bounds are inclusive and come from the descriptor; the cast requires a boxed
			// Integer.
			int val  = (int)value;
			if (val < sd.getIntegerMinimumValue())
				throw new ArgumentOutOfRangeException("value", val, "Must be a value greater than or equal to " + sd.getIntegerMinimumValue());

			if (val > sd.getIntegerMaximumValue())
				throw new ArgumentOutOfRangeException("value", val, "Must be a value less than or equal to " + sd.getIntegerMaximumValue());

			retValue = val;
			break;
		}

		case DOUBLE:
		{
			// Inclusive descriptor bounds; the exceptions report the value truncated to an int, so
			// 2.7 is reported as 2.
			double val = (double)value;
			if (val < sd.getDoubleMinimumValue())
				throw new ArgumentOutOfRangeException("value", (int)val, "Must be a value greater than or equal to " + sd.getDoubleMinimumValue());

			if (val > sd.getDoubleMaximumValue())
				throw new ArgumentOutOfRangeException("value", (int)val, "Must be a value less than or equal to " + sd.getDoubleMaximumValue());

			retValue = val;
			break;
		}

		case BOOLEAN:
		{
			retValue = (boolean) value;
			break;
		}

		case STRING:
		{
			// Null is rejected unless the descriptor allows it; a maximum length of -1 means no
			// length limit.
			if (!sd.getStringNullAllowed() && value == null)
				throw new IllegalArgumentException("A null string is not allowed", new Throwable("value"));

			String str = (String) value;
			if (str != null &&
					sd.getStringMaximumLength() != -1 && str.length() > sd.getStringMaximumLength())
				throw new IllegalArgumentException("Must have a length less than or equal to " + sd.getStringMaximumLength(), new Throwable("value"));

			// When null is allowed an empty string is stored as null, which getValue turns back
			// into "".
			if (str != null && str.length() == 0 && sd.getStringNullAllowed()) {
				retValue = null;
			} else
				retValue = value;
			break;
		}

		case BEGIN_CATEGORY:
		case END_CATEGORY:
			throw new IllegalArgumentException(String.format("Setting %1$s is a category and has no values", settingName));

		// Character and rectangle values are stored with no range check; CHARACTER needs a boxed
		// Character.
		case CHARACTER:

			retValue = (char)value;
			break;

		case RECTANGLE:

			retValue = value;
			break;

		default:
			retValue = null;
			break;
		}

		return retValue;
	}

	/**
	 * Used by setValue; text that is not a number for an INTEGER or DOUBLE setting throws
	 * NumberFormatException, and the parsed value is then range-checked by the three-argument
	 * overload.
	 */
	private Object checkSetting(String settingName, Object value) {
		int index = getSettingIndex(settingName);
		OcrSettingDescriptor sd = MySettings.Settings[index];
		// Text is read as the descriptor's own number or boolean type; enum and string values stay text.
		switch (sd.getValueType()) {
		case INTEGER:
			value = Integer.parseInt(((String) value).trim());
			break;

		case DOUBLE:
			value = Double.parseDouble(((String) value).trim());
			break;

		case BOOLEAN:
			// Boolean.parseBoolean yields true only for "true" in any letter case; other text such
			// as "yes" or "1" becomes false without an error.
			value = Boolean.parseBoolean(((String) value).trim());
			break;

		default:
			break;
		}
		return checkSetting(settingName, sd.getValueType(), value);
	}

	/**
	 * Writes back three recognition options from a map keyed by setting name; the map must hold a
	 * Boolean and two Integers under these keys, since a missing entry unboxes null and throws
	 * NullPointerException. A null map is ignored.
	 */
	void restoreRecognizeOptions(HashMap<String, Object> changedOptions) {
		if (changedOptions != null) {
			String settingName = "Recognition.Fonts.RecognizeFontAttributes";
			setBooleanValue(settingName, (boolean) changedOptions.get(settingName));
			settingName = "Recognition.Fonts.DetectFontStyles";
			setEnumValue(settingName, (int) changedOptions.get(settingName));
			settingName = "Recognition.Zoning.Options";
			setEnumValue(settingName, (int) changedOptions.get(settingName));
		}
	}
}
