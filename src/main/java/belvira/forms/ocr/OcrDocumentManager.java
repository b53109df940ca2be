package belvira.forms.ocr;

import belvira.InvalidOperationException;

/**
 * Font sets per language, six names each, filled by initialize when the engine first starts.
 */
public class OcrDocumentManager {

	private String[] _latinFonts;
	private String[] _japaneseFonts;
	private String[] _chineseFonts;
	private String[] _koreanFonts;
	private OcrEngine _engine;
	
	//TODO Not implemented
	public String[] getSupportedEngineFormats(){
		_engine.checkStarted(true);
		return null;
	}
	
	//TODO Not implemented
	public String[] getAdditionalEngineFormats() {
		_engine.checkStarted(true);
		return null;
	}
	
	//TODO Not implemented
	public boolean isEngineFormatSupported(String formatName) {
		_engine.checkStarted(true);
		return false;
		
	}
	
	//TODO Not implemented
	public String getEngineFormatFileExtension(String formatName) {
		
		_engine.checkStarted(true);
		throw new InvalidOperationException("Unsupported engine format: " + formatName);
	}
	
	//TODO Not implemented
	public String getEngineFormatFriendlyName(String formatName) 
	{
		_engine.checkStarted(true);
		throw new InvalidOperationException("Unsupported engine format: " + formatName);
	}
	
	//TODO Not implemented
	public String getEngineFormat() {
		_engine.checkStarted(true);
		return null;
	}
	
	//TODO Not implemented
	public void setEngineFormat(String value) {
		_engine.checkStarted(true);
		throw new InvalidOperationException("Unsupported engine format: " + value);
	}
	
	//TODO Not implemented
	public char getRejectionSymbol() {
		_engine.checkStarted(true);
		return '~';
	}
	
	//TODO Not implemented
	public void setRejectionSymbol(char value) {

	}
		
	//TODO Not implemented
	public char getMissingSymbol() {
		_engine.checkStarted(true);
		throw new RuntimeException("Feature not supported");
	}
	
	//TODO Not implemented
	public void setMissingSymbol(char value) {
		_engine.checkStarted(true);
		throw new RuntimeException("Feature not supported");
	}	
	
	public OcrDocument createDocument() {
		checkIfOk();
		return new OcrDocument(_engine);
	}
	
	/**
	 * Only the exact tags below pick a Japanese, Chinese or Korean set, compared case-sensitively.
	 * Any other supported language, or null, gets the Latin set. Unsupported names throw first.
	 */
	public String[] getFontNames(String languageName) {
		checkIfOk();
		if (languageName != null && !_engine.getLanguageManager().isLanguageSupported(languageName))
			throw new IllegalArgumentException("Invalid language found: " + languageName, new Throwable("names"));

		if (languageName != null) {
			if (languageName.equals("ja") || languageName.equals("ja-JP")) {
				return _japaneseFonts;
			} else if (languageName.equals("zh-Hans")
					|| languageName.equals("zh-Hant")) {
				return _chineseFonts;
			} else if (languageName.equals("ko") || languageName.equals("ko-KR")) {
				return _koreanFonts;
			}
		}
		// Latin
		return _latinFonts; // return a reference to the array containing the western fonts

	}
	
	/* 
	 * fontNames must hold exactly six entries, otherwise an exception is thrown.
	 * languageName selects the font set that is replaced: Japanese, Chinese or Korean,
	 * and the Latin set for null or any other language.
	 */
	public void setFontNames(String languageName, String[] fontNames) {
		checkIfOk();

		if (languageName != null && !_engine.getLanguageManager().isLanguageSupported(languageName))
			throw new IllegalArgumentException("Invalid language found: " + languageName, new Throwable("names"));

		if (fontNames == null || fontNames.length != 6)
			throw new IllegalArgumentException("Invalid font names. Must be an array of six string values", new Throwable("fontNames"));

		// Copies into the existing array, so arrays returned earlier by getFontNames see the new
		// names.
		if (languageName != null) {
			if (languageName.equals("ja") || languageName.equals("ja-JP")) {
				System.arraycopy(fontNames, 0, _japaneseFonts, 0, fontNames.length);
			} else if (languageName.equals("zh-Hans") || languageName.equals("zh-Hant")) {
				System.arraycopy(fontNames, 0, _chineseFonts, 0, fontNames.length);
			} else if (languageName.equals("ko") || languageName.equals("ko-KR")) {
				System.arraycopy(fontNames, 0, _koreanFonts, 0, fontNames.length);
			} else {
				// Latin
				System.arraycopy(fontNames, 0, _latinFonts, 0, fontNames.length);
			}

		} else
			// no language given: Latin fonts
			System.arraycopy(fontNames, 0, _latinFonts, 0, fontNames.length);
	}
	
	//prevent instantiation without an engine
	private OcrDocumentManager(){
		
	}
	
	OcrDocumentManager(OcrEngine engine) {
		_engine = engine;
	}

	/**
	 * Runs on every first startup, so names set through setFontNames return to these defaults
	 * after a full shutdown and restart.
	 */
	final void initialize() {
		_latinFonts = new String[] { "Times New Roman", "Arial", "Courier New",
				"Courier New", "Bookman Old Style", "Arial Unicode MS" };

		_japaneseFonts = new String[] { "MS PMincho", "MS PGothic",
				"MS Gothic", "SimSun", "MS Gothic", "SimSun" };

		_chineseFonts = new String[] { "SimSun", "SimHei", "Hei Simplified",
				"SimSun", "Hei Simplified", "SimSun" };

		_koreanFonts = new String[] { "Gungsuh", "Gulim", "Dotum", "Gungsuh",
				"Dotum", "Gungsuh" };
	}

	final void deInitialize() {
		// No cleanup for this class for now
	}

	/**
	 * Requires a started engine and pushes pending settings through checkStarted(true).
	 */
	private void checkIfOk()
	{
		_engine.checkStarted(true);
	}

	/**
	 * The document argument is ignored. The set follows the engine's main language.
	 */
	String[] getFonts(OcrDocument ocrDocument) {
		return getFontNames(_engine.getMainLanguage());
	}
}
