/*
 * Declares the JNI bridge to the native preprocessing and recognition library. Every method is
 * native and works on opaque long handles. Engine handles come from NewPreProcEngine and instance
 * handles from NewPreProcInstance. PreProcInstanceInit takes both, so an engine is created before
 * an instance is set up. Image and reader-writer-lock handles have matching create and delete
 * calls, page-result handles come from PreProcInstancePageRes, and ErrorHelper reads error codes
 * through one shared object of this class.
 */
package belvira.forms.ocr;

import belvira.LeadRect;

class Ltocr {

	static {
		// The libraries are loaded once, in this order. If either cannot be found,
		// UnsatisfiedLinkError escapes the class initializer, and later uses of Ltocr fail with
		// NoClassDefFoundError.
		System.loadLibrary("belvira");
		System.loadLibrary("belvira.forms.ocr");
	}
	
	/**
	 * The returned handle is a plain long, so the garbage collector never releases it.
	 * DeletePreProcEngine is the matching release call.
	 */
	public native long NewPreProcEngine();
	public native void DeletePreProcEngine(long preProcEngineInstance);
	public native int PreProcEngineInit(long preProcEngineInstance, String cSamplesPath, String cDataPath, String cLanguageDataPath);
	public native void PreProcEngineSetAdaptedTemplatesFileName(long preProcEngineInstance, String cFileName);
	public native int PreProcEngineGetLastErrorCode(long preProcEngineInstance);
	/**
	 * These engine setters return nothing, so their effect shows only in later calls on the same
	 * engine.
	 */
	public native void PreProcEngineSetCapsCaps(long preProcEngineInstance, boolean bEnable);
	public native void PreProcEngineSetSpeed(long preProcEngineInstance, int nSpeed);
	public native void PreProcEngineSetFontAttributes(long preProcEngineInstance, boolean bEnable);

	public native long NewPreProcInstance();
	public native void DeletePreProcInstance(long preProcInstance);
	/**
	 * Takes the engine handle as its second argument, so a NewPreProcEngine call has to come
	 * before this one.
	 */
	public native int PreProcInstanceInit(long preProcInstance, long preProcEngineInstance, boolean bResultsAsUnicode,
			int UnicodeCodePage, String cDestCharSet);
	public native void PreProcInstanceFree(long preProcInstance);
	/**
	 * Any long is accepted for pBitmap. Java cannot check that it refers to a valid native image.
	 */
	public native int PreProcInstanceSetImage(long preProcInstance, long pBitmap);
	/**
	 * Returns a plain Object and takes pStride as Object, so callers must cast. nRetCode is an int
	 * array so the native side can write a code back into it.
	 */
	public native Object PreProcInstanceStart(long preProcInstance, int nWidth, Object pStride, int[] nRetCode);
	public native int PreProcInstanceStop(long preProcInstance, boolean bAbort);
	public native void PreProcInstanceClearInstanceBlobs(long preProcInstance);
	public native int PreProcInstanceFindLinesRotate(long preProcInstance, LeadRect pRect);
	/**
	 * The output array and its size are separate arguments, and Java does not tie nOutRectSize to
	 * pOutRects.length.
	 */
	public native int PreProcInstanceFindLinesPreprocessCheck(long preProcInstance, LeadRect pRect, int bIsDraw,
			sdk_zone pZone, boolean nSaveDiffRaster, LeadRect[] pOutRects, int nOutRectSize);
	public native int PreProcInstanceRecognize(long preProcInstance, sdk_zone pZones);
	public native int PreProcInstanceRecognizeThread(long preProcInstance, sdk_zone pZones);
	public native int PreProcInstanceFindLinesMaskFilter(long preProcInstance, LeadRect pRect, int bIsDraw, sdk_zone pZone, LeadRect[] pOutRects, int nOutRectSize);
	public native long PreProcInstancePageRes(long preProcInstance);
	/**
	 * Unlike most methods here, it returns a Java object built on the native side instead of a
	 * handle or an int.
	 */
	public native PreProcCharacters PreProcInstanceBuildCharacters(long preProcInstance, boolean bBuildFromResultsCharacters, int nType, int nStyle, int nPosition);
	public native int PreProcInstanceGetLastErrorCode(long preProcInstance);
	public native boolean PreProcInstanceIsValidWord(long preProcInstance, String word);
	public native sdk_zones PreProcInstanceAutoZone(long preProcInstance);
	/**
	 * It takes only a zone, with no instance handle, unlike every other PreProcInstance method.
	 */
	public native void PreProcInstanceFreeZone(sdk_zone pZone);
	public native void PreProcInstanceEnableDoubleZoning(long preProcInstance, boolean nEnable);
	public native void PreProcInstanceEnableDiscardNoiseLikeCharacters(long preProcInstance, boolean nEnable);
	public native int PreProcInstanceGetSkewAngle(long preProcInstance, int[] pAngle, boolean nDeterminePageOrientation);
	/**
	 * Angles, orientation and confidence come back through int arrays, which native code can write
	 * into because Java passes array references.
	 */
	public native int PreProcInstanceGetRotationAngle(long preProcInstance,  int[] pSkewAngle, int[] pOrientation, boolean nDeterminePageOrientation, int[] nconf);
	public native void PreProcInstanceSetFlowTextNotTable(long preProcInstance, boolean nFlag);
	public native void PreProcInstanceEnableAutoSecondPass(long preProcInstance, boolean nSet);
	public native void PreProcInstanceEnablePreprocess(long preProcInstance, boolean nFlag);
	public native int PreProcInstanceGetBlocksLength(long preProcInstance);
	public native int PreProcInstanceRecognizeWidestBlock(long preProcInstance, int nSpaceAllowed);
	public native int PreProcInstanceGetAverageCharsConfidence(long preProcInstance);
	public native boolean PreProcInstanceDoesRectHaveZoneBlobs(long preProcInstance, LeadRect pRect, sdk_zone pZone);
	public native int PreProcInstanceGetZoneConfidence(long preProcInstance);
	public native UnderlineRects PreProcInstanceGetUnderlineRects(long preProcInstance, int nWidth, int nHeight);
	public native int PreProcInstanceGetRecommendedDownScale(long preProcInstance);
	public native int PreProcInstanceSetRecognitionSpeed(long preProcInstance, int nSpeed);
	public native int PreProcInstanceSetCapsCaps(long preProcInstance, boolean bEnable);
	public native int PreProcInstanceSetFontAttributes(long preProcInstance, boolean bEnable);

