/*
 * Fixed-size array of rectangles whose index checks make out-of-range writes do nothing and
 * out-of-range reads return null.
 */
package belvira.forms.ocr;

import belvira.LeadRect;

class UnderlineRects
{
    public LeadRect[] _UnderlineRects;
    public int _UnderlineRectsCount;


    public UnderlineRects(int count)
    {
        _UnderlineRectsCount = count;

        // A count of 0 or less leaves the array null, and since the count is kept as given, every
        // index is then out of range.
        if (count > 0)
            _UnderlineRects = new LeadRect[count];

        else
            _UnderlineRects = null;
    }

    public void setItem(int index, LeadRect rc)
    {
        if (index < 0 || index >= _UnderlineRectsCount)
            return;

        _UnderlineRects[index] = rc.clone();
    }

    public LeadRect getItem(int index)
    {
        if (index < 0 || index >= _UnderlineRectsCount)
            return null;

        // A slot that was never set reads back as null.
        return _UnderlineRects[index];
    }
}
