package belvira.forms.ocr;

/**
 * Turns engine error codes into OcrException.
 */
class ExceptionHelper {

	// Both NONE and CLEAN_EXIT mean success; every other code throws with ErrorHelper's text.
	static void check(OCR_ERR_CODE code)
	{
		if (code != OCR_ERR_CODE.OCR_ERR_NONE && code != OCR_ERR_CODE.OCR_ERR_CLEAN_EXIT)
			throw new OcrException(ErrorHelper.getString(code), code.getValue());
	}
}