	/**
	 * These three take a page-result handle from PreProcInstancePageRes, not an instance handle.
	 */
	public native int PreProcPageResCharacterCount(long preProcPageRes);
	public native int PreProcPageResRejectionCount(long preProcPageRes);
	public native boolean PreProcPageResRejected(long preProcPageRes);

	/**
	 * NewSdkImage and DeleteSdkImage bracket an image handle. The getters and setters below read
	 * and write its fields one int at a time.
	 */
	public native long NewSdkImage();
	public native void DeleteSdkImage(long sdkImage);

	public native int SdkImageGetWidth(long sdkImage);
	public native void SdkImageSetWidth(long sdkImage, int value);
	public native int SdkImageGetHeight(long sdkImage);
	public native void SdkImageSetHeight(long sdkImage, int value);
	public native int SdkImageGetXResolution(long sdkImage);
	public native void SdkImageSetXResolution(long sdkImage, int value);
	public native int SdkImageGetYResolution(long sdkImage);
	public native void SdkImageSetYResolution(long sdkImage, int value);
	public native int SdkImageGetBytesPerLine(long sdkImage);
	public native void SdkImageSetBytesPerLine(long sdkImage, int value);
	/**
	 * ImageAccessData carries its two long fields, _lock and _bitmap, through these user-data
	 * calls.
	 */
	public native int SdkImageGetUserData(long sdkImage, ImageAccessData value);
	public native void SdkImageSetUserData(long sdkImage, ImageAccessData value);
	/**
	 * Access and Release take only the image handle, and nothing on the Java side makes callers
	 * pair them.
	 */
	public native void SdkImageAccess(long sdkImage);
	public native void SdkImageRelease(long sdkImage);
	/**
	 * Row bytes move through a caller-supplied array whose length is passed separately as nRowLen.
	 * Java does not check one against the other.
	 */
	public native int SdkImageGetRow(long sdkImage, int nRow, byte[] pstRow, int nRowLen);
	public native int SdkImageSetRow(long sdkImage, int nRow, byte[] pbyRowData, int nRowLen);

	/**
	 * ReaderWriterLockCreate returns a native lock handle, IsCreated tests it, AcquireLock and
	 * ReleaseLock bracket its use, and Destroy frees it. Acquire and Release are separate calls,
	 * so an exception thrown between them skips the release unless a finally block makes it, as
	 * AbortObject does with its Java lock.
	 */
	public native long ReaderWriterLockCreate();
	public native boolean ReaderWriterLockIsCreated(long readerWriterLock);
	public native void ReaderWriterLockAcquireLock(long readerWriterLock);
	public native void ReaderWriterLockReleaseLock(long readerWriterLock);
	public native void ReaderWriterLockDestroy(long readerWriterLock);
}
