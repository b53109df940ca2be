/*
 * Fixed-size array of PreProcCharacter, each slot filled with a new instance at construction, read
 * through a bounds-checked getter.
 */
package belvira.forms.ocr;

class PreProcCharacters
{
    public int _count;
    public PreProcCharacter[] _chars;


    public PreProcCharacters(int count)
    {
        this._count = count;

        // A count of 0 leaves _chars null; a negative count throws NegativeArraySizeException
        // here.
        if (count != 0)
        {
            _chars = new PreProcCharacter[count];

            for (int i = 0; i < count; i++)
                _chars[i] = new PreProcCharacter();
        }
    }

    public PreProcCharacter getCharacter(int index)
    {
        // Out-of-range indices return null instead of throwing.
        if (index < 0 || index >= _count)
            return null;

        return _chars[index];
    }
}
