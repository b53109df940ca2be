/*
 * Collects the int constants shared by the OCR package: document formats, speed levels, character
 * position and style flags, character types and zone types. The class is package-private, so only
 * code in belvira.forms.ocr can use them. Each one is a compile-time constant, so javac copies its
 * value into the classes that use it, and those classes keep the old value until they are
 * recompiled.
 */
package belvira.forms.ocr;

class DefineConstants {

	/**
	 * DOCUMENTFORMAT_USER is -1, below the 0 to 9 run of the other formats, so a check for the
	 * range 0 to 9 leaves it out.
	 */
	public static final int DOCUMENTFORMAT_USER = -1;
	public static final int DOCUMENTFORMAT_LTD = 0;
	public static final int DOCUMENTFORMAT_PDF = 1;
	public static final int DOCUMENTFORMAT_DOC = 2;
	public static final int DOCUMENTFORMAT_RTF = 3;
	public static final int DOCUMENTFORMAT_HTM = 4;
	public static final int DOCUMENTFORMAT_TXT = 5;
	public static final int DOCUMENTFORMAT_EMF = 6;
	public static final int DOCUMENTFORMAT_XPS = 7;
	public static final int DOCUMENTFORMAT_DOCX = 8;
	public static final int DOCUMENTFORMAT_XLS = 9;

	// Text Recognition Rate Options
	public static final int sdk_speed_control_Accurate = 0;
	public static final int sdk_speed_control_Balanced = 1;
	public static final int sdk_speed_control_Fast = 2;

	// Character Position Options
	public static final int PreProcCharacterPosition_None = 0;
	/**
	 * Positions are powers of two, so they combine with bitwise OR: EndOfWord | EndOfLine is 2 | 4
	 * = 6, and None (0) stands for no flag set. No constant uses the bit for 1.
	 */
	public static final int PreProcCharacterPosition_EndOfWord = 2;
	public static final int PreProcCharacterPosition_EndOfLine = 4;
	public static final int PreProcCharacterPosition_EndOfParagraph = 8;
	public static final int PreProcCharacterPosition_EndOfZone = 16;
	public static final int PreProcCharacterPosition_EndOfPage = 32;

	// Character Styles
	public static final int PreProcCharacterStyle_Regular = 0;
	/**
	 * Styles are single bits as well and can be ORed: Bold | Italic | Underline = 2 | 4 | 8 = 14,
	 * while Regular (0) adds nothing to a combination.
	 */
	public static final int PreProcCharacterStyle_Bold = 2;
	public static final int PreProcCharacterStyle_Italic = 4;
	public static final int PreProcCharacterStyle_Underline = 8;
	public static final int PreProcCharacterStyle_SansSerif = 16;
	public static final int PreProcCharacterStyle_Serif = 32;
	public static final int PreProcCharacterStyle_Proportional = 64;
	public static final int PreProcCharacterStyle_Superscript = 128;
	public static final int PreProcCharacterStyle_Subscript = 256;

	// Character Types
	public static final int PreProcCharacterType_Normal = 0;
	/**
	 * Character types are plain sequential codes, not bits: Micr | Icr gives 3, which names no
	 * type.
	 */
	public static final int PreProcCharacterType_Micr = 1;
	public static final int PreProcCharacterType_Icr = 2;

	// Zone types
	public static final int sdk_zone_type_LT_UNKNOWN = 0;
	/**
	 * Zone types run from 0 to 12 with no gaps, so each one can index a table of 13 entries.
	 */
	public static final int sdk_zone_type_LT_FLOWING_TEXT = 1;
	public static final int sdk_zone_type_LT_HEADING_TEXT = 2;
	public static final int sdk_zone_type_LT_PULLOUT_TEXT = 3;
	public static final int sdk_zone_type_LT_TABLE = 4;
	public static final int sdk_zone_type_LT_VERTICAL_TEXT = 5;
	public static final int sdk_zone_type_LT_FLOWING_IMAGE = 6;
	public static final int sdk_zone_type_LT_HEADING_IMAGE = 7;
	public static final int sdk_zone_type_LT_PULLOUT_IMAGE = 8;
	public static final int sdk_zone_type_LT_FLOWING_LINE = 9;
	public static final int sdk_zone_type_LT_HEADING_LINE = 10;
	public static final int sdk_zone_type_LT_PULLOUT_LINE = 11;
	public static final int sdk_zone_type_LT_NOISE = 12;

	// GLOBAL - Parameter max size
	public static final int PARAM_MAX_SIZE = 4096;

}
