/*
 * Holds one page image with its zones and drives each per-page OCR step: preprocessing of the
 * original image (invert, rotate, deskew), automatic zoning, recognition and language detection.
 * Recognition zones the page when it has no zones and clones a work image. It runs doRecognize for
 * each zone, either in a loop or in batches of threads that share one native lock, and gathers the
 * zone characters into page characters that getRecognizedCharacters filters on demand. Most public
 * members call checkIfOk first, so they need an attached owner. Each operation opens and closes a
 * ProgressCallbackHelper page around its work, and native work goes through the static _ltocr
 * bridge.
 */
package belvira.forms.ocr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import belvira.ArgumentNullException;
import belvira.InvalidOperationException;
import belvira.L_ERROR;
import belvira.LeadPoint;
import belvira.LeadRect;
import belvira.RasterColor;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.RasterImageProgressEvent;
import belvira.RasterImageProgressListener;
import belvira.RasterRegionCombineMode;
import belvira.RasterSizeFlags;
import belvira.RasterSupportType;
import belvira.imageprocessing.RasterCommand;
import belvira.imageprocessing.RotateCommand;
import belvira.imageprocessing.RotateCommandFlags;
import belvira.imageprocessing.color.InvertCommand;
import belvira.imageprocessing.core.DitheringType;
import belvira.imageprocessing.core.DotMatrixType;
import belvira.imageprocessing.core.InvertedPageCommand;
import belvira.imageprocessing.core.InvertedPageCommandFlags;
import belvira.imageprocessing.core.MedianCommand;
import belvira.imageprocessing.core.MinimumCommand;
import belvira.imageprocessing.effects.CombineCommand;
import belvira.imageprocessing.effects.CombineCommandFlags;

public class OcrPage
{
   /**
    * Static, so every page shares one native bridge. All native handles used here (preprocessing
    * instances, SDK images, reader-writer locks) are created, used and deleted through it.
    */
   static Ltocr _ltocr = new Ltocr();

   // Underlying page image(s)
   private OcrPageImage _pageOcrImage;

   /**
    * Set by the constructor and cleared by resetOwner. checkIfOk throws while it is null, so
    * nearly every public operation fails on a detached page. getOwner() on it gives the document
    * whose engine supplies all settings.
    */
   private OcrPageCollection _owner;

   // Contains the text zones on this page
   private OcrZoneCollection _zones;

   // char: holds all characters that this page contains.
   private OcrPageCharacters _pageCharacters;

   // zonesCharacters: holds all characters ( divided in zones),
   // when doing parallel recognition
   private ArrayList<OcrZoneCharacters> _zonesCharacters;

   // Last cell index used (during recognition)
   private int _lastCellIndex;

   // Recognized words (during recognition)
   private int _totalRecognizedWords;

   // Rejected characters (during recognition)
   private int _totalRejectedCharacters;

   // true if the page has been recognized
   private boolean _isRecognized;

   // Progress callback
   ProgressCallbackHelper _callbackHelper;

   /**
    * Read by MySortFunction.compare: true sorts LineWords by ascending Value, false by descending.
    * Being static, one value governs every page and every comparator instance at once.
    */
   private static boolean _sortAscending;

   // true if the page was deskewed (Recognize or AutoPreprocess)
   private boolean _isDeskewed;

   /**
    * Per-page monitor held while doRecognize sets a region on the shared work image and runs
    * Minimum or Median filters inside it. All worker threads of one recognition use the same
    * RasterImage and its single region, so without this lock one zone's region could be replaced
    * by another's in the middle of a filter.
    */
   private Object _ipRunningLockObject;

   // If true, the low accuracy rotation skew is used when computing the deskew angle
   // Only set from AutoPreprocess
   private boolean _useRotationSkewLowAccuracyIfAvailable;

   // Underlines detected during automatic zone detection
   ArrayList<LeadRect> _autoZoneUnderlines;

   // Underlines detected during recognition
   ArrayList<LeadRect> _recognitionUnderlines;

   // Strikeout bars detected during automatic zone detection
   ArrayList<LeadRect> _autoZoneStrikeouts;

   // Reports operation progress
   RasterImageProgressListener _commandProgress = new RasterImageProgressListener() {

	// Reads the page's _callbackHelper. internalAutoPreprocess sets it before running any command,
	// so progress goes to the helper of the page's latest preprocessing.
	public void RasterImageProgressAlert(RasterImageProgressEvent e) {
        // Runs on the thread executing the RasterCommand. Setting cancel on the event makes the
        // command stop early once the user has canceled through the helper. The percentage is
        // still forwarded, so the manual operation sees the last value.
        if (_callbackHelper.isCanceled())
        {
        	e.setCancel(true);
        }
        _callbackHelper.advanceManualOperation(e.getPercentComplete());
	}
   };

   /**
    * Refreshes the raster image's bitmap handle after native code has used the pixels. When the
    * work image is shared between threads, a non-zero lock is held during the update. A lock of 0
    * (single-threaded runs) updates directly.
    */
   static void imageAccessUpdateRasterImage(RasterImage rasterImage, ImageAccessData userData)
   {
      if (userData._lock != 0)
      {
         _ltocr.ReaderWriterLockAcquireLock(userData._lock);
         // Acquire and release sit in try/finally, so an exception from updateCurrentBitmapHandle
         // cannot leave the native lock held and block the other zone threads.
         try
         {
            rasterImage.updateCurrentBitmapHandle();
         }
         finally
         {
            _ltocr.ReaderWriterLockReleaseLock(userData._lock);
         }
      }
      else
      {
         rasterImage.updateCurrentBitmapHandle();
      }
   }

   /**
    * Throws the error of giving image to instance. A failed set deletes the native image first,
    * since the callers' finally blocks do not cover it yet.
    */
   static void checkSetImage(long instance, long image)
   {
      try
      {
         ExceptionHelper.check(ErrorHelper.getTesseractLastError(instance));
      }
      catch (OcrException ex)
      {
         // Cleanup happens before the same exception is rethrown, so the caller still receives the
         // original OCR error unchanged.
         _ltocr.DeleteSdkImage(image);
         throw ex;
      }
   }

    // Creates an OCR page owned by the given page collection
	OcrPage(OcrPageCollection owner, OcrPageImage ocrImage)
	{
		// The owner and page image are taken as given, and the three rectangle lists start empty
		// with room for 128 entries. _callbackHelper stays null until internalAutoPreprocess
		// installs one. _commandProgress is only attached in runImageProcessingCommand, which runs
		// after that.
		_owner = owner;
		_pageOcrImage = ocrImage;
		_isDeskewed = false;
		// One lock object per page is enough because all threads of one recognition work on this
		// page's single work image.
		_ipRunningLockObject = new Object();
		_zones = new OcrZoneCollection(this);
		_autoZoneUnderlines = new ArrayList<LeadRect>(128);
		_recognitionUnderlines = new ArrayList<LeadRect>(128);
		_autoZoneStrikeouts = new ArrayList<LeadRect>(128);
	}

	public OcrDocument getDocument()
	{
		// checkIfOk runs first, so a detached page throws instead of returning a stale document.
		checkIfOk();
		return _owner.getOwner();
	}

    // The following methods return the page image properties;
	public int getWidth()
	{ 
		// The size, depth and resolution getters read the original image, not the processing
		// image, so they report the page in original pixels even when the processing image is
		// scaled. Unlike most public members they do not call checkIfOk.
		return _pageOcrImage.getOriginalImage().getImageWidth(); 
	}
                   
	public int getHeight() 
	{
		return _pageOcrImage.getOriginalImage().getImageHeight(); 
	}
                   
	public int getBitsPerPixel()
	{
		return _pageOcrImage.getOriginalImage().getBitsPerPixel();
	}

	public int getBytesPerLine()
	{
		return _pageOcrImage.getOriginalImage().getBytesPerLine();
	}

	public int getDpiX()
	{
		// When the original image reports isRotated, the two stored resolutions trade places. An
		// image stored with X 200 and Y 300 dpi that is rotated gives getDpiX 300 and getDpiY 200.
		// getRecognizedCharacters uses the smaller of the two for its low-resolution test.
		return _pageOcrImage.getOriginalImage().isRotated() ? _pageOcrImage.getOriginalImage().getYResolution() : _pageOcrImage.getOriginalImage().getXResolution();        
	}
	
	public int getDpiY()
	{
		return _pageOcrImage.getOriginalImage().isRotated() ?  _pageOcrImage.getOriginalImage().getXResolution() : _pageOcrImage.getOriginalImage().getYResolution(); 
	}

    public Byte []getPalette() 
    {
    	// The palette comes from the page image wrapper, not from the original RasterImage.
    	return _pageOcrImage.getPalette();
    }

	public RasterImageFormat getOriginalFormat()
	{
    	return _pageOcrImage.getOriginalImage().getOriginalFormat(); 
	}

	// Indicates whether the page image has been recognized
	public boolean isRecognized()
	{ 
		return _isRecognized; 
	}

	// The OCRPageZone collection instance
	public OcrZoneCollection getZones()
	{ 
		return _zones; 
	}

	// The page collection this page belongs to (internal)
	OcrPageCollection getOwner()
	{
		return _owner;
	}

	// The collection of characters found in this page (internal)
	OcrPageCharacters getPageCharacters() 
	{ 
		return _pageCharacters; 
	}

	void setPageCharacters(OcrPageCharacters value)
	{
		_pageCharacters = value; 
	}

	// return a clone of the original image
	RasterImage getPageImage()
	{
		// Callers get their own clone and are responsible for disposing it. The original stays
		// owned by _pageOcrImage.
		return _pageOcrImage.getOriginalImage().clone();
	}

	// returns the ocr image settings
	OcrPageImage getPageOcrImage()
	{
		return _pageOcrImage;
	}

	// The raster image as it is edited by OCR (clone of current).
	// Use SetRasterImage to set or change the current image

	public RasterImage getRasterImage()
	{
		return getRasterImage(OcrPageType.CURRENT);
	}

	public RasterImage getRasterImage(OcrPageType pageType)
	{
		checkIfOk();
		// Only ORIGINAL can return the live instance; every other case, including an unknown type,
		// returns a clone that the caller owns.
		switch(pageType)
		{
			case CURRENT:
				return _pageOcrImage.getOriginalImage().clone();
			case ORIGINAL:
				// The original is handed out uncloned only when the page image was built with
				// shareOriginalImage. Otherwise the caller gets null, not a copy.
				if (_pageOcrImage.getShareOriginalImage())
					return _pageOcrImage.getOriginalImage();
				else
					return null;
			// PROCESSING gives a clone of the image that zoning and recognition work on. Its size
			// can differ from the original by getScale and getDownScale.
			case PROCESSING:
		 		return _pageOcrImage.getProcessingImage().clone();
		 	default:
				return _pageOcrImage.getOriginalImage().clone();
		}
	}

	/**
	 * Builds a whole new page image from the given raster and swaps it in. If createEnginePage
	 * returns null, the old page image and the deskew flag stay as they were. Progress is not
	 * reported, because an empty callback helper is passed.
	 */
	private void setRasterImageInternal(RasterImage image, boolean isDeskewed, boolean isDotMatrix, double downScale, boolean shareOriginalImage)
	{
		if (image == null)
		{
			throw new IllegalArgumentException("image");
		}
		checkIfOk();
		OcrPageImage ocrImage = PagesHelper.createEnginePage(_owner.getOwner().getMyEngine(), image, image.getPage(), ProgressCallbackHelper.getEmpty(), isDotMatrix, downScale, shareOriginalImage);
		if (ocrImage != null)
		{
			if (_pageOcrImage != null)
			{
				// The old wrapper frees its original only when the new wrapper holds a different
				// RasterImage. When both share one instance, as when internalAutoPreprocess
				// rebuilds from the current original, passing false keeps that image alive for the
				// new wrapper.
				_pageOcrImage.free(_pageOcrImage.getOriginalImage() != ocrImage.getOriginalImage());
			}
			_pageOcrImage = ocrImage;
			_isDeskewed = isDeskewed;
		}
	}

	public void setRasterImage(RasterImage image)
	{
		// A caller-supplied image starts fresh: not deskewed, not dot matrix and with no
		// downscale. The sharing mode comes from the Recognition.ShareOriginalImage setting.
		boolean shareOriginalImage = _owner.getOwner().getMyEngine().getSettingManager().getBooleanValue("Recognition.ShareOriginalImage");
		setRasterImageInternal(image, false, false, 1.0, shareOriginalImage);
	}

	// Create and return a 24 bits per pixel thumbnail of the original image
	public RasterImage createThumbnail(int thumbnailWidth, int thumbnailHeight)
	{
		checkIfOk();
		// The thumbnail keeps the original's view perspective and is resampled bicubically to 24
		// bits per pixel, whatever the source depth.
		return _pageOcrImage.getOriginalImage().createThumbnail(thumbnailWidth, thumbnailHeight, 24, _pageOcrImage.getOriginalImage().getViewPerspective(), RasterSizeFlags.BICUBIC);
	}

	// Preprocesses the page image before recognition using an automatic sequence of operations.
	// command: Indicates the preprocessing operation to use
	// callback: Optional callback called to report operation progress
	public void autoPreprocess(OcrAutoPreprocessPageCommand command, OcrProgressListener callback)
	{
		checkIfOk();
		int pageIndex = _owner.getIndexOfPage(this);
		ProgressCallbackHelper callbackHelper = new ProgressCallbackHelper();
		// start gets the engine only when getEngine returns an OcrEngine, and stop below applies
		// the same test, so both calls receive the same argument. The page index is passed as both
		// first and last page, so progress covers this one page.
		callbackHelper.start(_owner.getOwner().getEngine() instanceof OcrEngine ? _owner.getOwner().getEngine() : null, _owner.getOwner(), callback, pageIndex, pageIndex);
		try
		{
			// callbackBeginNewPage is true because this call owns the helper, so
			// internalAutoPreprocess opens and closes the page itself.
			internalAutoPreprocess(command, callbackHelper, true);
		}
		finally
		{
			// stop runs in finally, so the helper is closed even when preprocessing throws or is
			// canceled.
			callbackHelper.stop(_owner.getOwner().getEngine() instanceof OcrEngine ? _owner.getOwner().getEngine() : null, _owner.getOwner());
		}
	}

	/**
	 * Computes number * numerator / denominator rounded half away from zero, and returns 0 for a
	 * zero denominator. The ratio is taken in double first, so the int product cannot overflow.
	 * mulDiv(7, 2, 3) is 7 * 0.667 = 4.67, rounded to 5; mulDiv(5, 1, 2) gives 3 and mulDiv(-5, 1,
	 * 2) gives -3.
	 */
	int mulDiv(int number, int numerator, int denominator)
	{
		if (denominator == 0)
		{
			return 0;
		} 
		else
		{
		    double dResult = number * ((double)numerator / (double)denominator);
		    if (dResult > 0)
		    {
		       if (dResult - (int)dResult >= 0.5)
		          return (int)(dResult) + 1;
		      else
		       return (int)(dResult);
		    }
		    else
		    {
		       if (dResult - (int)dResult <= -0.5)
		          return (int)(dResult) - 1;
		      else
		       return (int)(dResult);
		    }
		}
	}

	// Deskew angle as computed by OcrPageImage.getDeskewAngle
	public int getDeskewAngle()
	{
		checkIfOk();
		// Unary minus binds before the division, so the stored angle is negated and then truncated
		// toward zero by /10: a stored 85 gives -8. internalAutoPreprocess negates this again and
		// multiplies it by 10 for RotateCommand, so 85 becomes a rotation of 80 and the last digit
		// is lost. The low-accuracy flag is only set during AutoPreprocess ALL.
		return - _pageOcrImage.getDeskewAngle(_owner.getOwner().getEngine(), _useRotationSkewLowAccuracyIfAvailable) / 10;
	}

	// Rotate angle as computed by OcrPageImage.getRotationAngle
	public int getRotateAngle()
	{
	   checkIfOk();
	   // Passes null for the confidence out-parameter. internalAutoPreprocess reads the confidence
	   // separately through getRotationAngleConfidence.
	   return _pageOcrImage.getRotationAngle(_owner.getOwner().getEngine(), null);
	}
	
	private int MAKELONG(int a, int b)
	{
		// Places a in the low 16 bits and b in the high 16 bits. For example, a = 90 and b = 80
		// give 90 | 5242880 = 5242970.
		return a | b << 16;
	}
	
	// Returns the rotation angle in the low word and the confidence of the angle in the high word.
	public int getRotateAngleWithConfidence()
	{
		checkIfOk();
		int []confidence = new int[1];
		confidence[0] = 0;
		// The one-element array is an out-parameter. It starts at 0, so the high word is 0 if
		// getRotationAngle leaves it unwritten.
		int angle = _pageOcrImage.getRotationAngle(_owner.getOwner().getEngine(), confidence);
		return MAKELONG(angle, confidence[0]);
	}

