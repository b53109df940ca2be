/*
 * Lists the character position flags as powers of two, and maps an int back to its constant. As
 * each constant is built, it registers itself in a lazily created HashMap keyed by Long.
 */
package belvira.forms.ocr;

import java.util.HashMap;

public enum OcrCharacterPosition {
	 NONE(0),
	 END_OF_LINE(1),
	 END_OF_PARAGRAPH(2),
	 END_OF_WORD(4),
	 END_OF_ZONE(8),
	 END_OF_PAGE(16),
	 END_OF_CELL(32);
	
	 private int intValue;
     private static HashMap<Long, OcrCharacterPosition> mappings;
     private static HashMap<Long, OcrCharacterPosition> getMappings() 
     { 
         if (mappings == null) 
         {
             synchronized (OcrCharacterPosition.class) 
             {
             	if (mappings == null) 
                 {
                   mappings = new HashMap<Long, OcrCharacterPosition>();
                 }
             }
         }
         return mappings;
     }
     
     private OcrCharacterPosition(int value)
     {
       intValue = value;
       OcrCharacterPosition.getMappings().put((long) value, this);
     }
     public int getValue()
     {
       return intValue;
     }
     
     /**
      * The int is widened to long because an Integer key never equals a Long key; combinations
      * such as 5 return null.
      */
     public static OcrCharacterPosition forValue(int value) 
     { 
       // keys are stored as Long
       return getMappings().get((long) value); 
     }
}
