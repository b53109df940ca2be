/*
 * Holds one word's text, bounds, line index, font size, baseline and low-caps data; numbers start
 * at zero, text as null and rectangles empty.
 */
package belvira.forms.ocr;

import belvira.LeadRect;

class MyWord
{
	String Text = null;
	LeadRect WordBounds = new LeadRect(0, 0, 0, 0);
	LeadRect LowCapsCharactersBounds = new LeadRect(0, 0, 0, 0);
	int LineIndex = 0;
	int FontSize;
	int Baseline = 0;
	int InsertionPointTop;
	int LowCapsCharactersCount;
	boolean LowCapWord;

	public MyWord()
	{
		FontSize = 0;
		Baseline = 0;
		InsertionPointTop = 0;
		LowCapsCharactersCount = 0;
		LowCapWord = false;
	}
}
