package belvira.forms.ocr;

public enum OcrZoneAfterRecognitionNotes { 
		NONE(0);

    private int intValue;

    OcrZoneAfterRecognitionNotes(int value) {
        this.intValue = value;
    }

    /**
     * NONE is the only constant and maps to 0.
     */
    public int getValue() { 
        return this.intValue;
    }   	
}
