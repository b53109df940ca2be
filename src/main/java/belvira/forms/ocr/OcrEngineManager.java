/*
 * Maps Advantage to a new OcrEngine; a null type throws NullPointerException.
 */
package belvira.forms.ocr;

public class OcrEngineManager {

	public static OcrEngine createEngine(OcrEngineType engineType){
		
		switch(engineType) {
		
			case Advantage: return new OcrEngine(); //OCRAdvantage Engine
			default: return null; 
		}
	}
}
