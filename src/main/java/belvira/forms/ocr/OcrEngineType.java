/*
 * One engine type, Advantage, with value 0, used by OcrEngineManager.
 */
package belvira.forms.ocr;

public enum OcrEngineType {

	Advantage(0);
	
	private int intValue;
	
	private OcrEngineType(int value){
		intValue = value;

	}
	
	public int getValue(){
		return intValue;
	}
}
