package belvira.forms.ocr;

/**
 * How well one language read a page during language detection.
 */
class DetectLanguageResult {
	public int NumberOfWords;
	public int RecognitionConfidence;
	public int Confidence;
}
