/*
 * Mutable record of one character's fields with public members: the constructor leaves numbers at
 * 0 and _Bounds and _Guess null, and initPreProcCharacter resets the same numbers while filling
 * the bounds and two guesses.
 */
package belvira.forms.ocr;

import belvira.LeadRect;

class PreProcCharacter
{
	public int _Type;
	public int _Code;
	public int _Confidence;
	public LeadRect _Bounds;
	public int _Base;
	public int _Position;
	public int _LeadingSpaces;
	public int _FontSize;
	public int _FontStyle;
	public int _Permuter;
	public int[] _Guess;
	

	public PreProcCharacter()
	{
		super();
		_Type = 0;
		_Code = 0;
		_Confidence = 0;
		_Bounds = null;
		_Base = 0;
		_Position = 0;
		_LeadingSpaces = 0;
		_FontSize = 0;
		_FontStyle = 0;
		_Permuter = 0;
		_Guess = null;
	}

	public void initPreProcCharacter(int left, int top, int right, int bottom, int guess0, int guess1)
	{
		_Type = 0;
		_Code = 0;
		_Confidence = 0;
		_Base = 0;
		_Position = 0;
		_LeadingSpaces = 0;
		_FontSize = 0;
		_FontStyle = 0;
		_Permuter = 0;
		// Bounds are built from four edges, not from a width and height.
		_Bounds = LeadRect.fromLTRB(left, top, right, bottom);
		// After this call _Guess always holds exactly two entries.
		_Guess = new int[2];
		_Guess[0] = guess0;
		_Guess[1] = guess1;
	}
}
