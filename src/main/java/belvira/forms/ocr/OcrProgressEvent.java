package belvira.forms.ocr;

import java.util.EventObject;

public class OcrProgressEvent extends EventObject 
{
   private static final long serialVersionUID = 1L;
   
   // Fields
   private OcrProgressData _data;

   /**
    * Creates new instance of the OcrProgressEvent. 
    * @param source The object on which the Event initially occurred
    * @param data the OcrProgressData object to be set
    */
   public OcrProgressEvent(Object source, OcrProgressData data)
   {
       super(source);
       _data = data;
   }

   /**
    * Gets the progress data of the operation. 
    */
   public OcrProgressData getData()
   {
       return _data;
   }
}
