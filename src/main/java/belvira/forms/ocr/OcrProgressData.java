package belvira.forms.ocr;

/**
 * Progress state for one operation. It defaults to LOAD_IMAGE, 0 percent and CONTINUE. Only the
 * status is publicly settable; the other setters are package-private.
 */
public class OcrProgressData 
{
   // Fields
   private int _firstPageIndex = 0;
   private int _lastPageIndex = 0;
   private int _currentPageIndex = 0;
   private OcrProgressOperation _operation = OcrProgressOperation.LOAD_IMAGE;
   private int _percentage = 0;
   private OcrProgressStatus _status = OcrProgressStatus.CONTINUE;

   /**
    * Gets the first page index on which the operation will be performed. 
    */
   public int getFirstPageIndex()
   {
       return _firstPageIndex;
   }

   /**
    * Gets the last page index on which the operation will be performed. 
    */
   public int getLastPageIndex()
   {
       return _lastPageIndex;
   }

   /**
    * Gets the current page index that the progress is being reported for. 
    */
   public int getCurrentPageIndex()
   {
       return _currentPageIndex;
   }

   /**
    * Gets the current operation being performed. 
    */
   public OcrProgressOperation getOperation()
   {
       return _operation;
   }

   /**
    * Gets the percentage of how much is completed for the current page and operation. 
    */
   public int getPercentage()
   {
       return _percentage;
   }

   /**
    * Gets or sets a value that indicates whether the operation should continue or not. 
    */
   public OcrProgressStatus getStatus()
   {
       return _status;
   }
   
   public void setStatus(OcrProgressStatus value)
   {
       _status = value;
   }
   
   void setPageIndices(int firstPageIndex, int lastPageIndex)
   {
       _firstPageIndex = firstPageIndex;
       _lastPageIndex = lastPageIndex;
   }

   void setCurrentPageIndex(int currentPageIndex)
   {
       _currentPageIndex = currentPageIndex;
   }

   void setOperation(OcrProgressOperation operation)
   {
       _operation = operation;
   }

   void setPercentage(int percentage)
   {
       _percentage = percentage;
   }
}
