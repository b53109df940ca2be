/*
 * Names the stages an OCR operation can report progress for, each with a fixed integer from 0 to
 * 11 returned by getValue. The numbers follow declaration order, so for every constant getValue
 * equals ordinal.
 */
package belvira.forms.ocr;

public enum OcrProgressOperation
{
    LOAD_IMAGE(0),                
    SAVE_IMAGE(1),                                 
    PROCESS_IMAGE(2),             
    FIND_ZONES(3),                    
    RECOGNIZE_FIRST_PASS(4),       
    RECOGNIZE_SECOND_PASS(5),     
    RECOGNIZE_THIRD_PASS(6),       
    SAVE_DOCUMENT_PREPARE(7),        
    SAVE_DOCUMENT(8),               
    SAVE_DOCUMENT_CONVERT_IMAGE(9), 
    FORMATTING(10),                 
    RECOGNIZE_OMR(11),                 

    ;
  
   private int intValue;

   private OcrProgressOperation(int value)
   {
       intValue = value;
   }

   public int getValue()
   {
       return intValue;
   }

}
