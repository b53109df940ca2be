/*
 * Kinds of lockable support, numbered by ordinal, so reordering the constants changes every
 * number; ARABIC is 5.
 */
package belvira.forms.ocr;

public enum OcrSupportLockedExceptionType {
    OCR, ICR, OMR, PDF, PDFA, ARABIC, ENGINE_PDF, OCR_PROFESSIONAL_ASIAN;
    
    public int getValue() {
        return this.ordinal();
    }

    /**
     * Indexes values() directly, so numbers outside 0 to 7 throw ArrayIndexOutOfBoundsException.
     */
    public static OcrSupportLockedExceptionType forValue(int value) {
        return values()[value];
    }
}
