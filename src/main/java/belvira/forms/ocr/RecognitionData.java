/*
 * Holds the values of one recognition run as open fields with no behavior; nothing in this type
 * reads or checks them.
 */
package belvira.forms.ocr;

import belvira.RasterColor;
import belvira.RasterImage;

//-------------------------------------------------------------------------------------
//
//  \struct
//
//  \brief This is the internal recognition data structure.
//
//-------------------------------------------------------------------------------------
class RecognitionData
{
    public OcrPage Page;
    public boolean CropZoneImage;
    public ProgressCallbackHelper CallbackHelper;
    public int ZoneIndex;
    public RasterColor BackgroundColor;
    public int TotalRejectedCharacters;
    public int TotalRecognizedWords;
    public boolean UseThreadPool;
    public AbortObject Abort;
    public OcrZoneCharacters ZoneCharacters;
    public OcrPageImage PageOcrImage;
    public RasterImage WorkImage;
    public long WorkImageLock;
    public String Language;
    public boolean UseThreads;
    /**
     * These last fields are package-private, while the ones above are public.
     */
    String[] DetectLanguages;
    boolean OffsetZone;
    int OffsetX, OffsetY;

    //-------------------------------------------------------------------------------------
    //
    //  \fn RecognitionData()
    //
    //  \brief This is the internal recognition data constructor
    //
    //-------------------------------------------------------------------------------------

    public RecognitionData()
    {
        // Only the background color is created; every other field keeps Java's default of null, 0
        // or false until set.
        BackgroundColor = new RasterColor();
    }
}
