package belvira.forms.ocr;

import belvira.RasterSupportType;

/**
 * Checks the kernel's licence switches before a locked feature runs.
 */
class SupportHelper {

	static void checkIfSupportIsUnlocked(RasterSupportType type)
	{
		if (type.isLocked())
			throw new OcrSupportLockedException(type == RasterSupportType.OMR ? OcrSupportLockedExceptionType.OMR : OcrSupportLockedExceptionType.OCR);
	}
}
