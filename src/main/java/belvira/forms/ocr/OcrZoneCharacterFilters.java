package belvira.forms.ocr;

public enum OcrZoneCharacterFilters {
    NONE(0),
    DIGIT(1),
    PLUS(32);

    private int intValue;

    OcrZoneCharacterFilters(int value) {
        this.intValue = value;
    }

    /**
     * Returns the fixed code, not the ordinal: PLUS is 32, not 2.
     */
    public int getValue() { 
        return this.intValue;
    }  	
}