	/**
	 * Internal form of the same query that lets the caller read the confidence through its own
	 * array.
	 */
	int getRotateAngle(int[] confidence)
	{
		checkIfOk();
		return (_pageOcrImage.getRotationAngle(_owner.getOwner().getEngine(), confidence));
	}
	

	// Returns true if the page is inverted
	public boolean isInverted()
	{
		// The InvertedPageCommand is built with the NO_PROCESS flag and used only for its
		// isInverted result. A 1-bit original is tested directly; deeper images are tested on the
		// processing image, which zoning also uses. internalAutoPreprocess calls this to decide
		// whether to run InvertCommand.
		checkIfOk();
		// Binary images are tested directly, otherwise the processing image is tested
		InvertedPageCommand cmd = new InvertedPageCommand(InvertedPageCommandFlags.NO_PROCESS.getValue());
		// Run the command
		if(_pageOcrImage.getOriginalImage().getBitsPerPixel() ==1)
			cmd.run(_pageOcrImage.getOriginalImage());
		else    
			cmd.run(_pageOcrImage.getProcessingImage());
		// Return the result
		return cmd.isInverted();
	}
                   
	// Gets the bounds of the zone at the specified index.
	// zoneIndex: Index of the zone to get the region of 
	public LeadRect getZoneBoundsInPixels(int zoneIndex)
	{
		checkIfOk();
		// The bounds are in original-image coordinates. Elsewhere in this class they are
		// multiplied by getScale() / getDownScale() to reach processing-image pixels.
		OcrZone zone = _zones.get(zoneIndex);
		return zone.getBounds();
	}

	// Returns the index of the zone that contains a specified point.
	// point: Point to test
	// Returns zero-based zone index if a zone contains point, otherwise -1
	public int hitTestZone(LeadPoint point)
	{
		checkIfOk();
		// The empty check returns the same -1 the loop would. The loop stops at the first hit, so
		// where zones overlap, the lowest index wins.
		if (_zones.size() == 0)
		{
			return -1;
		}
		int index = -1;
		for (int i = 0; i < _zones.size() && index == -1; i++)
		{
			LeadRect rect = _zones.get(i).getBounds();
			if (rect.containsPoint(point))
			{
				index = i;
			}
		}
		return index;
	}

	// Detects the zones of the page image automatically. Creates a zone for each detected page region.
	// callback: Optional callback called to report operation progress
	public void autoZone(OcrProgressListener callback)
	{
		// This public form always uses DEFAULT, so the OMR unlock check in autoZoneWithOptions is
		// never reached from it.
		autoZoneWithOptions(OcrZoneFillMethod.DEFAULT, callback);
	}

	// Detects the zones of the page image automatically. Creates a zone for each detected page region.
	// fillMethod: Fill method to use for the detection
	// callback: Optional callback called to report operation progress
	private void autoZoneWithOptions(OcrZoneFillMethod fillMethod, OcrProgressListener callback)
	{
		checkIfOk();
		if (fillMethod == OcrZoneFillMethod.OMR)
		{
			// The OMR support check runs before the progress helper starts, so a failure here
			// happens before any start/stop pair is reported.
			SupportHelper.checkIfSupportIsUnlocked(RasterSupportType.OMR);
		}
		int pageIndex = _owner.getIndexOfPage(this);
		ProgressCallbackHelper callbackHelper = new ProgressCallbackHelper();
		callbackHelper.start(_owner.getOwner().getEngine(), _owner.getOwner(), callback, pageIndex, pageIndex);
		 
		try
		{
			// doAutoZone discards the current zones and recognition results before detecting new
			// ones.
			doAutoZone(fillMethod, callbackHelper);
		}
		finally
		{
			callbackHelper.stop(_owner.getOwner().getEngine(), _owner.getOwner());
		}
	}

	/**
	 * For callers that already started the helper: nothing is started or stopped here, and the
	 * result is false when the user canceled.
	 */
	boolean internalAutoZone(ProgressCallbackHelper callbackHelper)
	{
		checkIfOk();
		doAutoZone(OcrZoneFillMethod.DEFAULT, callbackHelper);
		return !callbackHelper.isCanceled();
	}	

	/**
	 * Same as the public autoZone, but returns the helper's final status, so callers can tell
	 * CONTINUE from ABORT.
	 */
	OcrProgressStatus internalAutoZone(OcrProgressListener callback)
	{
		checkIfOk();
		int pageIndex = _owner.getIndexOfPage(this);
		ProgressCallbackHelper callbackHelper = new ProgressCallbackHelper();
        
       	callbackHelper.start(_owner.getOwner().getEngine(), _owner.getOwner(), callback, pageIndex, pageIndex);
        	
		try
		{                                 
            return doAutoZone(OcrZoneFillMethod.DEFAULT, callbackHelper);
		}
		finally
		{
			callbackHelper.stop(_owner.getOwner().getEngine(), _owner.getOwner());
		}
	}	

	// Does nothing.
	public void updateFillMethod()
	{
	}

	// Always returns OcrZoneFillMethod.DEFAULT
	public OcrZoneFillMethod detectFillMethod()
	{
		checkIfOk();
		return OcrZoneFillMethod.DEFAULT;
	}

	// Recognizes the page image.
	// callback: Optional callback called to report operation progress
	public void recognize(OcrProgressListener callback)
	{
		checkIfOk();
		int pageIndex = _owner.getIndexOfPage(this);
		ProgressCallbackHelper callbackHelper = new ProgressCallbackHelper();
		// start and stop bracket internalRecognize with this page as both first and last page.
		// stop is in finally, so the helper closes on exceptions too.
		callbackHelper.start(_owner.getOwner().getEngine(), _owner.getOwner(), callback, pageIndex, pageIndex);
		try
		{
			internalRecognize(callbackHelper);
		}
		finally
		{
			callbackHelper.stop(_owner.getOwner().getEngine(), _owner.getOwner());
		}
	}

	/**
	 * Runs recognition and then rebuilds plain text from the filtered characters of
	 * getRecognizedCharacters. Leading spaces are written before each character, and a character
	 * whose position has END_OF_LINE ends the line with a newline. For example, 'H' then 'i' with
	 * END_OF_LINE on 'i' gives "Hi" and a newline. Zones follow one another with no extra
	 * separator.
	 */
	public String recognizeText(OcrProgressListener callback)
	{
	    // sb stays null when there are no characters, which maps to an empty string below.
	    StringBuilder sb = null;
	    StringBuilder line = new StringBuilder();
	    recognize(callback);

	    OcrPageCharacters pageCharacters = getRecognizedCharacters();
	    if (pageCharacters != null && pageCharacters.size() > 0)
	    {
	        sb = new StringBuilder();
	        for (OcrZoneCharacters zoneCharacters : pageCharacters)
	        {
	            for (OcrCharacter ocrCharacter : zoneCharacters)
	            {
	                if (ocrCharacter.getLeadingSpaces() > 0)
	                {
	                    for (int i = 0; i < ocrCharacter.getLeadingSpaces(); ++i)
	                        line = line.append(' ');
	                }
	                line = line.append(ocrCharacter.getCode());
	                if ((ocrCharacter.getPosition() & OcrCharacterPosition.END_OF_LINE.getValue()) == OcrCharacterPosition.END_OF_LINE.getValue())
	                {
	                    line = line.append('\n');
	                    sb = sb.append(line.toString());
	                    // The pending line buffer is emptied in place and reused for the next
	                    // line.
	                    line = line.replace(0, line.length(), "");
	                }
	            }
	        }
	    }

	    if (sb == null)
	    {
	        return "";
	    }
	    else
	    {
	        // When no character carried END_OF_LINE, sb is still empty and the pending text
	        // becomes the whole result.
	        if (sb.length() == 0 && line.length() > 0)
	        {
	            sb = sb.append(line);
	        }
	        return sb.toString();
	    }
	}


	// Removes the recognition results for the page.
	public void unrecognize()
	{
		checkIfOk();
		// Only the results go; the zones and the page image stay, so recognize can be called again
		// on the same zones.
		clearRecognitionResults();
		_isRecognized = false;
	}

	/**
	 * Adds one recognized character to its zone's collection in dictionary, creating the
	 * collection on first use. A rising cell index marks the previous character END_OF_CELL. A
	 * character smaller than the minimum size in both width and height is dropped, unless its code
	 * is listed in filterSizeExcludeCharacters.
	 */
	void buildZoneLetters(HashMap<Integer, OcrZoneCharacters> dictionary, OcrCharacter character, int zoneIndex, int characterFilterMinimumWidth, int characterFilterMinimumHeight, String filterSizeExcludeCharacters)
    {
        OcrZoneCharacters zoneCharacters = null;
        if (dictionary.containsKey(zoneIndex))
        	zoneCharacters= dictionary.get(zoneIndex);
        else
        {
			zoneCharacters = new OcrZoneCharacters(zoneIndex);
			dictionary.put(zoneIndex, zoneCharacters);
        }

        // _lastCellIndex is shared by all zones of one getRecognizedCharacters call and only
        // advances when the zone already holds a character, so the first character of a zone never
        // triggers the mark. With cell indices 0, 0, 1, the second character gets END_OF_CELL when
        // the third arrives.
        if (character.getCellIndex() > _lastCellIndex && zoneCharacters != null && zoneCharacters.size() > 0)
        {
            zoneCharacters.get(zoneCharacters.size() - 1).setPosition(zoneCharacters.get(zoneCharacters.size() - 1).getPosition() | OcrCharacterPosition.END_OF_CELL.getValue());
            _lastCellIndex = character.getCellIndex();
        }
        boolean addCharacter = true;

        // Both dimensions must be below the minimums. With minimums of 5 by 5, a 3 by 3 dot is
        // filtered, but a 3 by 8 stroke is kept.
        if (character.getBounds().getWidth() < characterFilterMinimumWidth &&
            character.getBounds().getHeight() < characterFilterMinimumHeight)
        {
            // A null or empty exclusion string means no character is exempt. Otherwise a listed
            // code survives the size filter.
            if (filterSizeExcludeCharacters == null ||
                filterSizeExcludeCharacters.length() < 1 ||
                filterSizeExcludeCharacters.indexOf(character.getCode()) == -1)
            {
                addCharacter = false;
            }
        }

        if (!addCharacter)
        {
            // A dropped character's position flags are merged into the previous kept character, so
            // a dropped period carrying END_OF_LINE still ends the line. If the zone holds no
            // character yet, those flags are lost.
            if (character.getPosition() != OcrCharacterPosition.NONE.getValue() && zoneCharacters.size() > 0)
            {
                OcrCharacter previousChar = zoneCharacters.get(zoneCharacters.size() - 1);
                previousChar.setPosition(previousChar.getPosition() | character.getPosition());
                zoneCharacters.set(zoneCharacters.size() - 1, previousChar);
            }
        }
        else
            zoneCharacters.add(character);
    }

	// Returns an OCRPageCharacters instance containing all the characters recognized in the page
	// Throws if the page has not been recognized
	public OcrPageCharacters getRecognizedCharacters()
	{
		checkIfOk();
		if (!isRecognized())
			throw new InvalidOperationException("Page is not recognized. You must call Recognize first before calling this method");

		// A recognized page without stored characters got none from its text zones. OmrHelper then
		// receives null in place of a built collection.
		if (_pageCharacters == null)
		{
			OmrHelper omrHelper = new OmrHelper();
			return omrHelper.getRecognizedCharacters(this, null);
		}

		OcrSettingManager settingManager = _owner.getOwner().getMyEngine().getSettingManager();

		int characterFilterMinimumWidth = settingManager.getIntegerValue("Recognition.CharacterFilter.MinimumPixelWidth");
		int characterFilterMinimumHeight = settingManager.getIntegerValue("Recognition.CharacterFilter.MinimumPixelHeight");
		String filterSizeExcludeCharacters = settingManager.getStringValue("Recognition.CharacterFilter.MinimumPixelSizeExcludeCharacters");

		// Pages of 96 dpi or less get two thirds of the minimums by integer arithmetic: 6 becomes
		// 4 and 5 becomes 3.
		if (Math.min(getDpiX(), getDpiY()) <= 96)
		{
			characterFilterMinimumWidth = characterFilterMinimumWidth * 2 / 3;
			characterFilterMinimumHeight = characterFilterMinimumHeight * 2 / 3;
		}

		// Keyed by zone index, so the characters of one zone are gathered into one collection. The
		// collections are later added in the HashMap's iteration order, which Java does not tie to
		// key order.
		HashMap<Integer,OcrZoneCharacters> dictionary = new HashMap<Integer, OcrZoneCharacters>();

		// Reset on every call, so END_OF_CELL marking starts from cell 0 for the whole page.
		_lastCellIndex = 0;

		// Each collection is matched with the zone it was recognized from. Collections beyond the
		// zone count are skipped.
		for (OcrZoneCharacters zoneCharacters : _pageCharacters)
        {
			int zoneIndex = zoneCharacters.getZoneIndex();
			for (OcrCharacter character : zoneCharacters)
            {
                if (zoneIndex >= 0 && zoneIndex < _zones.size())
                {
                    // In MICR zones the letters A to D are replaced by fixed code points before
                    // filtering; other codes pass unchanged.
                    if (_zones.get(zoneIndex).getFillMethod() == OcrZoneFillMethod.MICR)
                    {
                        switch (character.getCode())
                        {
                            case 'A':
                                character.setCode((char)0x2446);
                                break;
                            case 'B':
                                character.setCode((char)0x2447);
                                break;
                            case 'C':
                                character.setCode((char)0x2448);
                                break;
                            case 'D':
                                character.setCode((char)0x2449);
                                break;
                        }
                    }
                    buildZoneLetters(dictionary, character, zoneIndex, characterFilterMinimumWidth, characterFilterMinimumHeight, filterSizeExcludeCharacters);
                }
            }
        }

		List<OcrZoneCharacters> characters = new ArrayList<OcrZoneCharacters>();
		
		for (Map.Entry<Integer, OcrZoneCharacters> kvp : dictionary.entrySet())
        {
            characters.add(kvp.getValue());
        }

		// The rebuilt collection passes through OmrHelper together with this page before it is
		// returned.
		OcrPageCharacters pageCharacters = new OcrPageCharacters(this, characters);
		OmrHelper omrHelper = new OmrHelper();
		return omrHelper.getRecognizedCharacters(this, pageCharacters);
	}

	// Resets the page recognition results by the specified OCRPageCharacters instance
	// You can use this method to improve the recognition results by modifying the characters of a page and their characteristics
	// pageCharacters: Modified character collection.
	public void setRecognizedCharacters(OcrPageCharacters pageCharacters)
	{
		// The null check comes before checkIfOk, so a null argument throws ArgumentNullException
		// even on a detached page.
		if(pageCharacters == null)
			throw new ArgumentNullException("pageCharacters");

		checkIfOk();
		if (!isRecognized())
		{
			throw new InvalidOperationException("Page is not recognized. You must call Recognize first before calling this method");
		}

		// Old results are dropped first. _isRecognized stays true, so the page keeps counting as
		// recognized with the caller's characters.
		clearRecognitionResults();
		List<OcrZoneCharacters> characters = new ArrayList<OcrZoneCharacters>();
		for(OcrZoneCharacters zoneCharacters : pageCharacters)
        {
			characters.add(zoneCharacters); 
			if(zoneCharacters.size() == 0)
			{
				continue;
			}
			// The last character of each non-empty zone gets END_OF_WORD, END_OF_LINE and
			// END_OF_ZONE, so each zone still ends a word, a line and a zone after the caller's
			// edits. recognizeText relies on END_OF_LINE to flush text. Empty zones are kept in
			// the list but not marked.
			OcrCharacter tmpCharacter = zoneCharacters.get(zoneCharacters.size() - 1);
				
			tmpCharacter.setPosition(tmpCharacter.getPosition() | OcrCharacterPosition.END_OF_WORD.getValue()); 
			tmpCharacter.setPosition(tmpCharacter.getPosition() | OcrCharacterPosition.END_OF_LINE.getValue());                    
			tmpCharacter.setPosition(tmpCharacter.getPosition() | OcrCharacterPosition.END_OF_ZONE.getValue());                    
			zoneCharacters.set(zoneCharacters.size() -1, tmpCharacter);
        }
		_pageCharacters = new OcrPageCharacters(this, characters);
	}

	void resetOwner()
	{
		// After this the page and its zones are detached: checkIfOk throws and getZones returns
		// null.
		_owner = null;
		if (_zones != null)
		{
			_zones.resetOwner();
			_zones = null;
		}
	}

