package belvira.forms.ocr;

/**
 * OcrProgressData starts at CONTINUE; a listener switches it through setStatus.
 */
public enum  OcrProgressStatus
{
    CONTINUE(0),  // Continue the operation
    ABORT(1),     // Abort the operation
    ;
    
    private int intValue;

    private OcrProgressStatus(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }
}
