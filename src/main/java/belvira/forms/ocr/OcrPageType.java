package belvira.forms.ocr;

/**
 * Each member has an explicit integer returned by getValue, independent of declaration order.
 */
public enum  OcrPageType
{
    CURRENT(0),   // Represents the current image of the page
    PROCESSING(1),// Represents the image that is currently being used for processing or has been processed
    ORIGINAL(2),  // Represents the original image before any processing is applied
    ;

    private int intValue;

    private OcrPageType(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }
}
