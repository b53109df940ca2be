package belvira.forms.ocr;

/**
* Specifies the Optical Mark Recognition (OMR) frame detection method
*/
public enum OcrOmrFrameDetectionMethod 
{
	/**
	 * getValue returns the number given here, not the ordinal. Both currently match (0 to 2).
	 */
	AUTO(0),
	WITHOUT_FRAME(1),
	WITH_FRAME(2);
	
	private int intValue;
    OcrOmrFrameDetectionMethod(int value) 
     {
         intValue = value;
     }
    
     public int getValue() 
     {
         return intValue;
     }
}
