/*
 * One recognized word: its text, its bounding rectangle and the range of character indexes it
 * spans. It defaults to empty text, an all-zero rectangle and indexes 0.
 */
package belvira.forms.ocr;

import belvira.LeadRect;

public class OcrWord {
    private String _value = new String("");
    private LeadRect _bounds = new LeadRect(0, 0, 0, 0);
    private int _firstCharacterIndex = 0;
    /**
     * Both indexes are inclusive, so getWords gives a one-character word at index 4 first 4 and
     * last 4.
     */
    private int _lastCharacterIndex = 0;	

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        _value = value;
    }

    public LeadRect getBounds() {
        return _bounds;
    }

    public void setBounds(LeadRect value) {
        _bounds = value;
    }

    public int getFirstCharacterIndex() {
        return _firstCharacterIndex;
    }

    public void setFirstCharacterIndex(int value) {
        _firstCharacterIndex = value;
    }

    public int getLastCharacterIndex() {
        return _lastCharacterIndex;
    }

    public void setLastCharacterIndex(int value) {
        _lastCharacterIndex = value;
    }
}
