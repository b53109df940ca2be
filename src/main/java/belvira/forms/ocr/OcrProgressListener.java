package belvira.forms.ocr;

import java.util.EventListener;

/**
 * Receives the progress of a long OCR operation; setting the status of the event data to abort
 * cancels it.
 */
public interface OcrProgressListener extends EventListener
{
   void onProgressEvent(OcrProgressEvent e);
}
