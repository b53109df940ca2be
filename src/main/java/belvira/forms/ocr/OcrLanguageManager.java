package belvira.forms.ocr;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import belvira.ArgumentNullException;

/**
* This object deals with the OCR languages to be used by OcrEngine.
*/

public class OcrLanguageManager {
	
	// Member variables
	OcrEngine _engine;
	/**
	 * Null until loadLanguages finds at least one supported language. It is replaced as a whole by
	 * enableLanguages.
	 */
	ArrayList<String> _enabledLanguages;
	/**
	 * Filled by loadLanguages. Each known language lands in exactly one of these two lists,
	 * depending on whether its data file exists.
	 */
	ArrayList<String> _supportedLanguages;
	ArrayList<String> _additionalLanguages;
	

	/**
	* Returns the codes of the OCR engine's supported languages
	* 
	* @return OCR supported languages
	* @exception RuntimeException
	*/	
	public String[] getSupportedLanguages() {
		checkIfOk();
		return _supportedLanguages.toArray(new String[0]);
	}

	/**
	* Checks if the input language code is supported by the OCR engine
	* 
	* @param name Language code to test
	* @return true if the language is supported, false otherwise			
	*/
	public boolean isLanguageSupported(String name) {		
		if (name == null) {
			throw new ArgumentNullException("name");
		}
		checkIfOk();
		// Exact, case-sensitive match against the supported codes only. Languages whose data files
		// are missing count as unsupported.
		for (int i=0; i< _supportedLanguages.size(); i++) {
			if (_supportedLanguages.get(i).equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	* Gets an array of languages whose language data files were not found
	* 
	* @return array of language names			
	*/
	public String[] getAdditionalLanguages() 
	{
		checkIfOk();
		return _additionalLanguages.toArray(new String[0]);
	}
	
	
	/**
	* Enables the languages to be used on subsequent calls of the OcrPage.Recognize() method.
	* The first language becomes the engine's main language.
	*/
	public void enableLanguages(String[] names) 
	{
		checkIfOk();
		if (names == null) {
			throw new ArgumentNullException("names");
		}
		// An empty array is rejected, because the first entry is needed as the main language.
		if (names.length < 1) {
			throw new IllegalArgumentException("Must have a length of at least 1. OCR Advantage supports enabling one language at a time", new Throwable("names"));
		}

		// Every name is checked before the engine is touched, so one bad entry leaves the current
		// engine language and enabled list unchanged.
		for (int index =0; index<names.length; ++index) {
			String language = names[index];
			if (language == null) {
				throw new IllegalArgumentException("Must not contain null items", new Throwable("names"));
			}
			
			// A known language without data files raises OcrComponentMissingException. A code not
			// known at all raises IllegalArgumentException.
			if (_supportedLanguages.indexOf(language) == -1)
            {
				if (_additionalLanguages.indexOf(language) == -1) {
					throw new IllegalArgumentException("Unsupported language: " + language, new Throwable("names"));
				} else {
					throw new OcrComponentMissingException(String.format("Could not enable language %s. Language data files not found", language));
				}
			}
		}

		// Only the first name initializes the engine. The rest are only recorded, in the given
		// order and with any duplicates.
		String mainLanguage = names[0];
		_engine.initTesseractEngine(mainLanguage, OcrSettingManager.defaultLanguageTemplate);
		_engine.setMainLanguage(mainLanguage);
	  // Copied, so later changes to the caller's array do not alter the enabled list.
	  _enabledLanguages = new ArrayList<String>(Arrays.asList(names));
	}

	

	/**
	* Returns whether more than one language can be enabled at the same time
	* 
	* @return true			
	*/
	public boolean getSupportsEnablingMultipleLanguages() {
		return true;
	} 
	
	/**
	* Gets an array of OCR languages that are enabled and would be used on subsequent calls to the OcrPage.Recognize method
	*
	* Use the method enableLanguages to set OCR languages for recognition
	*
	* @return Array of enabled OCR languages
	* @see #enableLanguages(String[])
	* @see #getSupportsEnablingMultipleLanguages()
	*/
	public String[] getEnabledLanguages() {
		checkIfOk();
		return _enabledLanguages.toArray(new String[0]);
	}

	/**
	* Attempts to determine the language that was used to write the text on the source image
	*
	* The confidences array receives the confidence level of each language, or -1 for unsupported languages.
	* The first language whose confidence is above minimumConfidence is returned; otherwise the language
	* with the highest confidence is returned.
	*
	* The OcrZone objects of the page are cleared by this operation.
	*			
	* @param page The page to perform this operation on
	* @param languages The list of languages that should be used to match against the page text
	* @param confidences An out array of integers that will hold the confidences of each language parameter. Should have the same number of elements as languages or null
	* @param minimumConfidence The minimum confidence at which the result is returned
	*
	* @return The 0-based index of the language that was detected
	* @see #getSupportedLanguages()
	*/
	public int detectLanguage(OcrPage page, String[] languages, int[] confidences, int minimumConfidence)
	{
		if (page == null)
		{
			throw new ArgumentNullException("page");
		}
		
		if (languages == null)
		{
			throw new ArgumentNullException("languages");
		}
		
		// A null confidences array is allowed and means the caller does not want per-language
		// scores.
		if (confidences != null && languages.length != confidences.length)
		{
			throw new IllegalArgumentException("Must be null or have the same length as 'languages'", new Throwable("confidences"));
		}

		// Use a new callback helper class to handle the detect language callbacks
		ProgressCallbackHelper callbackHelper = new ProgressCallbackHelper();
		
		// Start the callback
		callbackHelper.start(_engine, page.getOwner().getOwner(), null,  0, 0);

		// Zones are cleared before detection and again on both return paths, so the page never
		// keeps zones from this operation.
		page.getZones().clear();

		// Create a list of detection results
		ArrayList<DetectLanguageResult> results = new ArrayList<DetectLanguageResult>(languages.length);
		// A result is created for every language, including unsupported ones, so results.get(i)
		// always lines up with languages[i].
		for (int i = 0; i < languages.length; i++)
		{
			results.add(new DetectLanguageResult());
			if (!isLanguageSupported(languages[i]))
			{
				if (confidences != null)
				{
					confidences[i] = -1;
				}
			}
			else
			{
				page.detectLanguage(languages[i], results.get(i), callbackHelper, false);
				if (confidences != null)
				{
					confidences[i] = (results.get(i)).Confidence;
				}
				// The comparison is strictly greater. The first match returns at once, so later
				// languages are not tried and their confidences slots are left untouched.
				if ((results.get(i)).Confidence > minimumConfidence)
				{
					page.getZones().clear();
					return i;
				}
			}
		}
		
		// Clear zones in the page
		page.getZones().clear();
		// Fallback when nothing exceeds minimumConfidence. Ties keep the lower index, so
		// confidences {40, 70, 70} with minimum 80 return 1. An empty languages array returns 0.
		int highestConfidenceIndex = 0;
		for (int i = 1; i < languages.length; i++)
		{
			if ((results.get(i)).Confidence > (results.get(highestConfidenceIndex)).Confidence)
			{
				highestConfidenceIndex = i;
			}
		}

		return highestConfidenceIndex;
	 }
	
	// Internal constructors
	OcrLanguageManager() {   
	}
	
	OcrLanguageManager( OcrEngine engine) {
		_engine = engine;
	}

	// Internal methods
	void initialize() {
		// Empty
	}
	
	// Sorts the known languages into supported and additional ones by checking for their data files,
	// enables the default language and returns it
	String loadLanguages() {
	    // The order matters: "en" is preferred as the default, otherwise the first supported code
	    // in this list is used.
	    String[] languages = new String[]{"en", "es", "fr", "de", "it", "bg", "ca", "cs", "da", "el", "fi", "hu", "id", "lt", "lv", "nl", "no", "pl","pt", "ro", "ru", "sk", "sl", "sr", "sv", "tr", "uk", "vi", "ja", "ko", "zh-Hans", "zh-Hant", "af", "az", "be", "et", "eu", "gl", "hr", "is", "mk", "mt", "ms", "sq", "sw", "th", "te"};		
	    String fileTemplate = OcrSettingManager.defaultLanguageTemplate;
	    String engineDirectory = _engine.getEngineDirectory();
	    _supportedLanguages = new ArrayList<String>();
	    _additionalLanguages = new ArrayList<String>();
		  		
		for(int i=0;i<languages.length;i++){
			String language = languages[i];			
		    String fileName = fileTemplate.replace("%lang%", language);
		    // The directory is joined by plain concatenation, so it must already end with a path
		    // separator.
		    fileName = engineDirectory + fileName;
		    File file = new File(fileName);
			if(file.exists())
				_supportedLanguages.add(language);
			else 
				_additionalLanguages.add(language);
		}
				  
	    int index = _supportedLanguages.indexOf("en");
	    String defaultLanguage = null;
	    if (index != -1)
	    {
	      defaultLanguage = "en";
	    }
	    else if (_supportedLanguages.size() > 0)
	    {
	      defaultLanguage = _supportedLanguages.get(0);
	    }

	    // When no data file is found, the enabled list stays null and null is returned.
	    _enabledLanguages = null;
	    if (defaultLanguage != null)
	    {
	    	_enabledLanguages = new ArrayList<String>();	      
	    	_enabledLanguages.add(defaultLanguage);
	    }
	    return defaultLanguage;
	}
	
	void deInitialize() {
		// Empty
	}
	
	void checkIfOk() {		
		_engine.checkStarted(true);
	}	
	
	/**
	 * Joins with " ," (space before the comma), so {"en", "de"} gives "en ,de". A null array gives
	 * an empty string.
	 */
	static String languageArrayToString(String[] languages) {
	    String result = new String();

	    if (languages != null) {
	    	for (int i = 0; i < languages.length; ++i) {
	    		result += languages[i];
	    		if (i != languages.length - 1) {
	    			result += " ,";
	    		}
	    	}
	    }
	    return result;
	  }

}
