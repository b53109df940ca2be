/*
 * Holds the data for one recognized character: its code, two alternative guesses, confidence,
 * bounds, layout flags, font and language. Most setters store values as given, but confidence,
 * cell index, leading spaces and leading-space confidence reject out-of-range values with
 * IllegalArgumentException. The constructor gives every field a non-null default, and
 * internalClone builds an independent copy for package code.
 */
package belvira.forms.ocr;

import belvira.LeadRect;
import belvira.RasterColor;

public class OcrCharacter {

	private char _code;
	private int _confidence;
	private boolean _wordIsCertain;
	private char _guessCode2;
	private char _guessCode3;
	private LeadRect _bounds;
	/**
	 * Holds OcrCharacterPosition bit values OR-ed together, so a single flag is tested with &,
	 * e.g. 5 means END_OF_WORD plus END_OF_LINE.
	 */
	private int _position;
	private int _base;
	/**
	 * Kept within 0 to 65535 by its setter.
	 */
	private int _cellIndex;
	/**
	 * Kept within 0 to 255 by its setter; OcrDocument.save writes this many spaces before the
	 * code.
	 */
	private int _leadingSpaces;
	private int _leadingSpacesConfidence;
	private int _fontSize;
	/**
	 * Holds OcrCharacterFontStyle values, each a distinct bit, e.g. 3 for BOLD with ITALIC.
	 */
	private int _fontStyle;
	private RasterColor _color;
	private String _language1;
	private String _language2;
	
	public char getCode() {
		return _code;
	}
	public void setCode(char value) {
		_code = value;
	}
	
	public int getConfidence() {
		return _confidence;
	}
	public void setConfidence(int value) {
		// Bounds are inclusive: 0 and 100 are stored, while -1 or 101 throw and leave the old
		// value in place.
		if (value < 0 || value > 100) 
			throw new IllegalArgumentException("value", new Throwable("Must be a value between 0 and 100"));
		_confidence = value;
	}
	
	public boolean getWordIsCertain() {
		return _wordIsCertain;
	}
	public void setWordIsCertain(boolean value) {
		_wordIsCertain = value;
	}
	
	public char getGuessCode2() {
		return _guessCode2;
	}
	public void setGuessCode2(char value) {
		_guessCode2 = value;
	}
	
	public char getGuessCode3() {
		return _guessCode3;
	}
	public void setGuessCode3(char value) {
		_guessCode3 = value;
	}
	
	public LeadRect getBounds() {
		return _bounds;
	}
	/**
	 * The reference is stored as given; internalClone calls clone() on it, so a null here makes a
	 * later clone throw NullPointerException.
	 */
	public void setBounds(LeadRect value) {
		_bounds = value;
	}
	
	public int getPosition() {
		return _position;
	}
	public void setPosition(int value) {
		_position = value;
	}
	
	public int getBase() {
		return _base;
	}
	public void setBase(int value) {
		_base = value;
	}
	
	public int getCellIndex() {
		return _cellIndex;
	}
	public void setCellIndex(int value) {
		if (value < 0 || value > 65535)
			throw new IllegalArgumentException("value", new Throwable("Must be a value between 0 and 65535"));
		_cellIndex = value;
	}

	public int getLeadingSpaces() {
		return _leadingSpaces;
	}
	public void setLeadingSpaces(int value) {
		if (value < 0 || value > 255) 
			throw new IllegalArgumentException("value", new Throwable("Must be a value between 0 and 255"));
		_leadingSpaces = value;
	}

	public int getLeadingSpacesConfidence() {
		return _leadingSpacesConfidence;
	}
	public void setLeadingSpacesConfidence(int value) {
		if (value < 0 || value > 100) 
			throw new IllegalArgumentException("value", new Throwable("Must be a value between 0 and 100"));
		_leadingSpacesConfidence = value;
	}

	public int getFontSize() {
		return _fontSize;
	}
	public void setFontSize(int value) {
		_fontSize = value;
	}
	
	public int getFontStyle() {
		return _fontStyle;
	}
	public void setFontStyle(int value) {
		_fontStyle = value;
	}
	
	public RasterColor getColor() {
		return _color;
	}
	/**
	 * The reference is stored as given, and internalClone calls clone() on it, as with the bounds.
	 */
	public void setColor(RasterColor value) {
		_color = value;
	}

	public String getLanguage1() {
		return _language1;
	}
	public void setLanguage1(String value) {
		_language1 = value;
	}
	
	public String getLanguage2() {
		return _language2;
	}
	public void setLanguage2(String value) {
		_language2 = value;
	}
 
	/**
	 * Position starts as NONE and style as REGULAR. The code and both guesses start as a space.
	 */
	public OcrCharacter() {
		_position = OcrCharacterPosition.NONE.getValue();
		_fontStyle = OcrCharacterFontStyle.REGULAR.getValue();
		_code = ' ';
		_confidence = 0;
		_wordIsCertain = false;
		_guessCode2 = ' ';
		_guessCode3 = ' ';
		// Bounds and color start as fresh objects, so internalClone can call clone() on them on a
		// new instance.
		_bounds = new LeadRect(0, 0, 0, 0);
		_base = 0;
		_cellIndex = 0;
		_leadingSpaces = 0;
		_leadingSpacesConfidence = 0;
		_fontSize = 0;
		_color = new RasterColor(0, 0, 0);
		_language1 = "";
		_language2 = "";
	}
	
	/**
	 * Writes the fields directly, so the range checks in the setters are skipped and values copy
	 * as they stand. Bounds and color get their own clone() results, while the language strings
	 * are shared, String being immutable.
	 */
	OcrCharacter internalClone() {
		OcrCharacter ocrChar = new OcrCharacter(); 
		
		ocrChar._code = _code;
		ocrChar._confidence =  _confidence;
		ocrChar._wordIsCertain = _wordIsCertain;
		ocrChar._guessCode2 = _guessCode2;
		ocrChar._guessCode3 = _guessCode3;
		ocrChar._bounds = _bounds.clone();
		ocrChar._position = _position;
		ocrChar._base = _base;
		ocrChar._cellIndex = _cellIndex;
		ocrChar._leadingSpaces = _leadingSpaces;
		ocrChar._leadingSpacesConfidence = _leadingSpacesConfidence;
		ocrChar._fontSize = _fontSize;
		ocrChar._fontStyle = _fontStyle;
		ocrChar._color = _color.clone();
		ocrChar._language1 = _language1;
		ocrChar._language2 = _language2;
		
		return ocrChar;
	}
	
}
