/*
 * Holds one word of a line together with its index and an int value, all stored as given by the
 * constructor with no checks.
 */
package belvira.forms.ocr;

class LineWords {
	
	// ===========================================================================
	/** Line word text */
	public String Word;

	/** Line word index */
	public int WordIndex;

	/** Word value */
	public int Value;
	
	// ===========================================================================
	public LineWords(String word, int index, int value)
	{
		Word = word;
		WordIndex = index;
		Value = value;
	}
	// ===========================================================================
}