	void checkIfOk()
	{
		if (_owner == null)
		{
			throw new InvalidOperationException("Page is not part of a valid OCR engine");
		}
		// The owner's own check is chained in, so the collection's conditions apply to the page as
		// well.
		_owner.checkIfOk();
	}
    
    boolean internalAutoPreprocess(OcrAutoPreprocessPageCommand command, ProgressCallbackHelper callbackHelper, boolean callbackBeginNewPage)
    {
       // A minimum deskew angle of -1 means no threshold, since any absolute angle is at least 0.
       return internalAutoPreprocess(command, callbackHelper, callbackBeginNewPage, -1);
    }

    
    /**
     * Applies INVERT, ROTATE, DESKEW or ALL to the original image, then brings the processing
     * image up to date. It does this either by rebuilding the whole page image from the original
     * in the finally block or by rotating the processing image alongside. minimumDeskewAngle only
     * applies to the DESKEW command, and the result is false when the user canceled.
     */
    private boolean internalAutoPreprocess(OcrAutoPreprocessPageCommand command, ProgressCallbackHelper callbackHelper, boolean callbackBeginNewPage, int minimumDeskewAngle)
    {
        // autoZoneKernel passes false, because it already runs inside the page opened by
        // doAutoZone or internalRecognize.
        if (callbackHelper.isUsed() && callbackBeginNewPage)
        {
           callbackHelper.beginPage();
        }
        // Installed before any command runs, so _commandProgress reports to this helper.
        _callbackHelper = callbackHelper;
        boolean imageProcessingCommandRun = false;
        boolean applyLaterDeskewAngle = false;
        int deskewAngleToApplyLater = 0;
        boolean imageRotated = false;
        RasterImage saveProcessingImage = null;

        boolean useZoningEngine = _owner.getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.Preprocess.UseZoningEngine");

        // With the zoning engine enabled, graphics are removed from the processing image before
        // rotation is measured. saveProcessingImage keeps the untouched copy so the finally block
        // can restore or discard it. If nothing was removed, the copy replaces the processing
        // image at once and nothing is kept.
        if (useZoningEngine &&
            (command == OcrAutoPreprocessPageCommand.ROTATE || command == OcrAutoPreprocessPageCommand.ALL))
        {
            saveProcessingImage = _pageOcrImage.getProcessingImage().clone();

            boolean[] modified = new boolean[1];
            modified[0] = false;
            ZonesHelper.removeGraphicsZonesFromImage(_owner.getOwner().getEngine(), _pageOcrImage.getProcessingImage(), modified, callbackHelper);
            if (!modified[0])
            {
                _pageOcrImage.getProcessingImage().dispose();
                _pageOcrImage.setProcessingImage(saveProcessingImage);
                saveProcessingImage = null;
            }
        }



        try
        {
            // Inversion is tested before any rotation and applied to the original image through
            // runImageProcessingCommand. A cancel returns false, but the finally block still runs
            // and can rebuild the page image.
            if ((command == OcrAutoPreprocessPageCommand.INVERT || command == OcrAutoPreprocessPageCommand.ALL) && isInverted())
            {
                InvertCommand cmd = new InvertCommand();
                if (!runImageProcessingCommand(cmd, callbackHelper))
                {
                    return false;
                }
                imageProcessingCommandRun = true;
            }

            if (command == OcrAutoPreprocessPageCommand.ROTATE || command == OcrAutoPreprocessPageCommand.ALL)
            {
                int angle = getRotateAngle();
                int minimumAutoRotateConfidence = _owner.getOwner().getEngine().getSettingManager().getIntegerValue("Recognition.Preprocess.MinimumAutoRotateConfidence");
                int confidence = _pageOcrImage.getRotationAngleConfidence();
                // Rotation needs a non-zero angle and a confidence of at least the
                // MinimumAutoRotateConfidence setting. The angle is multiplied by 100 for
                // RotateCommand, so 90 becomes 9000, and RESIZE lets the canvas grow to hold the
                // turned image.
                if (angle != 0 && confidence >= minimumAutoRotateConfidence)
                {
                    RotateCommand cmd = new RotateCommand(angle * 100, RotateCommandFlags.RESIZE.getValue(), RasterColor.fromColorRef(-1));
                    if (!runImageProcessingCommand(cmd, callbackHelper))
                    {
                        return false;
                    }
                    imageProcessingCommandRun = true;
                    imageRotated = true;
                }

                // For ALL, the deskew is measured with low accuracy allowed. The original, which
                // the rotation step above may already have turned, gets the deskew alone. The
                // processing image, which runImageProcessingCommand never touches, gets rotation
                // and deskew in one pass: angle 90 and deskew 12 give 9000 + 120 = 9120. When the
                // deskew is 0, the low-accuracy flag stays true.
                if (command == OcrAutoPreprocessPageCommand.ALL)
                {
                    _useRotationSkewLowAccuracyIfAvailable = true;
                    int deskewAngle = -getDeskewAngle();
                    if (deskewAngle != 0)
                    {
                        RotateCommand cmd = new RotateCommand(deskewAngle * 10, RotateCommandFlags.RESIZE.getValue(), RasterColor.fromColorRef(-1));
                        if (!runImageProcessingCommand(cmd, callbackHelper))
                        {
                            return false;
                        }
                        cmd.setAngle(angle * 100 + deskewAngle * 10);
                        cmd.run(_pageOcrImage.getProcessingImage());
                        imageProcessingCommandRun = true;
                        _useRotationSkewLowAccuracyIfAvailable = false;
                        // The angle is applied: the deskew step below measures the turned image.
                        _pageOcrImage.setSkewAngleAvailable(false);
                    }
                }
            }

            if (command == OcrAutoPreprocessPageCommand.DESKEW || command == OcrAutoPreprocessPageCommand.ALL)
            {
                // For DESKEW the minimum applies: autoZoneKernel passes 10, so an angle of 7 is
                // skipped and the page stays not deskewed. ALL ignores the minimum. An absolute
                // angle of 150 or more is not applied. A smaller non-zero angle is only remembered
                // here and applied in the finally block after the page image has been rebuilt.
                int angle = -getDeskewAngle();
                int absAngle = Math.abs(angle);
                if (command != OcrAutoPreprocessPageCommand.DESKEW || absAngle >= minimumDeskewAngle)
                {
                    if (angle != 0 && absAngle < 150)
                    {
                         applyLaterDeskewAngle = true;
                         deskewAngleToApplyLater = angle;
                         imageProcessingCommandRun = true;
                    }
                    // Set whenever the threshold test passes, even for an angle of 0 or one too
                    // large to apply, so autoZoneKernel does not try to deskew this page again.
                    _isDeskewed = true;
                }
            }
        }
        finally
        {
            // Closes the page opened at the start, whether the steps finished, returned false or
            // threw.
            if (callbackHelper.isUsed() && callbackBeginNewPage)
            {
                callbackHelper.endPage();
            }

            // A page at full size with MobileImagePreprocess on takes the page image's recommended
            // downscale, which sends it to the rebuild below when that value differs from 1.0.
            double downScale = _pageOcrImage.getDownScale();
            if (downScale == 1.0 && _owner.getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.Preprocess.MobileImagePreprocess"))
            {
                downScale = _pageOcrImage.getRecommendedDownScale();
            }

            // With no command run and no new downscale to apply, nothing has to be rebuilt. Only
            // the copy saved before graphics removal is put back, so the processing image keeps
            // its graphics.
            if (!imageProcessingCommandRun && (_pageOcrImage.isDownScaled() || downScale == 1.0))
            {
                if (saveProcessingImage != null)
                {
                    _pageOcrImage.getProcessingImage().dispose();
                    _pageOcrImage.setProcessingImage(saveProcessingImage);
                    saveProcessingImage = null;
                }
            }
            else
            {
                // DESKEW alone with no scaling change does not rebuild the page image; the pending
                // deskew below turns both images directly. If graphics were removed, the saved
                // processing image is restored first.
                if (command == OcrAutoPreprocessPageCommand.DESKEW && (_pageOcrImage.isDownScaled() || downScale == 1.0))
                {
                    if (applyLaterDeskewAngle && saveProcessingImage != null)
                    {
                        _pageOcrImage.getProcessingImage().dispose();
                        _pageOcrImage.setProcessingImage(saveProcessingImage);
                        saveProcessingImage = null;
                    }
                }
                else
                {
                    // Otherwise the page image is rebuilt from the current original at the chosen
                    // downscale, so the processing image reflects inversion and rotation. When
                    // nothing was rotated, the rotation angle, its confidence and its availability
                    // are saved and restored around the rebuild, so they need not be measured
                    // again.
                    boolean saveRotationAngleAvailable = false;
                    int saveRotationAngle = 0;
                    int saveRotationAngleConfidence = 0;
                    if (!imageRotated)
                    {
                        saveRotationAngleAvailable =  _pageOcrImage.getRotationAngleAvailable();
                        saveRotationAngle = _pageOcrImage.getRotationAngle();
                        saveRotationAngleConfidence = _pageOcrImage.getRotationAngleConfidence();
                    }

                    setRasterImageInternal(_pageOcrImage.getOriginalImage(), _isDeskewed, _pageOcrImage.isDotMatrix(), downScale, _pageOcrImage.getShareOriginalImage());

                    if (!imageRotated)
                    {
                        _pageOcrImage.setRotationAngleAvailable(saveRotationAngleAvailable);
                        _pageOcrImage.setRotationAngle(saveRotationAngle);
                        _pageOcrImage.setRotationAngleConfidence(saveRotationAngleConfidence);
                    }
                }

                // The pending deskew turns the original through runImageProcessingCommand, then
                // turns the processing image by the same angle, but only if the user did not
                // cancel. An angle of 8 gives a command angle of 80.
                if (applyLaterDeskewAngle)
                {
                    RotateCommand cmd = new RotateCommand(deskewAngleToApplyLater * 10, RotateCommandFlags.RESIZE.getValue(), RasterColor.fromColorRef(-1));
                    if (runImageProcessingCommand(cmd, callbackHelper))
                    {
                        cmd.setAngle(deskewAngleToApplyLater * 10);
                        cmd.run(_pageOcrImage.getProcessingImage());
                    }
                }

                // Any saved copy still held here is no longer needed and is disposed.
                if (saveProcessingImage != null)
                {
                    saveProcessingImage.dispose();
                    saveProcessingImage = null;
                }
            }
        }

        // A return false from inside the try still passes through the finally block. On normal
        // exit the result tells whether the user canceled during the steps.
        return !callbackHelper.isCanceled();
    }

 
    /**
     * Runs command on the original image only, reporting through _commandProgress while a helper
     * is in use. The listener is attached just for this run and removed afterwards.
     * endManualOperation is called only on success, and the result is false when the user
     * canceled.
     */
    private boolean runImageProcessingCommand(RasterCommand command, ProgressCallbackHelper callbackHelper)
    {
        if (callbackHelper.isUsed())
        {
           callbackHelper.beginManualOperation(OcrProgressOperation.PROCESS_IMAGE, 0, 100);
        }

        if (callbackHelper.isUsed())
        {
           command.addProgressListener(_commandProgress);
        }

        command.run(_pageOcrImage.getOriginalImage());

        if (callbackHelper.isUsed())
        {
           command.removeProgressListener(_commandProgress);
        }

        if (!callbackHelper.isCanceled())
        {
           callbackHelper.endManualOperation();
           return true;
        }

        return false;
    }
	
    
	/**
	 * Detects zones into _zones, which doAutoZone has emptied. It may deskew first, sets the
	 * engine speed and then picks the image to zone, which ZonesHelper.autoZone zones. With the
	 * text extractor, the image is cleaned according to its dithering type, and text zones are
	 * found on it and on any sub-text image. Table areas are then restored from the processing
	 * image, and the text zones are appended.
	 */
	OcrProgressStatus autoZoneKernel(OcrZoneFillMethod fillMethod, ProgressCallbackHelper callbackHelper)
	{
       OcrEngine ocrEngine = _owner.getOwner().getMyEngine();
       OcrSettingManager settingManager = ocrEngine.getSettingManager();

       // With font attribute recognition on, a page that is not yet deskewed is deskewed here with
       // a minimum angle of 10, without opening its own page. A cancel ends zoning with ABORT.
       if (!_isDeskewed && _owner.getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.Fonts.RecognizeFontAttributes"))
       {
           if (!internalAutoPreprocess(OcrAutoPreprocessPageCommand.DESKEW, callbackHelper, false, 10))
           {
               return OcrProgressStatus.ABORT;
           }
       }

       
	   // The engine is shared, so its speed is set between beginLockEngine and endLockEngine, with
	   // the unlock in finally.
	   long preProcEngine = ocrEngine.beginLockEngine();
	   try
	   {
            _ltocr.PreProcEngineSetSpeed(preProcEngine, settingManager.getEnumValue("Recognition.RecognitionModuleTradeoff"));
	   }
	   finally
	   {
		   ocrEngine.endLockEngine();
	   }

       RasterImage image = null;

       int zoneOptions = _owner.getOwner().getMyEngine().getSettingManager().getEnumValue("Recognition.Zoning.Options");

       // With none of text, table or graphics detection selected, zoning stops here with CONTINUE,
       // and the page keeps no zones and no renumbering.
       if ((zoneOptions & MyAutoZoneOptions.DETECT_TEXT.getValue()) != MyAutoZoneOptions.DETECT_TEXT.getValue() &&
           (zoneOptions & MyAutoZoneOptions.DETECT_TABLE.getValue()) != MyAutoZoneOptions.DETECT_TABLE.getValue() &&
           (zoneOptions & MyAutoZoneOptions.DETECT_GRAPHICS.getValue()) != MyAutoZoneOptions.DETECT_GRAPHICS.getValue())
       {
           return OcrProgressStatus.CONTINUE;
       }

       // When the text extractor is on and the processing image may be modified, zoning works on a
       // fresh clone kept as the work image, so the filters below leave the processing image
       // alone. Otherwise any old work image is freed, and the filters run on the processing image
       // itself.
       if ((zoneOptions & MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue()) == MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue() &&
           settingManager.getBooleanValue("Recognition.ModifyProcessingImage"))
       {
           if (_pageOcrImage.getWorkImage() != null)
           {
               _pageOcrImage.freeWorkImage();
           }
           _pageOcrImage.setWorkImage(_pageOcrImage.getProcessingImage().clone());
           image = _pageOcrImage.getWorkImage();
       }
       else
       {
           if (_pageOcrImage.getWorkImage() != null)
           {
               _pageOcrImage.freeWorkImage();
           }

           _pageOcrImage.setWorkImage(null);
           image = _pageOcrImage.getProcessingImage();
       }

       // One-element arrays are out-parameters filled by ZonesHelper.autoZone. Their defaults mean
       // no dithering and no dot matrix found.
       DitheringType []ditherType= new DitheringType[1];
       DotMatrixType[] dotMatrixType= new DotMatrixType[1];
       ditherType[0] = DitheringType.UNDITHERED;
       dotMatrixType[0] = DotMatrixType.NONE;

       RasterImage[] tableImage = new RasterImage[1];        
       RasterImage[] subTextImage = new RasterImage[1];


       // The lists are created if missing and emptied, so each zoning run reports only its own
       // underlines and strikeouts.
       if (_autoZoneUnderlines == null)
       {
           _autoZoneUnderlines = new ArrayList<LeadRect>(128);
       }
       _autoZoneUnderlines.clear();

       if (_autoZoneStrikeouts == null)
       {
           _autoZoneStrikeouts = new ArrayList<LeadRect>(128);
       }
       _autoZoneStrikeouts.clear();

       // Ratio from zone coordinates to image pixels: scale 1.0 and downscale 2.0 give 0.5, so a
       // zone edge at 400 lies at pixel 200.
       double pageOcrImageScaleRatio = _pageOcrImage.getScale() / _pageOcrImage.getDownScale();

       ZonesHelper.autoZone(_owner.getOwner().getMyEngine(), image, tableImage, subTextImage, fillMethod, _zones, _autoZoneUnderlines, _autoZoneStrikeouts, pageOcrImageScaleRatio, ditherType, dotMatrixType, callbackHelper);

       if ((zoneOptions & MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue()) == MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue() &&
           (zoneOptions & MyAutoZoneOptions.DETECT_TEXT.getValue()) == MyAutoZoneOptions.DETECT_TEXT.getValue())
       {
          // The cleanup follows the dithering type that autoZone reported. TEXT_DITHER gets a
          // median of 3 then a minimum of 2, and WHITE_DITHER a median of 2. Both apply to the
          // image and to the sub-text image when there is one.
          if (ditherType[0] == DitheringType.TEXT_DITHER)
          {
             MedianCommand median = new MedianCommand(3);
             median.run(image);
             if (subTextImage[0] != null)
             {
                median.run(subTextImage[0]);
             }

             MinimumCommand minimum = new MinimumCommand(2);
             minimum.run(image);
             if (subTextImage[0] != null)
             {
                minimum.run(subTextImage[0]);
             }
          }
          else if (ditherType[0] == DitheringType.WHITE_DITHER)
          {
             MedianCommand median = new MedianCommand(2);
             median.run(image);
             if (subTextImage[0] != null)
             {
                median.run(subTextImage[0]);
             }

          }
          else if (!_owner.getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.Fonts.RecognizeFontAttributes") && 
            !_pageOcrImage.isDotMatrix() && dotMatrixType[0] == DotMatrixType.DOT_MATRIX)
          {
             // A page found to be dot matrix gets a minimum of 3 on the image and, when zoning
             // used a separate work image, on the processing image too, and is then marked dot
             // matrix. This step is skipped while font attributes are recognized or when the page
             // is already marked.
             MinimumCommand minimum = new MinimumCommand(3);
             minimum.run(image);
             if (_pageOcrImage.getProcessingImage() != image)
             {
                minimum.run(_pageOcrImage.getProcessingImage());
             }
             _pageOcrImage.setIsDotMatrix(true);
             
          }

          OcrZoneCollection tmpZones = new OcrZoneCollection(this);
          OcrZoneCollection tmpSubZones = new OcrZoneCollection(this);
          boolean isAsian = false;
          String mainLanguage = ocrEngine.getMainLanguage();
          
          // Japanese, Korean and the two Chinese variants as main language use the Asian text
          // zoner. Other languages use the page image's own zone finder.
          if (mainLanguage.equals("ja") || mainLanguage.equals("ko") || mainLanguage.equals("zh-Hans") || mainLanguage.equals("zh-Hant"))
          {
             isAsian = true;
          }

          if (isAsian)
          {
              ZonesHelper.autoZoneTextAsian(ocrEngine, image, tmpZones, pageOcrImageScaleRatio);
          }
          else
          {
              _pageOcrImage.getZones(_owner.getOwner().getMyEngine(), image, tmpZones);
          }

          // A sub-text image, when autoZone produced one, is zoned on its own, then merged into
          // the image with AND and disposed. The filters and table restore below therefore see one
          // combined image.
          if (subTextImage[0] != null)
          {
              if (isAsian)
              {
                  ZonesHelper.autoZoneTextAsian(ocrEngine, subTextImage[0], tmpSubZones, pageOcrImageScaleRatio);
              }
              else
              {
                  _pageOcrImage.getZones(_owner.getOwner().getMyEngine(), subTextImage[0], tmpSubZones);
              }

              CombineCommand combineCommand = new CombineCommand();
              combineCommand.setSourceImage(subTextImage[0]);
              combineCommand.setDestinationRectangle(new LeadRect(0, 0, image.getWidth(), image.getHeight()));
              combineCommand.setSourcePoint(new LeadPoint(0, 0));
              combineCommand.setFlags(CombineCommandFlags.OPERATION_AND.getValue());
              combineCommand.run(image);
              subTextImage[0].dispose();
          }



          // Each table zone, scaled to image pixels with truncation, is added to the image's
          // region. The first is added with SET, replacing any old region, and the rest with OR,
          // so the region is the union of all tables. mode becomes OR only once a table has been
          // found.
          RasterRegionCombineMode mode = RasterRegionCombineMode.SET;

          for (int index = 0; index < _zones.size(); index++)
          {
              if (_zones.get(index).getZoneType() == OcrZoneType.TABLE)
              {
                  LeadRect zoneBounds = _zones.get(index).getBounds().clone();
                  zoneBounds = new LeadRect((int)(zoneBounds.getLeft() * _pageOcrImage.getScale() / _pageOcrImage.getDownScale()),
                                            (int)(zoneBounds.getTop() * _pageOcrImage.getScale() / _pageOcrImage.getDownScale()),
                                            (int)(zoneBounds.getWidth() * _pageOcrImage.getScale() / _pageOcrImage.getDownScale()),
                                            (int)(zoneBounds.getHeight() * _pageOcrImage.getScale() / _pageOcrImage.getDownScale()));
                  image.addRectangleToRegion(null, zoneBounds, mode);
                  mode = RasterRegionCombineMode.OR;
              }
          }

          // When at least one table exists, the processing image is ANDed into the image within
          // the table region. The same dithering cleanup is repeated there, and the region is then
          // cleared.
          if (mode == RasterRegionCombineMode.OR)
          {
              // Combine the table areas of the image with the processing image
              CombineCommand combineCommand = new CombineCommand();
              combineCommand.setSourceImage(_pageOcrImage.getProcessingImage());
              combineCommand.setDestinationRectangle(new LeadRect(0, 0, image.getWidth(), image.getHeight()));
              combineCommand.setSourcePoint(new LeadPoint(0, 0));
              combineCommand.setFlags(CombineCommandFlags.OPERATION_AND.getValue() | CombineCommandFlags.DESTINATION1.getValue());
              combineCommand.run(image);

              if (ditherType[0] == DitheringType.TEXT_DITHER)
              {
                  MedianCommand median = new MedianCommand(3);
                  median.run(image);

                  MinimumCommand minimum = new MinimumCommand(2);
                  minimum.run(image);

              }
              else if (ditherType[0] == DitheringType.WHITE_DITHER)
              {
                  MedianCommand median = new MedianCommand(2);
                  median.run(image);
              }
              
              image.makeRegionEmpty();
          }

          // Text zones from the main image are appended after the zones autoZone found, followed
          // by those from the sub-text image.
          OcrZoneCollection ocrZonesInternal = _zones;

          for (int zoneIndex = 0; zoneIndex < tmpZones.size(); zoneIndex++)
          {
              ocrZonesInternal.addTextZone(tmpZones.get(zoneIndex));
          }

          for (int zoneIndex = 0; zoneIndex < tmpSubZones.size(); zoneIndex++)
          {
              ocrZonesInternal.addTextZone(tmpSubZones.get(zoneIndex));
          }

          if (tableImage[0] != null)
          {
              tableImage[0].dispose();
          }

          // For Asian zoning, each zone gets as exclude rectangles the bounds of every other zone
          // that intersects it; zones with no overlap are left unchanged. If zone 0 and zone 2
          // overlap, zone 0 excludes zone 2's bounds and zone 2 excludes zone 0's. loopCount is
          // taken once, before the loops.
          if (isAsian)
          {
              int loopCount = ocrZonesInternal.size();
              List<LeadRect> excludeRectangles = new ArrayList<LeadRect>();

              for (int zoneIndex = 0; zoneIndex < loopCount; zoneIndex++)
              {
                  OcrZone zone = ocrZonesInternal.get(zoneIndex);
                  excludeRectangles = null;

                  for (int interZoneIndex = 0; interZoneIndex < loopCount; interZoneIndex++)
                  {
                      if (interZoneIndex != zoneIndex)
                      {
                          OcrZone zoneIntersect = ocrZonesInternal.get(interZoneIndex);

                          LeadRect zoneBounds = zone.getBounds();
                          if (zoneBounds.intersectsWith(zoneIntersect.getBounds()))
                          {
                              if (excludeRectangles == null)
                              {
                                  excludeRectangles = new ArrayList<LeadRect>();
                              }

                              excludeRectangles.add(zoneIntersect.getBounds());
                          }
                      }
                  }

                  if (excludeRectangles != null)
                  {
                      ocrZonesInternal.setZoneExcludeRectangles(zoneIndex, excludeRectangles);
                  }
              }
          }
      }

      // Runs on both the text-extractor path and the plain path, but not after the early CONTINUE
      // return above.
      _zones.updateZoneIndices();

      return callbackHelper.getStatus();
    }

   OcrProgressStatus doAutoZone(OcrZoneFillMethod fillMethod, ProgressCallbackHelper callbackHelper)
   {
      // Results and zones are cleared before the page is opened, so a canceled or failed run
      // leaves only the zones found up to that point.
      clearRecognitionResults();
      _zones.clear();

		callbackHelper.beginPage();
		try
		{
            return autoZoneKernel(fillMethod, callbackHelper);
		}
		finally
		{
			callbackHelper.endPage();
		}

   }

   /**
    * Replaces the zones with those of zones and drops the recognition results. _isRecognized is
    * not changed here.
    */
   void clearAndCopyZones(OcrZoneCollection zones)
   {
      _zones.clear();

      clearRecognitionResults();

      for (OcrZone zone : zones)
      {
         _zones.add(zone);
      }

      _zones.updateZoneIndices();
   }

   /**
    * Reads the field _zonesCharacters, which is the list internalRecognize passes in. If more than
    * 500 characters were recognized and the integer ratio of all characters to bold ones is under
    * 7, bold is removed from every character. 600 characters with 100 bold give 6, so bold is
    * cleared; with 80 bold the ratio is 7 and bold stays. 500 characters never qualify.
    */
   void postProcessAllZones(List<OcrZoneCharacters> zoneCharacters)
   {
       int boldCount = 0;
       int charsCount = 0;

       for (int zoneIndex = 0; zoneIndex < _zonesCharacters.size(); zoneIndex++)
       {
           for (int charIndex = 0; charIndex < _zonesCharacters.get(zoneIndex).size(); charIndex++)
           {
               if ((_zonesCharacters.get(zoneIndex).get(charIndex).getFontStyle() & OcrCharacterFontStyle.BOLD.getValue()) == OcrCharacterFontStyle.BOLD.getValue())
               {
                   boldCount++;
               }
           }

           charsCount += _zonesCharacters.get(zoneIndex).size();
       }

       if (boldCount != 0 && charsCount > 500 && charsCount / boldCount < 7)
       {
           for (int zoneIndex = 0; zoneIndex < _zonesCharacters.size(); zoneIndex++)
           {
               for (int charIndex = 0; charIndex < _zonesCharacters.get(zoneIndex).size(); charIndex++)
               {
                   OcrCharacter character = _zonesCharacters.get(zoneIndex).get(charIndex);
                   character.setFontStyle(character.getFontStyle() & ~OcrCharacterFontStyle.BOLD.getValue());
                   _zonesCharacters.get(zoneIndex).set(charIndex, character);
               }
           }
       }

   }

    /**
     * Recognizes every zone of the page into _zonesCharacters, zoning first when there are no
     * zones. A work image is cloned from the work or processing image, cropped to the zone when
     * there is a single zone without zone data. Each zone then runs through doRecognize, in a loop
     * or in batches of threads or a pool. Afterwards OMR zones are read, page characters and
     * statistics are built and the page is marked recognized; an abort clears the results instead.
     */
    boolean internalRecognize(ProgressCallbackHelper callbackHelper)
    {
        OcrEngine ocrEngine = _owner.getOwner().getEngine();
        String[] detectLanguages = ocrEngine.getLanguageManager().getEnabledLanguages();


        boolean enableLanguageDetector = false;
        // Per-zone language detection turns on only with two or more enabled languages.
        if (detectLanguages != null && detectLanguages.length > 1)
        {
            enableLanguageDetector = true;
        }

        callbackHelper.beginPage();
        RasterImage workImage = null;
        // Replaced on every run, so underlines from earlier recognitions do not accumulate.
        _recognitionUnderlines = new ArrayList<LeadRect>(128);

        try
        {
            int count = getZones().size();
            RasterImage referenceImage = null;

            // With no zones, the page is zoned here inside this page's bracket. The text
            // extractor's work image is used only when that option is on. With existing zones, any
            // work image left by earlier zoning is preferred over the processing image.
            if (count == 0)
            {
                autoZoneKernel(OcrZoneFillMethod.DEFAULT, callbackHelper);
                count = getZones().size();
                int zoneOptions = _owner.getOwner().getMyEngine().getSettingManager().getEnumValue("Recognition.Zoning.Options");
                if (_pageOcrImage.getWorkImage() != null &&
                    ((zoneOptions & MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue()) == MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue()))
                {
                    referenceImage = _pageOcrImage.getWorkImage();
                }
                else
                {
                    referenceImage = _pageOcrImage.getProcessingImage();
                }
            }
            else
            {
                if (_pageOcrImage.getWorkImage() != null)
                {
                    referenceImage = _pageOcrImage.getWorkImage();
                }
                else
                {
                    referenceImage = _pageOcrImage.getProcessingImage();
                }
            }

            boolean offsetZone = false;
            int offsetX = 0;
            int offsetY = 0;

       	    // A single zone without zone data is recognized from a crop of the reference image.
       	    // Its bounds are clamped to the image and scaled, and the top-left corner becomes the
       	    // offset that later shifts rectangles and characters. Zone (100, 50, 400, 200) at
       	    // factor 0.5 gives a rect from 50, 25 to 250, 125, a 200 by 100 crop with offset (50,
       	    // 25).
       	    if(count == 1)
            {
            	OcrZoneCollection ocrZones = getZones(); 
            	sdk_zone zoneData = ocrZones.getZoneData(0);

                if (zoneData == null)
                {
                     // With a single zone, clone only the area of the image that contains the zone
                     // instead of the entire image.
            	    LeadRect zoneBounds = ocrZones.getLeadZones().get(0).getBounds();
                    int originalImageWidth = _pageOcrImage.getOriginalImage().getImageWidth();
                    int originalImageHeight = _pageOcrImage.getOriginalImage().getImageHeight();
                    double pageOcrImageScaleFactor = _pageOcrImage.getScale() / _pageOcrImage.getDownScale();

                    if (zoneBounds.getX() < 0)
                    {
                        zoneBounds.setX(0);
                    }
                    if (zoneBounds.getY() < 0)
                    {
                        zoneBounds.setY(0);
                    }
                    if (zoneBounds.getWidth() > originalImageWidth)
                    {
                        zoneBounds.setWidth(originalImageWidth);
                    }
                    if (zoneBounds.getHeight() > originalImageHeight)
                    {
                        zoneBounds.setHeight(originalImageHeight);
                    }

                    LeadRect rect = LeadRect.fromLTRB
                                    ( 
                                        (int)(zoneBounds.getLeft() * pageOcrImageScaleFactor),
                                        (int)(zoneBounds.getTop() * pageOcrImageScaleFactor),
                                        (int)(zoneBounds.getRight() * pageOcrImageScaleFactor),
                                        (int)(zoneBounds.getBottom() * pageOcrImageScaleFactor)
                                    );

                    workImage = referenceImage.clone(new LeadRect(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight()));
                    offsetZone = true;
                    offsetX = rect.getLeft();
                    offsetY = rect.getTop();
                }
                else
                {
                    workImage = referenceImage.clone();
                }
            }
            else
            {
                workImage = referenceImage.clone();
            }

            // Progress is told the operation and the zone count before any zone starts.
            callbackHelper.setOperation(OcrProgressOperation.RECOGNIZE_FIRST_PASS);
            callbackHelper.setZoneCount(count);

            boolean cropZoneImage = _owner.getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.Zoning.CropZoneImage");

            // Old results are cleared here, after the work image is ready, and _zonesCharacters
            // and the totals start empty.
            clearRecognitionResults();
            _zonesCharacters = new ArrayList<OcrZoneCharacters>();
            _totalRecognizedWords = 0;
            _totalRejectedCharacters = 0;
            
            boolean useThreadPool = false;
            // A MaximumThreads of 0 means one thread per processor. With a pool, maxThreads
            // becomes the zone count, so all zones go in one batch. For example, 10 zones on 4
            // processors run as batches of 4, 4 and 2 without a pool, or as one batch of 10 with
            // it. With a pool, a single zone makes maxThreads 1 and takes the sequential path.
            int maxThreads = _owner.getOwner().getEngine().getSettingManager().getIntegerValue("Recognition.Threading.MaximumThreads");            
            if (maxThreads == 0)
            {
                maxThreads = Runtime.getRuntime().availableProcessors();                
            }
            if (maxThreads > 1)
            {
            	useThreadPool = _owner.getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.Threading.UseThreadPool");
            }
            
            if (useThreadPool)
            {
            	maxThreads = count;
            }

                
            if (maxThreads > 1)
            {
                // One native reader-writer lock guards the shared work image for all workers. A
                // worker gets the handle only if creation succeeded, else 0, which makes
                // imageAccessUpdateRasterImage update without locking.
                long workImageLock = _ltocr.ReaderWriterLockCreate();
                int zoneIndex = 0;

                AbortObject abort = new AbortObject();
            	ThreadPoolExecutor pool = null;
            	BlockingQueue<Runnable> workQueue = null;
            	if (useThreadPool)
            	{
            		// The pool starts with one core thread and may grow to maxThreads. Its queue
            		// holds up to maxThreads tasks, which here equals the zone count.
            		workQueue = new LinkedBlockingQueue<Runnable>(maxThreads);
            		
            		pool = new ThreadPoolExecutor(
                        1, 
                        maxThreads,
                        60, 
                        TimeUnit.SECONDS, 
                        workQueue);
            	}
                

                // Batches continue while the helper reports CONTINUE and no worker has raised the
                // shared abort.
                while (zoneIndex < count && (callbackHelper.getStatus() == OcrProgressStatus.CONTINUE) && !abort.getAbort())
                {
                    int threadCount = Math.min(maxThreads, count - zoneIndex);
                    RecognitionData rds[] = new RecognitionData[threadCount];
                	Thread []threads = new Thread[threadCount];                    
                    
                    for (int i = 0; i < threadCount; ++i)
                    {
                        RecognitionData rd = new RecognitionData();
                        rd.Page = this;
                        rd.PageOcrImage = _pageOcrImage;
                        rd.CropZoneImage = cropZoneImage;
                        rd.CallbackHelper = callbackHelper;
                        rd.ZoneIndex = zoneIndex;
                        rd.UseThreadPool = useThreadPool;
                        rd.ZoneCharacters = null;
                        rd.WorkImage = workImage;
                        rd.WorkImageLock = _ltocr.ReaderWriterLockIsCreated(workImageLock) ? workImageLock : 0L;
                        rd.UseThreads = true;
                        rd.DetectLanguages = enableLanguageDetector ? detectLanguages : null;
                        rd.Abort = abort;
                        rd.OffsetZone = offsetZone;
                        rd.OffsetX = offsetX;
                        rd.OffsetY = offsetY;

                        Runnable r = new MyRunnableRecognize(this, rd);
                        
                        if (useThreadPool)
                        {
                        	pool.execute(r);
                        }
                        else
                        {
                        	threads[i] = new Thread(r);
                        	threads[i].start();
                        }
                        rds[i] = rd;
                        zoneIndex++;

                    }

                    if (useThreadPool)
                    {
                    	// Waits by polling until every task of the batch has completed, then shuts
                    	// the pool down. The pool path puts all zones in one batch, so the loop
                    	// does not return to it.
                    	while (pool.getCompletedTaskCount() != threadCount )
                    	{
                    	}
						pool.shutdown();
						pool = null;
                    }
                    else
                    {
                        // Without a pool, each batch's threads are joined before the next batch
                        // starts, so at most maxThreads zones run at once.
                        for (int i = 0; i < threadCount; ++i)
                        {
                        	try
                            {
                                threads[i].join();
                            }
                        	catch(InterruptedException e)
                            {
                            }
                        }
                    }

                    // Results are gathered in the batch's zone order, and only while the run is
                    // still CONTINUE. Zones that produced no characters leave ZoneCharacters null
                    // and are skipped: graphic, OMR, out-of-bounds and discarded low-confidence
                    // zones.
                    if (callbackHelper.getStatus() == OcrProgressStatus.CONTINUE)
                    {
                        for (int i = 0; i < threadCount; ++i)
                        {
                        	if (rds[i].ZoneCharacters != null)
                            {
                                _zonesCharacters.add(rds[i].ZoneCharacters);
                                _totalRecognizedWords += rds[i].TotalRecognizedWords;
                                _totalRejectedCharacters += rds[i].TotalRejectedCharacters;
                            }
                        }
                    }
                }
                // Destroyed only after all batches have finished, since every worker of every
                // batch uses the same handle.
                _ltocr.ReaderWriterLockDestroy(workImageLock);

            }
            else
            {
	               // Sequential path: no abort object, no lock, and UseThreads false, so
	               // doRecognize takes the non-threaded recognition call.
	               int i = 0;
                while (i < count && (callbackHelper.getStatus() == OcrProgressStatus.CONTINUE))
                {
	                    RecognitionData rd = new RecognitionData();
	                    rd.Page = this;
	                    rd.PageOcrImage = _pageOcrImage;
	                    rd.CropZoneImage = cropZoneImage;
	                    rd.CallbackHelper = callbackHelper;
	                    rd.ZoneIndex = i;
	                    rd.ZoneCharacters = null;
	                    rd.WorkImage = workImage;
	                    rd.WorkImageLock = 0L;
	                    rd.UseThreads = false;
	                    rd.DetectLanguages = enableLanguageDetector ? detectLanguages : null;
	                    rd.Abort = null;
	                    rd.OffsetZone = offsetZone;
	                    rd.OffsetX = offsetX;
	                    rd.OffsetY = offsetY;

                    doRecognize(rd);

                    // A zone's result is kept unless the helper reports ABORT.
                    if (rd.CallbackHelper.getStatus() != OcrProgressStatus.ABORT && 
                    	rd.ZoneCharacters != null)
                    {
                        _zonesCharacters.add(rd.ZoneCharacters);
                        _totalRecognizedWords += rd.TotalRecognizedWords;
                        _totalRejectedCharacters += rd.TotalRejectedCharacters;
                    }
	                    
	                    i++;
                }
            }

            // OMR zones, which doRecognize skips, are recognized afterwards by OmrHelper unless
            // the run was aborted.
            if (callbackHelper.getStatus() != OcrProgressStatus.ABORT)
            {
                // Recognize the OMR zones
                OmrHelper omrHelper = new OmrHelper();
                omrHelper.recognize(this, callbackHelper);
            }

        // On success, page characters are built only if some zone produced characters. Otherwise
        // _pageCharacters stays null, and getRecognizedCharacters hands null to OmrHelper. On
        // ABORT the partial results are discarded, and _isRecognized keeps its previous value.
        if (callbackHelper.getStatus() != OcrProgressStatus.ABORT)
        {
            // Build the page characters instance using _zonesCharacters
            if (_zonesCharacters != null && _zonesCharacters.size() > 0)
            {
                if (_owner.getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.Fonts.RecognizeFontAttributes"))
                {
                    postProcessAllZones(_zonesCharacters);
                }

                _pageCharacters = new OcrPageCharacters(this, _zonesCharacters);
            }

            // Statistics are saved after _pageCharacters is set, because saveLastStatistics counts
            // from it.
            saveLastStatistics();

            _zones.updateZoneIndices();
            _isRecognized = true;
        }
        else
        {
            clearRecognitionResults();
        }
        }
        finally
        {
            // The page bracket is closed and the cloned work image disposed even when recognition
            // throws.
            callbackHelper.endPage();
            
            if (workImage != null) workImage.dispose();            
        }
        return !callbackHelper.isCanceled();
    }
    
    /**
     * Recognizes one zone described by state, a RecognitionData, on the calling thread or on a
     * worker. It picks the zone's language, configures the shared engine under its lock, creates a
     * native instance and wraps the work image in a native image. It then runs line finding, which
     * may call for filtering and a retry, followed by recognition. Unless canceled, characters
     * with word and rejection counts go into state's ZoneCharacters.
     */
    void doRecognize(Object state) 
    {
        if (state == null)
            return;
        
        RecognitionData rd = (RecognitionData)state;
        // Another worker's abort skips this zone before any instance is created.
        if (rd.Abort != null && rd.Abort.getAbort())
        {
            finishRecognize(state);
            return;
        }

        int zoneIndex = rd.ZoneIndex;
        OcrPage page = rd.Page;
        int ret = L_ERROR.SUCCESS.getValue();
		OcrZoneType zoneType = page.getZones().get(zoneIndex).getZoneType();
		OcrZoneFillMethod fillMethod = page.getZones().get(zoneIndex).getFillMethod();

        // Graphic and OMR zones only advance progress. They produce no characters, so the caller
        // skips them.
        if (zoneType == OcrZoneType.GRAPHIC)
        {
            rd.CallbackHelper.finishZone(zoneIndex);
            finishRecognize(state);
            return;
        }

        if (fillMethod == OcrZoneFillMethod.OMR)
        {
            rd.CallbackHelper.finishZone(zoneIndex);
            finishRecognize(state);
            return;
        }

        OcrEngine ocrEngine = page.getOwner().getOwner().getMyEngine();
        OcrZoneCollection ocrZones = page.getZones();
        OcrZone ocrZone = page.getZones().get(zoneIndex);
        boolean useDefaultLanguage = true;                
        String zoneLanguage = null;
        boolean isAsian = false;

        String mainLanguage = ocrEngine.getMainLanguage();
        if (mainLanguage.equals("ja") || mainLanguage.equals("ko") || mainLanguage.equals("zh-Hans") || mainLanguage.equals("zh-Hant"))
            isAsian = true;

        String defaultLanguage = ocrEngine.getMainLanguage();

        if (rd.DetectLanguages != null && (ocrZone.getLanguage() == null || ocrZone.getLanguage().isEmpty()))
        {
            // Detection runs only for zones that have no language of their own. The confidence
            // needed is 50, or 70 when the main language is Asian.
            int detectionMinimumConfidence = 50;

            if (isAsian)
                detectionMinimumConfidence = 70;


            int zoneLanguageIndex = detectZoneLanguage(state, rd.DetectLanguages, detectionMinimumConfidence);

            // Index 0 and a failed detection (-1) both fall back to the first listed language with
            // the default instance; only a later language switches the instance. With en, de and
            // fr, where de scores above 85, index 1 gives de. The language is then written to the
            // zone, so the next recognition skips detection for it.
            if (zoneLanguageIndex > 0)
            {
                useDefaultLanguage = false;
                zoneLanguage = rd.DetectLanguages[zoneLanguageIndex];
            }
            else
            {
                zoneLanguage = rd.DetectLanguages[0];
            }


            ocrZones.setZoneLanguage(zoneIndex, zoneLanguage);
        }
        else if (ocrZone.getLanguage() != null && !ocrZone.getLanguage().isEmpty() && !ocrZone.getLanguage().equals(defaultLanguage))
        {
            // A zone language that differs from the main one is used only if the language manager
            // supports it. Otherwise the default language is used.
            if (ocrEngine.getLanguageManager().isLanguageSupported(ocrZone.getLanguage()))
            {
                zoneLanguage = ocrZone.getLanguage();
                useDefaultLanguage = false;
            }
            else
            {
                zoneLanguage = defaultLanguage;
            }
        }
        else
        {
            zoneLanguage = defaultLanguage;
        }


        // Speed, caps and font attribute options live on the shared engine, so they are set
        // between beginLockEngine and endLockEngine, with the unlock in finally.
        long preProcEngine = page.getOwner().getOwner().getMyEngine().beginLockEngine();
        OcrSettingManager settingManager = ocrEngine.getSettingManager();
        boolean detectFontAttributes = page.getOwner().getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.Fonts.RecognizeFontAttributes");
        boolean useThreads = rd.UseThreads;

        try
        {
            int speedMode = settingManager.getEnumValue("Recognition.RecognitionModuleTradeoff");
            // Speed mode 0 also turns off the threaded recognition call below.
            useThreads = useThreads && speedMode != 0;
            
            _ltocr.PreProcEngineSetSpeed(preProcEngine, speedMode);
            _ltocr.PreProcEngineSetCapsCaps(preProcEngine, page.getOwner().getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.Fonts.EnableCapsCaps"));
            _ltocr.PreProcEngineSetFontAttributes(preProcEngine, detectFontAttributes);
        }
        finally
        {
            page.getOwner().getOwner().getMyEngine().endLockEngine();
        }

        int detectFontStyles = page.getOwner().getOwner().getEngine().getSettingManager().getEnumValue("Recognition.Fonts.DetectFontStyles");
         boolean postprocessMICR = settingManager.getBooleanValue("Recognition.CharacterFilter.PostprocessMICR");

        sdk_fill_method method;

        if (fillMethod == OcrZoneFillMethod.MICR)
        {
            method = sdk_fill_method.SDK_FILL_METHOD_MICR;
        }
        else
        {
            method = sdk_fill_method.SDK_FILL_METHOD_DEFAULT;
        }

        boolean numericMode = false;

        // Numeric mode applies when the filters are exactly DIGIT, exactly PLUS, or exactly both.
        if (page.getZones().get(zoneIndex).getCharacterFilters() == OcrZoneCharacterFilters.DIGIT ||
            page.getZones().get(zoneIndex).getCharacterFilters() == OcrZoneCharacterFilters.PLUS ||
            page.getZones().get(zoneIndex).getCharacterFilters().getValue() == (OcrZoneCharacterFilters.PLUS.getValue() | OcrZoneCharacterFilters.DIGIT.getValue()))
        {
            numericMode = true;
        }
        long instance = 0;
        // With the default language, null is passed as the language; otherwise the chosen zone
        // language is passed.
        if (useDefaultLanguage)
        {
            instance = page.getOwner().getOwner().getMyEngine().createInstance(numericMode, method, null);
        }
        else
        {
            instance = page.getOwner().getOwner().getMyEngine().createInstance(numericMode, method, zoneLanguage);
        }

        boolean cropZoneImage = true;

        LeadRect[] excludeRects = null;
        int excludeRectsSize = 0;

        try
        {
            // The check sits inside the try, so a failed instance is still freed in finally.
            ExceptionHelper.check(ErrorHelper.getTesseractLastError(instance));

            LeadRect zoneBounds = ocrZones.getLeadZones().get(zoneIndex).getBounds();
            OcrPageImage pageOcrImage = rd.PageOcrImage;
            int originalImageWidth = pageOcrImage.getOriginalImage().getImageWidth();
            int originalImageHeight = pageOcrImage.getOriginalImage().getImageHeight();
            double pageOcrImageScaleFactor = pageOcrImage.getScale() / pageOcrImage.getDownScale();

            cropZoneImage = rd.CropZoneImage;

            // With cropping, negative origins are moved to 0, and oversized widths and heights are
            // cut to the original image size. Origin and extent are clamped separately.
            if (cropZoneImage)
            {
                if (zoneBounds.getX() < 0)
                {
                    zoneBounds.setX(0);
                }
                if (zoneBounds.getY() < 0)
                {
                    zoneBounds.setY(0);
                }
                if (zoneBounds.getWidth() > originalImageWidth)
                {
                    zoneBounds.setWidth(originalImageWidth);
                }
                if (zoneBounds.getHeight() > originalImageHeight)
                {
                    zoneBounds.setHeight(originalImageHeight);
                }
            }

            // A zone that still reaches outside the original image is skipped. On a
            // 1000-pixel-wide image, a zone at x 900 with width 200 ends at 1100 and returns here,
            // leaving ZoneCharacters null. The finally block still frees the instance.
            if (zoneBounds.getLeft() < 0 || zoneBounds.getLeft() >= originalImageWidth ||
                zoneBounds.getRight() < 0 || zoneBounds.getRight() > originalImageWidth ||
                zoneBounds.getTop() < 0 || zoneBounds.getTop() >= originalImageHeight ||
                zoneBounds.getBottom() < 0 || zoneBounds.getBottom() > originalImageHeight)
            {
                return;
            }

            // The native image describes the whole work image, which may be a crop. Its pixels are
            // reached through the bitmap handle and lock stored as user data.
            long image = _ltocr.NewSdkImage();
            _ltocr.SdkImageSetWidth(image, rd.WorkImage.getWidth());
            _ltocr.SdkImageSetHeight(image, rd.WorkImage.getHeight());
            _ltocr.SdkImageSetBytesPerLine(image, rd.WorkImage.getBytesPerLine());
            _ltocr.SdkImageSetXResolution(image, rd.WorkImage.getXResolution());
            _ltocr.SdkImageSetYResolution(image, rd.WorkImage.getYResolution());

            ImageAccessData imageAccessData = new ImageAccessData();
            imageAccessData._bitmap = rd.WorkImage.getCurrentBitmapHandle();
            imageAccessData._lock = rd.WorkImageLock;
            _ltocr.SdkImageSetUserData(image, imageAccessData);

            _ltocr.PreProcInstanceSetImage(instance, image);

            // On failure, checkSetImage deletes the native image itself, because the finally block
            // that deletes it has not been entered yet.
            checkSetImage(instance, image);

            ret = rd.CallbackHelper.startInstance(instance, zoneIndex);

            // Zone bounds are scaled to work-image pixels and shifted by the crop offset. A zone
            // from 100, 50 to 500, 250 at factor 0.5 with offset (50, 25) becomes 0, 0 to 200,
            // 100.
            LeadRect rect = LeadRect.fromLTRB
                            ( 
                                (int)(zoneBounds.getLeft() * pageOcrImageScaleFactor) - rd.OffsetX,
                                (int)(zoneBounds.getTop() * pageOcrImageScaleFactor) - rd.OffsetY,
                                (int)(zoneBounds.getRight() * pageOcrImageScaleFactor) - rd.OffsetX,
                                (int)(zoneBounds.getBottom() * pageOcrImageScaleFactor) - rd.OffsetY
                            );

            // Exclude rectangles are cloned into an array, with their count, in the form the
            // native calls take. No rectangles means null and 0.
            if (page.getZones().get(zoneIndex).getExcludeRectangles() != null &&
                page.getZones().get(zoneIndex).getExcludeRectangles().size() != 0)
            {
                excludeRects = new LeadRect[page.getZones().get(zoneIndex).getExcludeRectangles().size()];
            }
            else
            {
                excludeRects = null;
            }

            if (excludeRects != null)
            {
                int excludeIndex = 0;
                List<LeadRect> excludeZoneRects = page.getZones().get(zoneIndex).getExcludeRectangles();
                excludeRectsSize = excludeZoneRects.size();
                for (excludeIndex = 0; excludeIndex < excludeZoneRects.size(); excludeIndex++)
                {
                    excludeRects[excludeIndex] = excludeZoneRects.get(excludeIndex).clone();
                }

            }

            // After SdkImageAccess, the user data is read back and the raster's bitmap handle is
            // refreshed under the work-image lock.
            _ltocr.SdkImageAccess(image);
            _ltocr.SdkImageGetUserData(image, imageAccessData);
            imageAccessUpdateRasterImage(rd.WorkImage, imageAccessData);

            // Per-instance options come from settings. Flow text mode is used for every zone
            // except tables.
            _ltocr.PreProcInstanceEnableDoubleZoning(instance, page._owner.getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.Zoning.EnableDoubleZoning"));
            _ltocr.PreProcInstanceEnableDiscardNoiseLikeCharacters(instance, page._owner.getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.CharacterFilter.DiscardNoiseLikeCharacters"));
            _ltocr.PreProcInstanceEnableAutoSecondPass(instance, page._owner.getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.AutoSecondPass"));
            _ltocr.PreProcInstanceSetFlowTextNotTable(instance, zoneType != OcrZoneType.TABLE);

            _ltocr.PreProcInstanceEnablePreprocess(instance, true);

            sdk_zone zoneData = null;
            try
            {
                zoneData = page.getZones().get(zoneIndex).getData();
                // Line finding with the zone's data, whose result picks the extra passes below.
                // Dot-matrix pages pass false as the flag argument.
                ret = _ltocr.PreProcInstanceFindLinesPreprocessCheck(instance, rect,  (rd.Page.getZones().get(zoneIndex).getZoneType() == OcrZoneType.TABLE ? OcrZoneType.TABLE.getValue() : OcrZoneType.TEXT.getValue()), zoneData, !rd.PageOcrImage.isDotMatrix(), excludeRects, excludeRectsSize);

                // On SUCCESS_RETRY, a minimum of 3 runs within the zone rectangle on the shared
                // work image, under the page lock because the region belongs to the whole image.
                // Line finding is then repeated with false as the flag.
                if (ret == L_ERROR.SUCCESS_RETRY.getValue())
                {
                    synchronized (page._ipRunningLockObject)
                    {
                            // Do minimum and call preprocess .
                            rd.WorkImage.addRectangleToRegion(null, rect, RasterRegionCombineMode.SET);

                            MinimumCommand minimum = new MinimumCommand(3);
                            minimum.run(rd.WorkImage);

                            rd.WorkImage.makeRegionEmpty();
                    }
                    ret = _ltocr.PreProcInstanceFindLinesPreprocessCheck(instance, rect,  (rd.Page.getZones().get(zoneIndex).getZoneType() == OcrZoneType.TABLE ? OcrZoneType.TABLE.getValue() : OcrZoneType.TEXT.getValue()), page.getZones().get(zoneIndex).getData(), false, excludeRects, excludeRectsSize);
                }

                // Return codes 10 and 13 clear the blobs and filter the zone rectangle: 13 with a
                // median of 2, and 10 with a median of 3 plus a minimum of 2. The mask filter then
                // runs. The zone data is freed and removed from the zone, so recognition below
                // runs without it.
                if (ret == 10 || ret == 13)
                {
                    _ltocr.PreProcInstanceClearInstanceBlobs(instance);
                    synchronized (page._ipRunningLockObject)
                    {
                        {
                            rd.WorkImage.addRectangleToRegion(null, rect, RasterRegionCombineMode.SET);

                            int zoneOptions = page._owner.getOwner().getMyEngine().getSettingManager().getEnumValue("Recognition.Zoning.Options");

                            // With the text extractor, each other text zone that does not
                            // intersect this zone is XORed into the region whenever the instance
                            // reports no zone blobs in this zone's scaled rectangle. This changes
                            // the area the filters cover.
                            if ((zoneOptions & MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue()) == MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue())
                            {
                                for (int testIndex = 0; testIndex < (page.getZones().size()); testIndex++)
                                {
                                    if (testIndex != zoneIndex &&
                                        (page.getZones().get(testIndex).getZoneType() == OcrZoneType.TEXT) )
                                    {
                                        LeadRect testBounds = page.getZones().get(testIndex).getBounds();
                                        if (!testBounds.intersectsWith(zoneBounds))
                                        {
                                            LeadRect intersectionRect = new LeadRect((int)(zoneBounds.getLeft() * pageOcrImageScaleFactor),
                                                                                                (int)(zoneBounds.getTop() * pageOcrImageScaleFactor),
                                                                                                (int)(zoneBounds.getWidth() * pageOcrImageScaleFactor),
                                                                                                (int)(zoneBounds.getHeight() * pageOcrImageScaleFactor));
                                            if (!_ltocr.PreProcInstanceDoesRectHaveZoneBlobs(instance, intersectionRect, zoneData))
                                            {
                                                rd.WorkImage.addRectangleToRegion(null, LeadRect.fromLTRB((int)(testBounds.getLeft() * pageOcrImageScaleFactor) - rd.OffsetX, (int)(testBounds.getTop() * pageOcrImageScaleFactor) - rd.OffsetY, (int)(testBounds.getRight() * pageOcrImageScaleFactor) - rd.OffsetX, (int)(testBounds.getBottom() * pageOcrImageScaleFactor) - rd.OffsetY), RasterRegionCombineMode.XOR);
                                            }
                                        }
                                    }
                                }
                            }

                            if (ret == 13)
                            {
                                MedianCommand median = new MedianCommand(2);
                                median.run(rd.WorkImage);
                            }
                            else
                            {
                                MedianCommand median = new MedianCommand(3);
                                median.run(rd.WorkImage);
                                MinimumCommand minimum = new MinimumCommand(2);
                                minimum.run(rd.WorkImage);
                            }

                            rd.WorkImage.makeRegionEmpty();
                        }
                    }

                    _ltocr.PreProcInstanceFindLinesMaskFilter(instance, rect,  (rd.Page.getZones().get(zoneIndex).getZoneType() == OcrZoneType.TABLE ? OcrZoneType.TABLE.getValue() : OcrZoneType.TEXT.getValue()), zoneData, excludeRects, excludeRectsSize);
                    _ltocr.PreProcInstanceFreeZone(zoneData);

                    zoneData = null;
                    page.getZones().get(zoneIndex).setData(null);
                }
                else if (ret == 11)
                {
                    // Return code 11 follows the same steps but filters with only a minimum of 2.
                    _ltocr.PreProcInstanceClearInstanceBlobs(instance);
                    synchronized (page._ipRunningLockObject)
                    {
                        {
                            rd.WorkImage.addRectangleToRegion(null, rect, RasterRegionCombineMode.SET);

                            int zoneOptions = page._owner.getOwner().getMyEngine().getSettingManager().getEnumValue("Recognition.Zoning.Options");

                            if ((zoneOptions & MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue()) == MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue())
                            {
                                for (int testIndex = 0; testIndex < (page.getZones().size()); testIndex++)
                                {
                                    if (testIndex != zoneIndex &&
                                        (page.getZones().get(testIndex).getZoneType() == OcrZoneType.TEXT))
                                    {
										LeadRect testBounds = page.getZones().get(testIndex).getBounds();

                                        if (!testBounds.intersectsWith(zoneBounds))
                                        {
                                            LeadRect intersectionRect = new LeadRect(
                                                                                                (int)(zoneBounds.getLeft() * pageOcrImageScaleFactor),
                                                                                                (int)(zoneBounds.getTop() * pageOcrImageScaleFactor),
                                                                                                (int)(zoneBounds.getWidth() * pageOcrImageScaleFactor),
                                                                                                (int)(zoneBounds.getHeight() * pageOcrImageScaleFactor));

                                            if (!_ltocr.PreProcInstanceDoesRectHaveZoneBlobs(instance, intersectionRect, zoneData))
                                            {
                                                rd.WorkImage.addRectangleToRegion(null, LeadRect.fromLTRB((int)(testBounds.getLeft() * pageOcrImageScaleFactor) - rd.OffsetX, (int)(testBounds.getTop() * pageOcrImageScaleFactor) - rd.OffsetY, (int)(testBounds.getRight() * pageOcrImageScaleFactor) - rd.OffsetX, (int)(testBounds.getBottom() * pageOcrImageScaleFactor) - rd.OffsetY), RasterRegionCombineMode.XOR);
                                            }
                                        }
                                    }
                                }
                            }

                            MinimumCommand minimum = new MinimumCommand(2);
                            minimum.run(rd.WorkImage);

                            rd.WorkImage.makeRegionEmpty();
                        }
                    }

                    _ltocr.PreProcInstanceFindLinesMaskFilter(instance, rect,  (rd.Page.getZones().get(zoneIndex).getZoneType() == OcrZoneType.TABLE ? OcrZoneType.TABLE.getValue() : OcrZoneType.TEXT.getValue()), zoneData, excludeRects, excludeRectsSize);

                    _ltocr.PreProcInstanceFreeZone(zoneData);
                    zoneData = null;
                    page.getZones().get(zoneIndex).setData(null);
                }

                else if (ret == 12)
                {
                    // Return code 12 clears the blobs and runs the mask filter without any image
                    // filtering, then drops the zone data.
                    _ltocr.PreProcInstanceClearInstanceBlobs(instance);

                    _ltocr.PreProcInstanceFindLinesMaskFilter(instance, rect,  (rd.Page.getZones().get(zoneIndex).getZoneType() == OcrZoneType.TABLE ? OcrZoneType.TABLE.getValue() : OcrZoneType.TEXT.getValue()), zoneData, excludeRects, excludeRectsSize);


                    _ltocr.PreProcInstanceFreeZone(zoneData);
                    zoneData = null;
                    page.getZones().get(zoneIndex).setData(null);

                }

                // The single-threaded call is used for Asian main languages, when threads are off
                // and for non-default languages; otherwise the threaded variant runs.
                if (isAsian || useThreads == false || !useDefaultLanguage)
                {
                    _ltocr.PreProcInstanceRecognize(instance, zoneData);
                }
                else
                {
                    _ltocr.PreProcInstanceRecognizeThread(instance, zoneData);
                }
            }
            
            finally
            {
                // In every case the native image is released, the raster's bitmap handle is
                // refreshed and the native image is deleted.
                _ltocr.SdkImageRelease(image);
                if (rd.WorkImage != null)
                {
                    _ltocr.SdkImageGetUserData(image, imageAccessData);
                    imageAccessUpdateRasterImage(rd.WorkImage, imageAccessData);
                }
                _ltocr.DeleteSdkImage(image);
            }

            // A last error of OCR_ERR_BAD_STATE is not turned into an exception; any other error
            // is.
            if (_ltocr.PreProcInstanceGetLastErrorCode(instance) != OCR_ERR_CODE.OCR_ERR_BAD_STATE.getValue())
            {
                ExceptionHelper.check(ErrorHelper.getTesseractLastError(instance));
            }

            long pageRes = 0;
            if (!rd.CallbackHelper.isCanceled())
            {
                pageRes = _ltocr.PreProcInstancePageRes(instance);

                // A zone is kept when its confidence is above 50, or always when
                // DiscardLowConfidenceZones is off. The crop offset is passed to the character
                // builder. The characters are then post-processed as numeric, MICR or plain text,
                // using the zone language or the main language.
                if ( _ltocr.PreProcInstanceGetZoneConfidence(instance) > 50 || 
                    page._owner.getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.Words.DiscardLowConfidenceZones") == false)
                {
                    rd.ZoneCharacters = new OcrZoneCharacters(zoneIndex);

                    rd.TotalRejectedCharacters = _ltocr.PreProcPageResRejectionCount(pageRes);

                    boolean discardLowConfidenceWords = settingManager.getBooleanValue("Recognition.Words.DiscardLowConfidenceWords");
                    int minimumWordConfidence = settingManager.getIntegerValue("Recognition.Words.LowWordConfidence");

                    PreProcCharacters characters = _ltocr.PreProcInstanceBuildCharacters(instance, discardLowConfidenceWords,  
                                                                                                  minimumWordConfidence, 
                                                                                                  rd.OffsetX, 
                                                                                                  rd.OffsetY);

                    PagesHelper.buildOcrZoneCharacters(page, detectFontStyles,  characters._chars, characters._count, rd.ZoneCharacters, zoneIndex, page.getZones().size(), detectFontAttributes, zoneLanguage);

                    if (numericMode)
                    {
                        PagesHelper.postRecognitionOcrZoneNumeric(page, rd.ZoneCharacters, page.getOwner().getOwner().getMyEngine(),  page.getZones().get(zoneIndex).getCharacterFilters());
                    }
                    else if (method == sdk_fill_method.SDK_FILL_METHOD_MICR)
                    {
                        if (postprocessMICR)
                        {
                            PagesHelper.postRecognitionMicrCharacters(page, rd.ZoneCharacters);
                        }
                    }
                    else
                    {
                        PagesHelper.postRecognitionOcrZoneCharacters(page, rd.ZoneCharacters, page.getOwner().getOwner().getMyEngine(), zoneLanguage != null ? zoneLanguage : mainLanguage);
                    }
                    // The word count comes from the post-processed characters. Rejections were
                    // taken from the native page result before post-processing.
                    rd.TotalRecognizedWords = rd.ZoneCharacters.getWords().size();

                    // Underline rectangles, built with the same offset as the characters, are
                    // handed to PagesHelper.buildUnderlineLeadRects.
                    UnderlineRects rects = _ltocr.PreProcInstanceGetUnderlineRects(instance, rd.OffsetX, rd.OffsetY);

                    if (rects != null && rects._UnderlineRects != null)
                    {
                        PagesHelper.buildUnderlineLeadRects(page, rects._UnderlineRects , rects._UnderlineRectsCount);
                    }
                }

                // Progress advances even for a zone discarded for low confidence.
                rd.CallbackHelper.finishZone(zoneIndex);
            }
            else
            {

                // On cancellation pageRes is still 0, so the shared abort flag is raised when
                // there is one, and the other workers skip their zones.
                if (pageRes != 0 && _ltocr.PreProcPageResCharacterCount(pageRes) == _ltocr.PreProcPageResRejectionCount(pageRes))
                {
                    rd.CallbackHelper.finishZone(zoneIndex);
                }
                else
                {
                    if (rd.Abort != null)
                    {
                        rd.Abort.setAbort(true);
                    }
                }
            }

        }
        finally
        {
            // Cleanup order: the helper stops watching the instance, then its blobs are cleared
            // and the instance is freed and deleted. This runs on every exit after the instance
            // exists, including the out-of-bounds return.
            rd.CallbackHelper.stopInstance(instance, zoneIndex);
            _ltocr.PreProcInstanceClearInstanceBlobs(instance);
            _ltocr.PreProcInstanceFree(instance);
            _ltocr.DeletePreProcInstance(instance);
            finishRecognize(state);
        } 
    }

    /**
     * Counts the characters in _pageCharacters and stores them, with the word and rejection
     * totals, as the engine's last statistics. With no page characters nothing is stored, and the
     * engine keeps its earlier statistics.
     */
    private void saveLastStatistics()
    {
    	OcrStatistic lastStatistics = new OcrStatistic();
        if (_pageCharacters != null && _pageCharacters.size() > 0)
        {
            for (OcrZoneCharacters zoneCharacters : _pageCharacters)
            {
                lastStatistics.setRecognizedCharacters(lastStatistics.getRecognizedCharacters() + zoneCharacters.size());
            }
            lastStatistics.setRecognizedWords(_totalRecognizedWords);
            lastStatistics.setRejectedCharacters(_totalRejectedCharacters);
            _owner.getOwner().getMyEngine().setLastStatistics(lastStatistics);
        }
    }    

    // Dispose the page resources
    void clear()
    {
        // Frees the page image, including its original, and empties the zones. Unlike resetOwner,
        // the page stays attached.
        clearRecognitionResults();
        if (_pageOcrImage != null)
        {
            _pageOcrImage.free(true);
        }
        if (_zones != null)
        {
            _zones.clear();
        }
    }

    /**
     * The zone list is cleared and dropped only when it holds entries; an empty list is left in
     * place. _pageCharacters is always dropped.
     */
    void clearRecognitionResults()
    {
        if (_zonesCharacters != null && _zonesCharacters.size() > 0)
        {
            _zonesCharacters.clear();
            _zonesCharacters = null;
        }
        _pageCharacters = null;
    }
    
    /**
     * Measures how well language reads this page, writes the word count and confidence into
     * result, and returns false if canceled. It zones first when needed, clones the work or
     * processing image and finds the largest text zone. It then runs doDetectLanguage over all
     * zones, threaded like internalRecognize, or over the largest zone only. The characters are
     * discarded in finally.
     */
    boolean detectLanguage(String language, DetectLanguageResult result, ProgressCallbackHelper callbackHelper, boolean largestZoneOnly)
    {
        // A null result means nothing is done and true is returned.
        if(result == null)
                return true;

        callbackHelper.beginPage();
        RasterImage workImage = null;

        try
        {
            int count = getZones().size();

            if (count == 0)
            {
                autoZoneKernel(OcrZoneFillMethod.DEFAULT, callbackHelper);

                count = getZones().size();

                int zoneOptions = _owner.getOwner().getMyEngine().getSettingManager().getEnumValue("Recognition.Zoning.Options");

                if ( _pageOcrImage.getWorkImage() != null &&
                    (zoneOptions & MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue()) == MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue())
                {
                    workImage = _pageOcrImage.getWorkImage().clone();

                }
                else
                {
                    workImage = _pageOcrImage.getProcessingImage().clone();
                }
            }
            else
            {
                if ( _pageOcrImage.getWorkImage() != null)
                {
                    workImage = _pageOcrImage.getWorkImage().clone();
                }
                else
                {
                    workImage = _pageOcrImage.getProcessingImage().clone();
                }
            }

            int largestZoneIndex = -1;
            double largestZoneArea = 0;

            // Finds the largest zone by area, ignoring graphic and OMR zones and keeping the first
            // on equal areas. Without any such zone the method returns true, and the finally block
            // still runs.
            for (int index = 0; index < count; index++)
            {
                OcrZone ocrZone = getZones().get(index);
                if (ocrZone.getZoneType() != OcrZoneType.GRAPHIC && ocrZone.getFillMethod() != OcrZoneFillMethod.OMR)
                {
                    LeadRect zoneBounds = ocrZone.getBounds();

                    if (largestZoneIndex == -1)
                    {
                        largestZoneIndex = index;
                        largestZoneArea = zoneBounds.getWidth() * zoneBounds.getHeight();
                    }
                    else
                    {
                        double zoneArea = zoneBounds.getWidth() * zoneBounds.getHeight();
                        if (zoneArea > largestZoneArea)
                        {
                            largestZoneIndex = index;
                                largestZoneArea = zoneArea;
                        }
                    }
                }
            }

            if (largestZoneIndex == -1)
            {
                return true;
            }

            callbackHelper.setOperation(OcrProgressOperation.RECOGNIZE_FIRST_PASS);
            callbackHelper.setZoneCount(count);

            boolean cropZoneImage = _owner.getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.Zoning.CropZoneImage");

            // Any earlier recognition results are dropped here, before detection fills
            // _zonesCharacters.
            clearRecognitionResults();
            _zonesCharacters = new ArrayList<OcrZoneCharacters>();

            boolean useThreadPool = false;
            int maxThreads = _owner.getOwner().getEngine().getSettingManager().getIntegerValue("Recognition.Threading.MaximumThreads");            
            if (maxThreads == 0)
            {
                maxThreads = Runtime.getRuntime().availableProcessors();                
            }
            if (maxThreads > 1)
            {
            	useThreadPool = _owner.getOwner().getEngine().getSettingManager().getBooleanValue("Recognition.Threading.UseThreadPool");
            }
            
            if (useThreadPool)
            {
            	maxThreads = count;
            }

            // largestZoneOnly forces the sequential path even when threads are allowed.
            if (maxThreads > 1 && !largestZoneOnly)
            {
                int zoneIndex = 0;
                long workImageLock = _ltocr.ReaderWriterLockCreate();

                AbortObject abort = new AbortObject();
            	ThreadPoolExecutor pool = null;
            	BlockingQueue<Runnable> workQueue = null;
            	if (useThreadPool)
            	{
            		workQueue = new LinkedBlockingQueue<Runnable>(maxThreads);
            		
            		pool = new ThreadPoolExecutor(
                        1, 
                        maxThreads,
                        60, 
                        TimeUnit.SECONDS, 
                        workQueue);
            	}

                // Batches work as in internalRecognize. Workers get the language to test, and no
                // crop offset is set on them.
                while (zoneIndex < count && (callbackHelper.getStatus() == OcrProgressStatus.CONTINUE) && !abort.getAbort())
                {
                    int threadCount = Math.min(maxThreads, count - zoneIndex);
                	RecognitionData rds[] = new RecognitionData[threadCount];
                	Thread []threads = new Thread[threadCount];   

                    for (int i = 0; i < threadCount; ++i)
                    {
                        RecognitionData rd = new RecognitionData();
                        rd.Page = this;
                        rd.Language = language;
                        rd.PageOcrImage = _pageOcrImage;
                        rd.CropZoneImage = cropZoneImage;
                        rd.CallbackHelper = callbackHelper;
                        rd.ZoneIndex = zoneIndex;
                        rd.ZoneCharacters = null;
                        rd.WorkImage = workImage;
                        rd.WorkImageLock = _ltocr.ReaderWriterLockIsCreated(workImageLock) ? workImageLock : 0L;
                        rd.Abort = abort;
                        rd.UseThreadPool = useThreadPool;
                        rds[i] = rd;
	                    Runnable r = new MyRunnableDetectLanguage(this, rd);
	                    if (useThreadPool)
	                    {
	                    	pool.execute(r);
	                    }
	                    else
	                    {
	                    	threads[i] = new Thread(r);
	                    	threads[i].start();
	                    }
                        zoneIndex++;
                    }

                    if (useThreadPool)
                    {
                    	while (pool.getCompletedTaskCount() != threadCount )
                    	{
                    	}
						pool.shutdown();
						pool = null;
                    }
                    else
                    {
                        for (int i = 0; i < threadCount; ++i)
                        {
                        	try
                            {
                                threads[i].join();
                            }
                        	catch(InterruptedException e)
                            {
                            }
                        }
                    }

                    // Results are gathered only while no worker has aborted and the status is
                    // still CONTINUE.
                    if (!abort.getAbort() && (callbackHelper.getStatus() == OcrProgressStatus.CONTINUE))
                    {
                        for (int i = 0; i < threadCount; ++i)
                        {
                        	if (rds[i].ZoneCharacters != null)
                            {
                                _zonesCharacters.add(rds[i].ZoneCharacters);
                                _totalRecognizedWords += rds[i].TotalRecognizedWords;
                                _totalRejectedCharacters += rds[i].TotalRejectedCharacters;
                            }
                        }
                    }
                }
                _ltocr.ReaderWriterLockDestroy(workImageLock);
            }
            else
            {
            	int loopBegin = 0;
            	int loopEnd = count;
                
            	// With largestZoneOnly the loop covers just that zone: a largest index of 3 runs
            	// the range 3 to 4, that is zone 3 alone.
            	if (largestZoneOnly)
                {
                    loopBegin = largestZoneIndex;
                    loopEnd = largestZoneIndex + 1;
                }
                
            	for(int i = loopBegin; i< loopEnd; i++)
                {
                    if ((callbackHelper.getStatus() != OcrProgressStatus.CONTINUE))
                        break;

                    RecognitionData rd = new RecognitionData();
                    rd.Page = this;
                    rd.Language = language;
                    rd.PageOcrImage = _pageOcrImage;
                    rd.CropZoneImage = cropZoneImage;
                    rd.CallbackHelper = callbackHelper;
                    rd.ZoneIndex = i;
                    rd.ZoneCharacters = null;
                    rd.WorkImage = workImage;
                    rd.WorkImageLock = 0L;
                    rd.Abort = null;
                    rd.UseThreadPool = false;

                    doDetectLanguage(rd);

                    if (rd.CallbackHelper.getStatus() != OcrProgressStatus.ABORT && rd.ZoneCharacters != null)
                    {
                        _zonesCharacters.add(rd.ZoneCharacters);
                        _totalRecognizedWords += rd.TotalRecognizedWords;
                        _totalRejectedCharacters += rd.TotalRejectedCharacters;
                    }
                }
            }

            // Confidence is computed only if some zone produced characters. Otherwise result keeps
            // whatever it held.
            if (callbackHelper.getStatus() != OcrProgressStatus.ABORT)
            {
                if (_zonesCharacters != null && _zonesCharacters.size() > 0)
                {
                    calculateDetectLanguageResult(_zonesCharacters, result, language);
                }
            }


        }
        finally
        {
            callbackHelper.endPage();
            if (workImage != null) workImage.dispose();
            // The detection characters in _zonesCharacters are dropped on every exit, including
            // early returns.
            clearRecognitionResults();
        }
        return !callbackHelper.isCanceled();
    }

    /**
     * Reads one zone with the given language for detection. Unlike doRecognize, it uses fixed
     * instance options: double zoning and auto second pass on; noise discard, preprocessing, caps
     * and font attributes off; speed 2. It recognizes only when line finding returns SUCCESS, with
     * no retry or filtering.
     */
    void doDetectLanguage(Object state)
    {
		RecognitionData rd = (RecognitionData)state;

        if (rd.Abort != null && rd.Abort.getAbort())
        {
            return;
        }

        int zoneIndex = rd.ZoneIndex;

		OcrPage page = rd.Page;

        // Only graphic zones are skipped here.
        OcrZoneType zoneType = page.getZones().get(zoneIndex).getZoneType();
        if (zoneType == OcrZoneType.GRAPHIC)
        {
            rd.CallbackHelper.finishZone(zoneIndex);
            return;
        }

        OcrZoneCollection ocrZones = page.getZones() ;

        int detectFontStyles = page.getOwner().getOwner().getEngine().getSettingManager().getEnumValue("Recognition.Fonts.DetectFontStyles");



        sdk_fill_method method = sdk_fill_method.SDK_FILL_METHOD_DEFAULT;
        long instance = page.getOwner().getOwner().getMyEngine().createInstance(false, method, rd.Language);

        boolean cropZoneImage = true;
        int ret = L_ERROR.SUCCESS.getValue();
        
        try
        {
        	ExceptionHelper.check(ErrorHelper.getTesseractLastError(instance));

        	LeadRect zoneBounds = ocrZones.getLeadZones().get(zoneIndex).getBounds();
            OcrPageImage pageOcrImage = rd.PageOcrImage;
            int originalImageWidth = pageOcrImage.getOriginalImage().getImageWidth();
            int originalImageHeight = pageOcrImage.getOriginalImage().getImageHeight();
            double pageOcrImageScaleFactor = pageOcrImage.getScale() / pageOcrImage.getDownScale();

            int processingImageWidth = pageOcrImage.getProcessingImage().getWidth();
            int processingImageHeight = pageOcrImage.getProcessingImage().getHeight();
            cropZoneImage = rd.CropZoneImage;

            if (cropZoneImage)
            {
                if (zoneBounds.getX() < 0)
                {
                    zoneBounds.setX(0);
                }
                if (zoneBounds.getY() < 0)
                {
                    zoneBounds.setY(0);
                }
                if (zoneBounds.getWidth() > originalImageWidth)
                {
                    zoneBounds.setWidth(originalImageWidth);
                }
                if (zoneBounds.getHeight() > originalImageHeight)
                {
                    zoneBounds.setHeight(originalImageHeight);
                }
            }

            // Bounds are checked against the processing image size, while the clamping above used
            // the original image size.
            if (zoneBounds.getLeft() < 0 ||
				zoneBounds.getLeft() >= processingImageWidth ||
				zoneBounds.getRight() < 0 ||
				zoneBounds.getRight() > processingImageWidth ||
				zoneBounds.getTop() < 0 ||
				zoneBounds.getTop() >= processingImageHeight ||
				zoneBounds.getBottom() < 0 ||
				zoneBounds.getBottom() > processingImageHeight)
            {

                return;
            }

			long image = _ltocr.NewSdkImage();
            _ltocr.SdkImageSetWidth(image, rd.WorkImage.getWidth());
            _ltocr.SdkImageSetHeight(image, rd.WorkImage.getHeight());
            _ltocr.SdkImageSetBytesPerLine(image, rd.WorkImage.getBytesPerLine());
            _ltocr.SdkImageSetXResolution(image, rd.WorkImage.getXResolution());
            _ltocr.SdkImageSetYResolution(image, rd.WorkImage.getYResolution());

            ImageAccessData imageAccessData = new ImageAccessData();
            imageAccessData._bitmap = rd.WorkImage.getCurrentBitmapHandle();
            imageAccessData._lock = rd.WorkImageLock;
            _ltocr.SdkImageSetUserData(image, imageAccessData);


            _ltocr.PreProcInstanceSetImage(instance, image);


            checkSetImage(instance, image);

            ret = rd.CallbackHelper.startInstance(instance, zoneIndex);

            LeadRect rect = LeadRect.fromLTRB
                            ( 
                                (int)(zoneBounds.getLeft() * pageOcrImageScaleFactor) - rd.OffsetX,
                                (int)(zoneBounds.getTop() * pageOcrImageScaleFactor) - rd.OffsetY,
                                (int)(zoneBounds.getRight() * pageOcrImageScaleFactor) - rd.OffsetX,
                                (int)(zoneBounds.getBottom() * pageOcrImageScaleFactor) - rd.OffsetY
                            );
            _ltocr.SdkImageAccess(image);
            _ltocr.SdkImageGetUserData(image, imageAccessData);
            imageAccessUpdateRasterImage(rd.WorkImage, imageAccessData);
            _ltocr.PreProcInstanceEnableDoubleZoning(instance, true);
            _ltocr.PreProcInstanceEnableDiscardNoiseLikeCharacters(instance, false);
            _ltocr.PreProcInstanceEnableAutoSecondPass(instance, true);
            _ltocr.PreProcInstanceSetFlowTextNotTable(instance, zoneType != OcrZoneType.TABLE);
            _ltocr.PreProcInstanceEnablePreprocess(instance, false);
            _ltocr.PreProcInstanceSetRecognitionSpeed(instance, 2);
            _ltocr.PreProcInstanceSetCapsCaps(instance, false);
            _ltocr.PreProcInstanceSetFontAttributes(instance, false);
            
            sdk_zone zoneData = null;
            try
            {
                zoneData = page.getZones().get(zoneIndex).getData();
                ret = _ltocr.PreProcInstanceFindLinesPreprocessCheck(instance, rect,  (rd.Page.getZones().get(zoneIndex).getZoneType() == OcrZoneType.TABLE ? OcrZoneType.TABLE.getValue() : OcrZoneType.TEXT.getValue()), page.getZones().get(zoneIndex).getData(), !rd.PageOcrImage.isDotMatrix(), null, 0);
                if (ret == L_ERROR.SUCCESS.getValue())
                {
                    _ltocr.PreProcInstanceRecognize(instance, zoneData);
                }

            }
            finally
            {
                _ltocr.SdkImageRelease(image);
                if (rd.WorkImage != null)
                {
                	_ltocr.SdkImageGetUserData(image, imageAccessData);
                    imageAccessUpdateRasterImage(rd.WorkImage, imageAccessData);
                }
                _ltocr.DeleteSdkImage(image);
            }

            if (_ltocr.PreProcInstanceGetLastErrorCode(instance) != OCR_ERR_CODE.OCR_ERR_BAD_STATE.getValue())
            {
                ExceptionHelper.check(ErrorHelper.getTesseractLastError(instance));
            }

            long pageRes = 0;

            if (!rd.CallbackHelper.isCanceled())
            {
            	pageRes = _ltocr.PreProcInstancePageRes(instance);
                rd.ZoneCharacters = new OcrZoneCharacters(zoneIndex);

                rd.TotalRejectedCharacters = _ltocr.PreProcPageResRejectionCount(pageRes);
                // Words below confidence 50 are discarded, and no language is passed to the
                // character builder.
                PreProcCharacters characters = _ltocr.PreProcInstanceBuildCharacters(instance, true, 50, rd.OffsetX, rd.OffsetY);
                PagesHelper.buildOcrZoneCharacters(page, detectFontStyles,  characters._chars, characters._count, rd.ZoneCharacters, zoneIndex,  page.getZones().size(), false, null);
                rd.CallbackHelper.finishZone(zoneIndex);
            }
            else
            {
                // On cancellation pageRes is still 0, so the abort flag is raised when one is
                // present.
                if (pageRes != 0 && _ltocr.PreProcPageResCharacterCount(pageRes) == _ltocr.PreProcPageResRejectionCount(pageRes))
                {
                    rd.CallbackHelper.finishZone(zoneIndex);
                }
                else
                {
                    if (rd.Abort != null)
                    {
                        rd.Abort.setAbort(true);
                    }
                }
            }
        }
        finally
        {
            rd.CallbackHelper.stopInstance(instance, zoneIndex);
            _ltocr.PreProcInstanceClearInstanceBlobs(instance);
            _ltocr.PreProcInstanceFree(instance);
            _ltocr.DeletePreProcInstance(instance);
        }
    }

    /**
     * Averages word confidences over all zones into result. Each word is trimmed of leading and
     * trailing punctuation, never past one character, and a word of one character after trimming
     * is not counted. A word's confidence is its lowest character confidence: "(ab)" trims to
     * "ab", and with 80 and 60 it counts as 60. Words at 60 and 90 average to 75.
     */
    private void calculateDetectLanguageResult(ArrayList<OcrZoneCharacters> zones, DetectLanguageResult result, String language)
    {
        int sumConfidence = 0;
        result.NumberOfWords = 0;

        for (int zoneIndex = 0; zoneIndex < zones.size(); zoneIndex++)
        {
            OcrZoneCharacters zoneCharacters = zones.get(zoneIndex);

    	    int curIndex;
    	    int indexFrom;
    	    int indexTo;

            Collection<OcrWord> zoneWordsCol = zoneCharacters.getWords();
            if (zoneWordsCol.isEmpty())
               continue;

            ArrayList<OcrWord> zoneWords = new ArrayList<OcrWord>(zoneWordsCol);

            for (curIndex=0; curIndex<zoneWords.size(); curIndex++)
            {
                OcrWord word = zoneWords.get(curIndex);

                indexFrom = word.getFirstCharacterIndex();
                indexTo = word.getLastCharacterIndex();
                // Trailing punctuation is trimmed first, then leading, each loop stopping when the
                // two indices meet.
                while ((StringHelper.isPunctuation(zoneCharacters.get(indexTo).getCode())) && 
						indexTo > indexFrom)
                        indexTo--;

                while ((StringHelper.isPunctuation(zoneCharacters.get(indexFrom).getCode())) && 
						indexFrom < indexTo)
                        indexFrom++;

                if (indexTo != indexFrom)
                {
                    int wordConfidence = 1000;
                    for (int charIndex = indexFrom; charIndex <= indexTo; charIndex++)
                    {
                        if (zoneCharacters.get(charIndex).getConfidence() < wordConfidence)
                            wordConfidence = zoneCharacters.get(charIndex).getConfidence();
                    }
                    sumConfidence += wordConfidence;
                    result.NumberOfWords += 1;
                }
            }
        }

        // With no counted words, both confidences are set to 0 and no division takes place.
        if (result.NumberOfWords == 0)
        {
            result.RecognitionConfidence = 0;
            result.Confidence = 0;
        }
        else
        {
            result.RecognitionConfidence = sumConfidence / result.NumberOfWords;
            result.Confidence = result.RecognitionConfidence;
        }
    }


    // Comparator for LineWords by their Value.

    class MySortFunction implements Comparator<LineWords>
    {
        // Returns 0 when both values are equal, otherwise 1 or -1
        @Override
        public int compare(LineWords x, LineWords y)
        {
            // Compare the elements
            if (x.Value == y.Value) 
            	return 0;

            // Equal values have already returned 0. Ascending order returns 1 when x is larger;
            // otherwise the larger value comes first. With values 3 and 5 and _sortAscending
            // false, compare(3, 5) returns 1, so 5 sorts before 3.
            if (_sortAscending)
        	{
                if (x.Value > y.Value) 
                	return 1;
                return -1;
            }

            if (y.Value > x.Value) 
            	return 1;

            return -1;

        }

    }


    private void finishRecognize(Object state)
    {}
    


    /**
     * Tries each language in order and returns the first whose confidence is above 85, without
     * trying the rest. Otherwise it returns the highest scorer, the earliest on ties, or -1 if
     * that score is below minimumConfidence. Scores of en 60, de 72 and fr 40 give 1 with a
     * minimum of 70, and -1 with 75.
     */
    private int detectZoneLanguage(Object state, String[] languages, int minimumConfidence)
    {
        int[] confidences = new int[languages.length];
        int minimumConfidenceToStop = 85;
        DetectLanguageResult[] results = new DetectLanguageResult[languages.length];
        int numberOfLanguages = languages.length;


        for (int i = 0; i < numberOfLanguages; i++)
        {
            results[i] = new DetectLanguageResult();

            // Each trial runs a full recognition of the zone with its own instance, on the calling
            // thread.
            doDetectZoneLanguage(state, languages[i], results[i]);


            confidences[i] = results[i].Confidence;

            if (results[i].Confidence > minimumConfidenceToStop)
            {
                return i;
            }
        }

        int maxConfidenceIndex = 0;

        for (int i = 1; i < languages.length; i++)
        {
            if (results[i].Confidence > results[maxConfidenceIndex].Confidence)
            {
                maxConfidenceIndex = i;
            }
        }

        if (results[maxConfidenceIndex].Confidence < minimumConfidence)
        {
            maxConfidenceIndex = -1;
        }


        return maxConfidenceIndex;
    }

    /**
     * Reads the zone of state once with language and scores it into result through
     * calculateDetectZoneLanguageResult. It mirrors doDetectLanguage, but passes no zone data to
     * line finding and recognition. It also clones the bounds, so clamping leaves the zone
     * unchanged, and keeps no characters on the page.
     */
    private void doDetectZoneLanguage(Object state, String language, DetectLanguageResult result)
    {
		RecognitionData rd = (RecognitionData)state;
		OcrEngine ocrEngine = this._owner.getOwner().getMyEngine();
        OcrSettingManager settingManager = this._owner.getOwner().getMyEngine().getSettingManager();

        if (rd.Abort != null && rd.Abort.getAbort())
        {
            return;
        }

        int zoneIndex = rd.ZoneIndex;

		OcrPage page = rd.Page;

		OcrZone ocrZone = page.getZones().get(zoneIndex);

        OcrZoneType zoneType = ocrZone.getZoneType();

        if (zoneType == OcrZoneType.GRAPHIC)
        {
            return;
        }

		OcrZoneCollection ocrZones = page.getZones();

        int detectFontStyles = settingManager.getEnumValue("Recognition.Fonts.DetectFontStyles");


        sdk_fill_method method = sdk_fill_method.SDK_FILL_METHOD_DEFAULT;
        long instance = ocrEngine.createInstance(false, method, language);

        boolean cropZoneImage = true;
        int ret;
        
        try
        {
        	ExceptionHelper.check(ErrorHelper.getTesseractLastError(instance));

        	LeadRect zoneBounds = ocrZones.getLeadZones().get(zoneIndex).getBounds().clone();
            OcrPageImage pageOcrImage = rd.PageOcrImage;
            int originalImageWidth = pageOcrImage.getOriginalImage().getImageWidth();
            int originalImageHeight = pageOcrImage.getOriginalImage().getImageHeight();
            double pageOcrImageScaleFactor = pageOcrImage.getScale() / pageOcrImage.getDownScale();

            int processingImageWidth = pageOcrImage.getProcessingImage().getWidth();
            int processingImageHeight = pageOcrImage.getProcessingImage().getHeight();
            cropZoneImage = rd.CropZoneImage;

            if (cropZoneImage)
            {
                if (zoneBounds.getX() < 0)
                {
                    zoneBounds.setX(0);
                }
                if (zoneBounds.getY() < 0)
                {
                    zoneBounds.setY(0);
                }
                if (zoneBounds.getWidth() > originalImageWidth)
                {
                    zoneBounds.setWidth(originalImageWidth);
                }
                if (zoneBounds.getHeight() > originalImageHeight)
                {
                    zoneBounds.setHeight(originalImageHeight);
                }
            }

            if (zoneBounds.getLeft() < 0 || zoneBounds.getLeft() >= processingImageWidth ||
                zoneBounds.getRight() < 0 || zoneBounds.getRight() > processingImageWidth ||
                zoneBounds.getTop() < 0 || zoneBounds.getTop() >= processingImageHeight ||
                zoneBounds.getBottom() < 0 || zoneBounds.getBottom() > processingImageHeight)
            {

                return;
            }

			long image = _ltocr.NewSdkImage();
            _ltocr.SdkImageSetWidth(image, rd.WorkImage.getWidth());
            _ltocr.SdkImageSetHeight(image, rd.WorkImage.getHeight());
            _ltocr.SdkImageSetBytesPerLine(image, rd.WorkImage.getBytesPerLine());
            _ltocr.SdkImageSetXResolution(image, rd.WorkImage.getXResolution());
            _ltocr.SdkImageSetYResolution(image, rd.WorkImage.getYResolution());

            ImageAccessData imageAccessData = new ImageAccessData();
            imageAccessData._bitmap = rd.WorkImage.getCurrentBitmapHandle();
            imageAccessData._lock = rd.WorkImageLock;
            _ltocr.SdkImageSetUserData(image, imageAccessData);


            _ltocr.PreProcInstanceSetImage(instance, image);


            checkSetImage(instance, image);

            ret = rd.CallbackHelper.startInstance(instance, zoneIndex);

            LeadRect rect = LeadRect.fromLTRB
                            ( 
                                (int)(zoneBounds.getLeft() * pageOcrImageScaleFactor) - rd.OffsetX,
                                (int)(zoneBounds.getTop() * pageOcrImageScaleFactor) - rd.OffsetY,
                                (int)(zoneBounds.getRight() * pageOcrImageScaleFactor) - rd.OffsetX,
                                (int)(zoneBounds.getBottom() * pageOcrImageScaleFactor) - rd.OffsetY
                            );
            _ltocr.SdkImageAccess(image);
            _ltocr.SdkImageGetUserData(image, imageAccessData);
            imageAccessUpdateRasterImage(rd.WorkImage, imageAccessData);

            _ltocr.PreProcInstanceEnableDoubleZoning(instance, true);
            _ltocr.PreProcInstanceEnableDiscardNoiseLikeCharacters(instance, false);
            _ltocr.PreProcInstanceEnableAutoSecondPass(instance, true);
            _ltocr.PreProcInstanceSetFlowTextNotTable(instance, zoneType != OcrZoneType.TABLE);
            _ltocr.PreProcInstanceEnablePreprocess(instance, false);
            _ltocr.PreProcInstanceSetRecognitionSpeed(instance, 2);
            _ltocr.PreProcInstanceSetCapsCaps(instance, false);
            _ltocr.PreProcInstanceSetFontAttributes(instance, false);
            try
            {
                ret = _ltocr.PreProcInstanceFindLinesPreprocessCheck(instance, rect,  (ocrZone.getZoneType() == OcrZoneType.TABLE ? OcrZoneType.TABLE.getValue() : OcrZoneType.TEXT.getValue()), null, !rd.PageOcrImage.isDotMatrix(), null, 0);
                if (ret == L_ERROR.SUCCESS.getValue())
                {
                    _ltocr.PreProcInstanceRecognize(instance,  null);
                }

            }
            finally
            {
                _ltocr.SdkImageRelease(image);
                if (rd.WorkImage != null)
                {
                	_ltocr.SdkImageGetUserData(image, imageAccessData);
                    imageAccessUpdateRasterImage(rd.WorkImage, imageAccessData);
                }
                _ltocr.DeleteSdkImage(image);
            }

            if (_ltocr.PreProcInstanceGetLastErrorCode(instance) != OCR_ERR_CODE.OCR_ERR_BAD_STATE.getValue())
            {
                ExceptionHelper.check(ErrorHelper.getTesseractLastError(instance));
            }

            long pageRes = 0;

            if (!rd.CallbackHelper.isCanceled())
            {
                pageRes = _ltocr.PreProcInstancePageRes(instance);

                OcrZoneCharacters zoneCharacters = new OcrZoneCharacters(zoneIndex);

                {

                    PreProcCharacters characters = _ltocr.PreProcInstanceBuildCharacters(instance, true, 50, rd.OffsetX, rd.OffsetY);
                    PagesHelper.buildOcrZoneCharacters(page, detectFontStyles,  characters._chars, characters._count, zoneCharacters, zoneIndex, page.getZones().size(), false, language);
                }

                calculateDetectZoneLanguageResult(zoneCharacters, result, language);
            }
            else
            {
                // On cancellation pageRes is still 0, so the abort flag is raised when one is
                // present, and result is not filled.
                if (pageRes != 0 && _ltocr.PreProcPageResCharacterCount(pageRes) == _ltocr.PreProcPageResRejectionCount(pageRes))
                {
                    // All characters were rejected, nothing to do
                }
                else
                {
                    if (rd.Abort != null)
                    {
                        rd.Abort.setAbort(true);
                    }
                }
            }


        }
        finally
        {
            rd.CallbackHelper.stopInstance(instance, zoneIndex);
            _ltocr.PreProcInstanceClearInstanceBlobs(instance);
            _ltocr.PreProcInstanceFree(instance);
            _ltocr.DeletePreProcInstance(instance);
        }

    }

    /**
     * Uses the same trimming and lowest-character confidence as calculateDetectLanguageResult, for
     * one zone. Trimmed words of four or more characters are also looked up with
     * PagesHelper.getSuggestions, where a null list counts as a correct word. The result fields
     * take only the averaged confidence.
     */
    private void calculateDetectZoneLanguageResult(OcrZoneCharacters zoneCharacters, DetectLanguageResult result, String language)
    {
        
        int sumConfidence = 0;
        int countCorrectDictionary = 0;
        int countDictionary = 0;
      
       char[] ignorWordsOf = { (char)0x030, (char)0x031, (char)0x032, (char)0x033, (char)0x034, (char)0x035, (char)0x036, (char)0x037, (char)0x038, (char)0x039, //0 1 2 3 4 5 6 7 8 9
                            (char)0x000040, (char)0x00005C,(char)0x00002F, (char)0x00003B, (char)0x00003A,//@   \   /   ; :
                            (char)0x00002A, (char)0x000026, (char)0x000025, (char)0x000024, (char)0x000023,//*   &   %   $ #
                            (char)0x000021, (char)0x00007E, (char)0x00002B, (char)0x00003D,               //!   ~   +   =
                            (char)0x000028, (char)0x000029, (char)0x00007B, (char)0x00007D, (char)0x00005B,//()  {}  [
                            (char)0x00005D, (char)0x00007C, (char)0x00003F,(char)0x00003C, (char)0x00003E,
                            (char)0x000022, (char)0x00002D, (char)0x00005F, (char)0x000027};

        result.NumberOfWords = 0;
        List<OcrWord> zoneWords = zoneCharacters.getWords();

        // A null word list leaves NumberOfWords at 0 and the confidences as they were.
        if(zoneWords == null)
            return;

        int indexFrom, indexTo;
        int charIndex;
        int saveFirst;
        int wordConfidence;
        int charConfidence;

        

        for (OcrWord word:zoneWords)
        {
            indexFrom = word.getFirstCharacterIndex();
            indexTo = word.getLastCharacterIndex();
            saveFirst = indexFrom;
            while ((StringHelper.isPunctuation(zoneCharacters.get(indexTo).getCode())) && (indexTo > indexFrom))
                    indexTo--;

            while ((StringHelper.isPunctuation(zoneCharacters.get(indexFrom).getCode())) && (indexFrom < indexTo))
                    indexFrom++;

            if (indexTo != indexFrom)
            {
                wordConfidence = 1000;
                for (charIndex = indexFrom; charIndex <= indexTo ; charIndex++)
                {
                    charConfidence = zoneCharacters.get(charIndex).getConfidence();
                    if (charConfidence < wordConfidence)
                        wordConfidence = charConfidence;
                }
                sumConfidence += wordConfidence;
                result.NumberOfWords += 1;

                // Only words of more than three characters are checked against the dictionary
                if (indexTo - indexFrom < 3)
                 continue;
            
                // The trimmed indices are relative to the zone, so subtracting the word's first
                // index gives positions in the word's text. A word at 10 to 15 reading "(word)"
                // trims to 11 to 14 and yields substring(1, 5), which is "word".
                String valueToCheck = word.getValue().substring(indexFrom - saveFirst, indexTo - saveFirst + 1);
                countDictionary += 1;

				if(valueToCheck.indexOf(ignorWordsOf[0])!=-1)
				 continue;
          
                                
                {
                     ArrayList<String> suggestions = PagesHelper.getSuggestions(valueToCheck, language);
                     if (suggestions == null)
                         countCorrectDictionary += 1;
                }

            }
        }

        if (result.NumberOfWords == 0)
        {
            result.RecognitionConfidence = 0;
            result.Confidence = 0;
        }
        else
        {
            result.RecognitionConfidence = (sumConfidence / result.NumberOfWords);
            result.Confidence = (sumConfidence / result.NumberOfWords);
        }
    }
    
}
