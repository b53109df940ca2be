/*
 * Unchecked exception that records which kind of engine support was locked; each constructor that
 * takes no type records OCR.
 */
package belvira.forms.ocr;

public class OcrSupportLockedException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private OcrSupportLockedExceptionType _supportType;

    public OcrSupportLockedException() {
        _supportType = OcrSupportLockedExceptionType.OCR;
    }

    public OcrSupportLockedException(String message) {
        super(message);
        _supportType = OcrSupportLockedExceptionType.OCR;
    }

    /**
     * Only a RuntimeException can be passed as the cause.
     */
    public OcrSupportLockedException(String message, RuntimeException innerException) {
        super(message, innerException);

        _supportType = OcrSupportLockedExceptionType.OCR;
    }    	

    public OcrSupportLockedException(String message, OcrSupportLockedExceptionType supportType) {
        super(message);
        _supportType = supportType;
    }

    /**
     * The message is built from the enum name, so PDF gives "PDF support for this engine is
     * locked"; a null type throws NullPointerException here.
     */
    public OcrSupportLockedException(OcrSupportLockedExceptionType supportType) {
        super(supportType.toString() + " support for this engine is locked");
        _supportType = supportType;
    }	

    public final OcrSupportLockedExceptionType getSupportType() {
        return _supportType;
    }

    /**
     * The type can be replaced after construction, so it may no longer match the message text.
     */
    public final void setSupportType(OcrSupportLockedExceptionType value) {
        _supportType = value;
    }
}
