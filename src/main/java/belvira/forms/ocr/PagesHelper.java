/*
 * Turns raster pages into OCR page images and adjusts the characters read from them.
 * createEnginePage selects a page, keeps or clones it, and builds a 1-bit processing copy through
 * createProcessingImage. That copy may be down-scaled or up-scaled, and the scale factors,
 * resolution scale and axis swap are stored in the OcrPageImage. buildOcrZoneCharacters later maps
 * engine character records back into original-image coordinates with those factors, and
 * findCharacterPositionFontAttributes sets position and style flags from the engine bits and from
 * the geometry of the line. The post-recognition passes then edit an OcrZoneCharacters list in
 * place: dictionary correction, numeric filtering, MICR cleanup, and underline and strikeout
 * marking. Because list entries are inserted and removed while words are walked, a one-element int
 * array carries the running index shift between calls.
 */
package belvira.forms.ocr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import belvira.ArgumentOutOfRangeException;
import belvira.L_ERROR;
import belvira.LeadPoint;
import belvira.LeadRect;
import belvira.RasterByteOrder;
import belvira.RasterColor;
import belvira.RasterDitheringMethod;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.RasterMemoryFlags;
import belvira.RasterSizeFlags;
import belvira.RasterViewPerspective;
import belvira.imageprocessing.ColorResolutionCommand;
import belvira.imageprocessing.ColorResolutionCommandMode;
import belvira.imageprocessing.ColorResolutionCommandPaletteFlags;
import belvira.imageprocessing.FillCommand;
import belvira.imageprocessing.SizeCommand;
import belvira.imageprocessing.color.DynamicBinaryCommand;
import belvira.imageprocessing.color.IntensityDetectCommand;
import belvira.imageprocessing.color.IntensityDetectCommandFlags;
import belvira.imageprocessing.core.AutoDocumentBinarizationCommand;
import belvira.imageprocessing.core.GetBackgroundColorCommand;
import belvira.imageprocessing.core.LeadZone;
import belvira.imageprocessing.effects.CombineCommand;
import belvira.imageprocessing.effects.CombineCommandFlags;
import belvira.ltkrn;

/**
 * Holds static helpers except underlineStrikeoutText, which has no static modifier and so must be
 * called on a PagesHelper instance.
 */
class PagesHelper {
	
	/**
	 * One native-layer instance shared by every call. Among the methods here, only
	 * copyOriginalImage uses it, for direct bitmap handle work.
	 */
	private static ltkrn _ltkrn = new ltkrn();

	/**
	 * Makes a separate bitmap with the same width, height, bit depth, byte order and view
	 * perspective as the image's current bitmap. The pixels are copied one row at a time: each row
	 * is read, run through ConvertBufferExt with the same depth and order on both sides, and
	 * written into the new bitmap. Progress is reported per row, and a cancel ends the row loop
	 * early. The result is wrapped as a RasterImage only when every native step returned SUCCESS
	 * and the progress callback raised nothing. Otherwise the new handle is freed and null is
	 * returned.
	 */
	static RasterImage copyOriginalImage(RasterImage image, ProgressCallbackHelper callbackHelper, boolean useDisk) {
		byte[][] buffer =  null;
		RasterColor[] inPalette = null ;

		// The memory type is CONVENTIONAL by default; useDisk replaces it with the flag value 128,
		// which is passed straight to CreateBitmap.
		int type = RasterMemoryFlags.CONVENTIONAL.getValue();
		if (useDisk)
			type = 128;

		int nResult = L_ERROR.SUCCESS.getValue();
		Exception error = null;
		
		long bmap = image.getCurrentBitmapHandle();

		
		int imgWidth =_ltkrn.BITMAPHANDLE_getWidth(bmap);
		int imgHeight =_ltkrn.BITMAPHANDLE_getHeight(bmap);
		// A resolution of zero is replaced by 150 on that axis alone, so a source reporting 0 by
		// 300 gets a copy at 150 by 300.
		int imgResolutionX =_ltkrn.BITMAPHANDLE_getXResolution(bmap)  != 0 ? _ltkrn.BITMAPHANDLE_getXResolution(bmap)  : 150;
		int imgResolutionY =  _ltkrn.BITMAPHANDLE_getYResolution(bmap) != 0 ? _ltkrn.BITMAPHANDLE_getYResolution(bmap) : 150;
		int imgBitsPerPixel = _ltkrn.BITMAPHANDLE_getBitsPerPixel(bmap);
		int imgBytesPerLine = _ltkrn.BITMAPHANDLE_getBytesPerLine(bmap);



		RasterColor[] outPalette = null;

		if (_ltkrn.BITMAPHANDLE_getPalette(bmap) != null) {
			inPalette = _ltkrn.BITMAPHANDLE_getPalette(bmap);
			}

		// Images of 8 bits or fewer get a palette made of cloned RasterColor entries, so the copy
		// does not share colour objects with the source. Deeper images are created without a
		// palette.
		if (imgBitsPerPixel <= 8) {
			outPalette = new RasterColor[inPalette.length];
			for (int i = 0; i < inPalette.length; i++) outPalette[i] = inPalette[i].clone();
		} else {
			outPalette = null;
		}

		// One row array per scan line; each entry is allocated inside the loop just before its row
		// is read.
		buffer = new byte[imgHeight][];

		
		// The handle is allocated before any step can fail, so every exit path below must either
		// wrap it or free it.
		long newBitmapHandle = _ltkrn.AllocBitmapHandle();

		// Each later step runs only while nResult is still SUCCESS, so the first failing native
		// call stops everything that follows, and its code is the one finally handed to
		// checkErrorCode.
		if (nResult == L_ERROR.SUCCESS.getValue()) {

			nResult = _ltkrn.CreateBitmap(newBitmapHandle, _ltkrn.BITMAPHANDLE_getSizeOf(), type, imgWidth, imgHeight, imgBitsPerPixel, _ltkrn.BITMAPHANDLE_getOrder(bmap), outPalette, _ltkrn.BITMAPHANDLE_getViewPerspective(bmap), null, 0L);
		}

		if (nResult == L_ERROR.SUCCESS.getValue()) {

			_ltkrn.BITMAPHANDLE_setXResolution(newBitmapHandle, imgResolutionX);
			_ltkrn.BITMAPHANDLE_setYResolution(newBitmapHandle, imgResolutionY);

			// Both bitmaps are opened for row access here. The matching ReleaseBitmap calls after
			// the loop run only when this block succeeded.
			nResult = _ltkrn.AccessBitmap(bmap);

			if (nResult == L_ERROR.SUCCESS.getValue()) {
				nResult = _ltkrn.AccessBitmap(newBitmapHandle);
			}
		}

		if (nResult == L_ERROR.SUCCESS.getValue()) {

			// The loop stops at the source height, at a cancel, or at the first failed row,
			// whichever comes first. A failed row keeps its code in nResult.
			for (int y = 0; (y < _ltkrn.BITMAPHANDLE_getHeight(bmap)) && !callbackHelper.isCanceled() && nResult == L_ERROR.SUCCESS.getValue(); ++y) {

				buffer[y] = new byte[imgBytesPerLine];

				// The row calls return a byte count, not a status: a positive count counts as
				// success, and after PutBitmapRow it is turned back into SUCCESS so the loop
				// condition keeps passing.
				nResult = (int) _ltkrn.GetBitmapRow(bmap,  buffer[y], 0,  y,  _ltkrn.BITMAPHANDLE_getBytesPerLine(bmap));
				if (nResult > 0) {
					// Source and target depth and order are the same, so this call mainly moves
					// the row from the input palette to the cloned output palette, using the
					// source's low and high bit settings.
					nResult = _ltkrn.ConvertBufferExt(buffer[y], _ltkrn.BITMAPHANDLE_getWidth(bmap), _ltkrn.BITMAPHANDLE_getBitsPerPixel(bmap),imgBitsPerPixel, _ltkrn.BITMAPHANDLE_getOrder(bmap), _ltkrn.BITMAPHANDLE_getOrder(bmap),  inPalette, outPalette, 0, _ltkrn.BITMAPHANDLE_getLowBit(bmap), _ltkrn.BITMAPHANDLE_getHighBit(bmap));

					if (nResult == L_ERROR.SUCCESS.getValue()) {
						nResult = (int) _ltkrn.PutBitmapRow(newBitmapHandle,  buffer[y], 0, y,  _ltkrn.BITMAPHANDLE_getBytesPerLine(newBitmapHandle));
						if (nResult > 0) {
							nResult = L_ERROR.SUCCESS.getValue();
						}
					}
				}
				// An exception from progress reporting is stored rather than rethrown, and the
				// loop goes on copying rows. The stored error later makes the method discard the
				// copy.
				try {
					callbackHelper.advanceManualOperation(y);
				} catch (Exception ex) {
					error = ex;
				}
			}

			// A failure in the loop is kept; otherwise the result of the releases decides whether
			// the copy is wrapped or freed.
			int releaseResult = _ltkrn.ReleaseBitmap(newBitmapHandle);
			nResult = nResult == L_ERROR.SUCCESS.getValue() ? releaseResult : nResult;
			releaseResult = _ltkrn.ReleaseBitmap(bmap);
			nResult = nResult == L_ERROR.SUCCESS.getValue() ? releaseResult : nResult;
		}

		RasterImage finalImage = null;
		// Both conditions are needed. A progress error with a SUCCESS result leaves finalImage
		// null, and the handle is then freed only if its allocated flag is set.
		if (nResult == L_ERROR.SUCCESS.getValue() && error == null)
			finalImage = RasterImage.createFromBitmapHandle(newBitmapHandle);
		if (nResult != L_ERROR.SUCCESS.getValue() || (error != null && _ltkrn.BITMAPHANDLE_getFlagsAllocated(newBitmapHandle)))
			_ltkrn.FreeBitmap(newBitmapHandle);

		RasterException.checkErrorCode(nResult);
		return finalImage;
	}
	
	/**
	 * Builds the black-and-white image that recognition reads, without changing the source. The
	 * source is cloned, turned to TOP_LEFT, resized and binarized, then converted to 1 bit per
	 * pixel. scale and flipXY are one-element arrays used as out parameters: scale[0] gets the
	 * up-scale factor applied here, and flipXY[0] records whether the perspective change swapped
	 * width and height.
	 */
	private static RasterImage createProcessingImage(RasterImage image, BinarizationMethod bwMethod, int threshold, boolean mobileImage, double downScale, double[] scale, boolean[] flipXY, ProgressCallbackHelper callbackHelper) {
		RasterImage finalImage = image.clone();
		if (finalImage.getViewPerspective() != RasterViewPerspective.TOP_LEFT) {
			finalImage.changeViewPerspective(RasterViewPerspective.TOP_LEFT);
		}

		// A width that differs after the perspective change means the axes were swapped. A 1000 by
		// 1400 source that comes back 1400 wide sets flipXY[0] to true.
		if (finalImage.getWidth() != image.getWidth()) {
			flipXY[0] = true;
		} else {
			flipXY[0] = false;
			}

		// Down-scaling rounds to the nearest pixel: 4201 wide with downScale 2 gives (int)(2100.5
		// + 0.5) = 2101. Images of 4 bits or fewer are resized without the BICUBIC flag, while
		// deeper ones use it.
		if (downScale != 1) {
			SizeCommand sizeCommand = new SizeCommand();
			sizeCommand.setWidth((int)(finalImage.getWidth() / downScale + 0.5));
			sizeCommand.setHeight((int)(finalImage.getHeight() / downScale + 0.5));
			if (finalImage.getBitsPerPixel() <= 4) {
				sizeCommand.setFlags( RasterSizeFlags.NONE);
			} else {
				sizeCommand.setFlags(RasterSizeFlags.BICUBIC);
			}
			sizeCommand.run(finalImage);
		}

		// Upscale low resolution color/gray images to bring out more detail
		scale[0] = 1.0;
		// Up-scaling is only considered for non-mobile images that are not already 1-bit, have at
		// least one axis under 300 dpi, and are under 4000 pixels on both sides.
		if (!mobileImage && finalImage.getBitsPerPixel() != 1 && (finalImage.getXResolution() < 300 || finalImage.getYResolution() < 300) && finalImage.getWidth() < 4000 && finalImage.getHeight() < 4000) {
			int minRes = Math.min(finalImage.getXResolution(), finalImage.getYResolution());
			// The lower resolution picks the factor: above 250 keeps 1.0, from 176 to 250 gives
			// 1.5, and 175 or below gives 2.0. For example, 200 dpi gives 200 - 150 = 50 > 25, so
			// 1.5, and 150 dpi gives 2.0.
			if (minRes - 200 > 50.0) {
				scale[0] = 1.0;
			} else if (minRes - 150 > 25.0) {
				scale[0] = 1.5;
			} else {
				scale[0] = 2.0;
			}
		}

		// Up-scaled sizes are truncated, not rounded, so a 1001-pixel width at 1.5 becomes 1501.
		// The same depth rule as for down-scaling picks the resize flags.
		if (scale[0] != 1) {
			SizeCommand sizeCommand = new SizeCommand();
			sizeCommand.setWidth((int)(finalImage.getWidth() * scale[0]));
			sizeCommand.setHeight( (int)(finalImage.getHeight() * scale[0]));
			if (finalImage.getBitsPerPixel() <= 4) {
				sizeCommand.setFlags(RasterSizeFlags.NONE);
			} else {
				sizeCommand.setFlags(RasterSizeFlags.BICUBIC);
			}
			sizeCommand.run(finalImage);
		}

		// The binarization method comes from settings. DYNAMIC uses a 7-pixel window with local
		// contrast 50. USER runs intensity detection over the range from threshold up to 255, with
		// white as the in colour and black as the out colour. Any other value runs the automatic
		// document binarization.
		if (bwMethod == BinarizationMethod.DYNAMIC) {
			DynamicBinaryCommand  dynamicCommand = new DynamicBinaryCommand();
			dynamicCommand.setDimension(7);
			dynamicCommand.setLocalContrast(50);
			dynamicCommand.run(finalImage);
		} else if (bwMethod == BinarizationMethod.USER) {
			IntensityDetectCommand  intensityCmd = new IntensityDetectCommand();
			intensityCmd.setLowThreshold(threshold);
			intensityCmd.setHighThreshold(255);
			intensityCmd.setInColor(new RasterColor(255, 255, 255));
			intensityCmd.setOutColor(new RasterColor(0, 0, 0));
			intensityCmd.setChannel(IntensityDetectCommandFlags.MASTER.getValue());
			intensityCmd.run(finalImage);
		} else {
			AutoDocumentBinarizationCommand command = new AutoDocumentBinarizationCommand();
			command.run(finalImage);
		}

		// Whatever branch ran above, the image leaves this method as 1 bit per pixel with palette
		// entry 0 black and entry 1 white, converted in place without dithering.
		RasterColor[] blackOnWhiteRgb = {new RasterColor(0, 0, 0), new RasterColor(255, 255, 255)};
		ColorResolutionCommand colorCmd = new ColorResolutionCommand();
		colorCmd.setMode(ColorResolutionCommandMode.IN_PLACE);
		colorCmd.setBitsPerPixel(1);
		colorCmd.setOrder( RasterByteOrder.RGB);
		colorCmd.setDitheringMethod(RasterDitheringMethod.NONE);
		colorCmd.setPaletteFlags(ColorResolutionCommandPaletteFlags.USE_PALETTE.getValue());
		colorCmd.setPalette(blackOnWhiteRgb);
		colorCmd.run(finalImage);
		

		return finalImage;
	}

	/**
	 * Prepares one page of inputImage for recognition and returns null when the operation is
	 * cancelled. Events on inputImage are turned off and its page is switched for the duration;
	 * the finally block restores both. A shared single-page image, or otherwise a clone, becomes
	 * the original image of the result, and the clone is disposed when no OcrPageImage was built.
	 * Zero width or height throws before any of this state needs cleanup by finally.
	 */
	static OcrPageImage createEnginePage(OcrEngine engine, RasterImage inputImage, int imagePageNumber, ProgressCallbackHelper callbackHelper, boolean isDotMatrix, double inDownScale, boolean shareOriginalImage) {
		assert (callbackHelper != null);

		int savePageNumber = inputImage.getPage();
		inputImage.disableEvents();
		inputImage.setPage(imagePageNumber);

		// This check runs before the try block, so the page and events are restored by hand here
		// before either exception is thrown. Width is reported first when both sides are empty.
		if (inputImage.getWidth() < 1 || inputImage.getHeight() < 1) {
			inputImage.enableEvents();
			inputImage.setPage(savePageNumber);

			if (inputImage.getWidth() < 1) {
				throw new ArgumentOutOfRangeException("image width", inputImage.getWidth(), "Must have at least 1 pixel width and height");
			}

			throw new ArgumentOutOfRangeException("image height", inputImage.getHeight(), "Must have at least 1 pixel width and height");
		}

		OcrSettingManager settingManager = engine.getSettingManager();

		RasterImage image = null;
		// The caller's image is used directly only when sharing is requested and it has one page;
		// any other case works on a clone, which this method owns until it is handed to
		// OcrPageImage.
		if (shareOriginalImage && inputImage.getPageCount() == 1) {
			image = inputImage;
		} else {
			image = inputImage.clone();
		}

		OcrPageImage ocrImage = null;

		// Progress runs as one page containing one manual operation sized to the image height. The
		// matching end calls are made only when not cancelled.
		callbackHelper.beginPage();
		try {
			if (!callbackHelper.isCanceled()) {
				RasterImage original = image;

				callbackHelper.beginManualOperation(OcrProgressOperation.PROCESS_IMAGE, 0, image.getHeight());
				// Preprocessing behaviour is read from the engine's setting manager under these
				// fixed key names on every call, so a change to the settings affects the next page
				// prepared.
				int threshold = settingManager.getIntegerValue("Recognition.Preprocess.BlackWhiteImageConversionThreshold");
				 BinarizationMethod bwMethod = BinarizationMethod.forValue(engine.getSettingManager().getEnumValue("Recognition.Preprocess.BlackWhiteImageConversionMethod"));
				boolean mobileImage = settingManager.getBooleanValue("Recognition.Preprocess.MobileImagePreprocess");
				boolean downSampleLargeImage = settingManager.getBooleanValue("Recognition.Preprocess.DownSampleLargeImage");

				double[] scale = new double[1];
				scale[0] = 1.0;
				boolean[] flipXY = new boolean[1];
				flipXY[0] = false;
				double downScale = inDownScale;
				
				// Automatic down-sampling happens only when the setting is on, the image is not a
				// mobile image, the caller passed 1, and the shorter side is at least 4000 pixels.
				// A 4000 by 5000 page gets downScale 2, while a 3999 by 6000 page keeps 1.
				int maxDownScaleRecog = 4000;
				if (downSampleLargeImage && !mobileImage && downScale == 1 && Math.min(image.getWidth(), image.getHeight()) >= maxDownScaleRecog) {
					downScale = 2.0;
				}

				// The processing image is always a new image. It has to be disposed on the cancel
				// path, because only a built OcrPageImage takes it over.
				RasterImage processing = createProcessingImage(image, bwMethod, threshold, mobileImage, downScale, scale, flipXY, callbackHelper);

				if (!callbackHelper.isCanceled()) {
					callbackHelper.endManualOperation();
					callbackHelper.endPage();
				}

				
				double resolutionScale = 1.0;

				if (!callbackHelper.isCanceled()) {
					// original and image are the same object here, so the first call sets the
					// format on itself. The processing image gets the same original format.
					original.setOriginalFormat(image.getOriginalFormat());
					processing.setOriginalFormat(image.getOriginalFormat());


					// && binds tighter than ||, so a resolution above 96 that is not a multiple of
					// 50 on either axis, such as 204 or 196, triggers this. Only the processing
					// image's resolution is set to 300; its pixels are not resized.
					// resolutionScale becomes 300 divided by the old Y resolution when that was
					// below 300 (196 gives about 1.53) and stays 1 otherwise.
					if (processing.getXResolution() > 96 && processing.getXResolution() % 50 != 0 || processing.getYResolution() > 96 && processing.getYResolution() % 50 != 0) {
						if (processing.getYResolution() < 300) {
							resolutionScale = 300.0 / processing.getYResolution();
						}
						processing.setXResolution(300);
						processing.setYResolution(300);

					}

					// The page image keeps the up-scale from createProcessingImage, the resolution
					// scale, the down-scale actually used and the axis swap.
					// buildOcrZoneCharacters and underlineStrikeoutText read these factors back to
					// map coordinates.
					ocrImage = new OcrPageImage(original, processing, scale[0], resolutionScale, isDotMatrix, downScale, shareOriginalImage, flipXY[0]);
					// Only images of 1 to 8 bits with a palette yield palette bytes; they are
					// boxed into a Byte array because setPalette takes that type.
					byte[] palette = rgbQuadToByteArray(original.getPalette(), original.getBitsPerPixel());
					if (palette != null) {
						Byte[] paletteBytes = new Byte[palette.length];
						for (int i = 0; i < palette.length; i++) paletteBytes[i] = palette[i];
						ocrImage.setPalette(paletteBytes);
					}
				} else {
					// When the cancel arrives after the processing image was built, it is freed
					// here; ocrImage stays null, so finally also disposes a cloned original.
					processing.dispose();
				}
			}
		}
		finally {
			// A non-null ocrImage owns the image, so the image is only disposed when no page image
			// exists and it is a clone rather than the caller's object.
			if (ocrImage == null && image != inputImage) {
				image.dispose();
			}
			if (inputImage.getPage() != savePageNumber) {
				inputImage.setPage(savePageNumber);
			}
			inputImage.enableEvents();
		}
		return ocrImage;
	}

	/**
	 * Flattens a palette into R, G, B byte triples for 2 to the power bitsPerPixel entries: 8 bits
	 * gives 256 entries and 768 bytes, and 1 bit gives 6 bytes. A null palette or a depth outside
	 * 1 to 8 returns null. The palette must hold at least that many entries.
	 */
	private static byte[] rgbQuadToByteArray(RasterColor[] palette, int bitsPerPixel) {
		if (palette == null || bitsPerPixel < 1 || bitsPerPixel > 8) {
			return null;
		}

		int colors = 1 << bitsPerPixel;
		byte[] bytes = new byte[colors * 3];

		int index = 0;
		for (int i = 0; i < colors; i++) {
			bytes[index++] = palette[i].getR();
			bytes[index++] = palette[i].getG();
			bytes[index++] = palette[i].getB();
		}
		return bytes;
	}

		/**
		 * Converts count engine character records into OcrCharacter entries appended to
		 * zoneCharacters, in record order. Bounds, baseline and font size are scaled back by
		 * downScale divided by scale. lineRect tracks the union of the current line so
		 * findCharacterPositionFontAttributes can detect a line break. The last character added
		 * gets end of zone, line and word flags, plus end of page when zoneIndex is the last zone.
		 */
		static void buildOcrZoneCharacters(OcrPage page, int detectFontStyles, PreProcCharacter[] characters, int count, OcrZoneCharacters zoneCharacters, int zoneIndex, int zonesCount, boolean findCharAttributes, String language) {
			// With no language given, each character is tagged with the engine's main language.
			if (language == null) {
				language = page.getOwner().getOwner().getMyEngine().getMainLanguage();
			}

			LeadRect lineRect = new LeadRect(0, 0,0,0);
			int lastCharacterWidth = 0;

			double scale =page.getPageOcrImage().getScale();
			// The ratio maps processing-image coordinates back to the original image. With
			// downScale 2 and scale 1 it is 2, and with downScale 1 and scale 2 it is 0.5.
			double ratioDownScaleToScale = page.getPageOcrImage().getDownScale() / scale;
			double resolutionScale = page.getPageOcrImage().getResolutionScale();

			for (int i = 0; i < count; i++) {
				PreProcCharacter ch = characters[i];

				lastCharacterWidth = ch._Bounds.getWidth();

				// Each field is truncated separately, so a character at left 101 with ratio 0.5
				// starts at 50.
				LeadRect charBoundsScaled = new LeadRect((int)(ch._Bounds.getLeft() * ratioDownScaleToScale), (int)(ch._Bounds.getTop() * ratioDownScaleToScale), (int)(ch._Bounds.getWidth() * ratioDownScaleToScale), (int)(ch._Bounds.getHeight() * ratioDownScaleToScale));

				OcrCharacter character = new OcrCharacter();

				// Character.toChars(...)[0] keeps the first UTF-16 unit of the engine code point
				// and of each of the two guesses.
				character.setCode(Character.toChars(ch._Code)[0]);
				character.setGuessCode2(Character.toChars(ch._Guess[0])[0]);
				character.setGuessCode3(Character.toChars(ch._Guess[1])[0]);
				character.setBounds(charBoundsScaled);
				// A base of zero stays zero. Otherwise the scaled base becomes an offset from the
				// scaled top, so a base of 120 with top 100 at ratio 1 gives 20.
				if (ch._Base == 0) {
					character.setBase(0);
				} else {
					character.setBase((int)(ch._Base * ratioDownScaleToScale - charBoundsScaled.getTop())); //Convert base to base-line
				}
				character.setConfidence(ch._Confidence);
				character.setLeadingSpaces(ch._LeadingSpaces);
				// A _Permuter value of 5 or more marks the word as certain.
				// postRecognitionOcrZoneCharacters_Dictionary can also set this flag later.
				character.setWordIsCertain( (ch._Permuter >= 5));
				character.setColor(new RasterColor(0, 0, 0));
				// Font size combines the resolution scale with the coordinate ratio and is
				// rounded. For example, 10 × 1.53 × 1 = 15.3 gives 15.
				character.setFontSize( (int)((ch._FontSize * resolutionScale * ratioDownScaleToScale) + 0.5));
				character.setLanguage1( language);
				character.setLanguage2(null);
				
				// In table zones the character gets the index of the first cell that fully
				// contains its scaled bounds. Characters outside every cell keep the default cell
				// index.
				if (page.getZones().get(zoneIndex).getZoneType() == OcrZoneType.TABLE) {
					OcrZoneCollection zones = page.getZones();
					if (zones.getLeadZones() != null && zones.getLeadZones().size() > 0 && zones.getLeadZones().size() > zoneIndex && zones.getLeadZones().get(zoneIndex)!= null && zones.getLeadZones().get(zoneIndex).getTableData() != null) {
						for (int k = 0; k < zones.getLeadZones().get(zoneIndex).getTableData().getCells().size(); k++) {
							if (zones.getLeadZones().get(zoneIndex).getTableData().getCells().get(k).containsRect(charBoundsScaled)) {
								character.setCellIndex(k);
								break;
							}
						}
					}
				}
				
				// The helper may set end-of-line and end-of-word flags on the character already
				// stored last. The lineRect update below reads those flags, so it must run after
				// this call.
				character = findCharacterPositionFontAttributes(zoneCharacters, character, lastCharacterWidth, lineRect, ch._FontStyle, detectFontStyles, ch._Position);

				// lineRect restarts from this character when the previous stored character ends a
				// line, or when no line has been started yet. Otherwise it grows to cover the
				// character.
				if (zoneCharacters != null && zoneCharacters.size() - 1 >= 0 && ((zoneCharacters.get(zoneCharacters.size() - 1).getPosition() & OcrCharacterPosition.END_OF_LINE.getValue()) ==OcrCharacterPosition.END_OF_LINE.getValue())) {
					lineRect = charBoundsScaled.clone();
				} else if (lineRect.isEmpty()) {
					lineRect = charBoundsScaled.clone();
				} else {
					lineRect.union(charBoundsScaled);
				}

				zoneCharacters.add(character);
				lastCharacterWidth = 0;
			}

			// The last character is forced to end its word, line and zone whatever the engine
			// reported, so a zone never ends in the middle of a word.
			if (zoneCharacters != null && zoneCharacters.size() - 1 >= 0) {
				OcrCharacter lastCharacter = zoneCharacters.get(zoneCharacters.size() - 1);

				lastCharacter.setPosition( lastCharacter.getPosition() | OcrCharacterPosition.END_OF_ZONE.getValue());
				lastCharacter.setPosition( lastCharacter.getPosition() | OcrCharacterPosition.END_OF_LINE.getValue());
				lastCharacter.setPosition( lastCharacter.getPosition() | OcrCharacterPosition.END_OF_WORD.getValue());
				if (zoneIndex == zonesCount - 1) {
					lastCharacter.setPosition( lastCharacter.getPosition() | OcrCharacterPosition.END_OF_PAGE.getValue());
				}

				zoneCharacters.set(zoneCharacters.size() - 1, lastCharacter);
			}
		}

		/**
		 * Makes line font sizes of one type agree with their average. For each line of that type
		 * that does not already equal the average, two candidate sizes compete. A candidate counts
		 * only if it is not -1 and its own difference is within a margin. The closer candidate
		 * replaces the size, snapping to the average when it lies within 1. When both candidates
		 * are equally close and valid, the average is used. Lines with no valid candidate keep
		 * their size. The method returns the average.
		 */
		@SuppressWarnings("unused")
		private static int refineLineFontSize(OcrPage page, int type, int[] lineType, double[] lineFontSize, int[] lineFontSize1, int[] lineFontSize2, int[] lineFontSize1Dif, int[] lineFontSize2Dif, int linesCount, int xres) {
			double sum = 0.0;
			double sumCount = 0.0;
			for (int lineIndex = 0; lineIndex < linesCount; lineIndex++) {
				if (lineType[lineIndex] == type) {
					sum += lineFontSize[lineIndex];
					sumCount += 1.0;
				}
			}
			// The average is rounded with +0.25, so 12.75 gives 13 while 12.7 gives 12.
			int nAverageFontSizeOfLines =  (int)(sum / sumCount + 0.25);

			// The margin scales the average by xres/72: an average of 12 at 300 gives 50.
			int nErrorMargin = nAverageFontSizeOfLines * xres / 72;

			for (int lineIndex = 0; lineIndex < linesCount; lineIndex++) {
				if (lineType[lineIndex] == type) {
					if (lineFontSize[lineIndex] == nAverageFontSizeOfLines) {
						continue;
					}
					int nAvgDif1Q;
					// An invalid candidate gets distance 1000, so it loses to any valid one; if
					// both are invalid the final tie branch skips the line.
					if (lineFontSize1[lineIndex] != -1 && lineFontSize1Dif[lineIndex] <= nErrorMargin) {
						nAvgDif1Q = Math.abs(lineFontSize1[lineIndex] - nAverageFontSizeOfLines);
					} else {
						nAvgDif1Q = 1000;
					}

					int nAvgDif2Q;
					if (lineFontSize2[lineIndex] != -1 && lineFontSize2Dif[lineIndex] <= nErrorMargin) {
						nAvgDif2Q = Math.abs(lineFontSize2[lineIndex] - nAverageFontSizeOfLines);
					} else {
						nAvgDif2Q = 1000;
					}

					if (nAvgDif2Q < nAvgDif1Q) {
						if (nAvgDif2Q <= 1) {
							lineFontSize[lineIndex] = nAverageFontSizeOfLines;
						} else {
							lineFontSize[lineIndex] = lineFontSize2[lineIndex];
						}
					} else if (nAvgDif1Q < nAvgDif2Q) {
						if (nAvgDif1Q <= 1) {
							lineFontSize[lineIndex] = nAverageFontSizeOfLines;
						} else {
							lineFontSize[lineIndex] = lineFontSize1[lineIndex];
						}
					} else if (nAvgDif1Q != 1000) {
						lineFontSize[lineIndex] = nAverageFontSizeOfLines;
					}
				}
			}

			return nAverageFontSizeOfLines;
		}

	/**
	* Positioning
	*/

		static OcrCharacter findCharacterPositionFontAttributes(OcrZoneCharacters zoneCharacters, OcrCharacter character, int lastCharacterWidth, LeadRect lineRect, int fontStyle, int detectFontStyles, int position) {
			
			// Map the engine's position bits to OcrCharacterPosition flags
			if (position != 0){
				if ((position & 0) == 0){
					character.setPosition(character.getPosition() | OcrCharacterPosition.END_OF_WORD.getValue());
				}
				if ((position & 4) == 4 ) {
					character.setPosition( character.getPosition() | OcrCharacterPosition.END_OF_LINE.getValue());
				}
				if ((position & 8) == 8) {
					character.setPosition( character.getPosition() | OcrCharacterPosition.END_OF_PARAGRAPH.getValue());
				}
				if ((position & 0x10) == 16) {
					character.setPosition( character.getPosition() | OcrCharacterPosition.END_OF_ZONE.getValue());
				}
				if ((position & 0x20) == 32) {
					character.setPosition( character.getPosition() | OcrCharacterPosition.END_OF_PAGE.getValue());
				}
			}

			// A character with leading spaces closes the word before it, so the previously stored
			// character gets END_OF_WORD.
			if (character.getLeadingSpaces() > 0 && zoneCharacters != null && zoneCharacters.size() - 1 >= 0) {
				OcrCharacter previousCharacter = zoneCharacters.get(zoneCharacters.size() - 1);
				previousCharacter.setPosition( previousCharacter.getPosition() | OcrCharacterPosition.END_OF_WORD.getValue());
				zoneCharacters.set(zoneCharacters.size() - 1, previousCharacter);
			}

			// A new line is assumed when the character starts at or left of the line's right edge
			// minus lastCharacterWidth, or when its top is more than 1 pixel below the line
			// bottom. With right 500 and width 20, a left of 480 or less counts. A top of 131
			// under a bottom of 129 counts, but 130 does not.
			if (!lineRect.isEmpty() && (character.getBounds().getLeft() <= lineRect.getRight() - lastCharacterWidth || character.getBounds().getTop() >= lineRect.getBottom() && character.getBounds().getTop() - lineRect.getBottom( ) > 1)) {
				if (zoneCharacters != null && zoneCharacters.size() - 1 >= 0) {
					OcrCharacter previousCharacter = zoneCharacters.get(zoneCharacters.size() - 1);
					previousCharacter.setPosition( previousCharacter.getPosition() | OcrCharacterPosition.END_OF_LINE.getValue());
					previousCharacter.setPosition( previousCharacter.getPosition() | OcrCharacterPosition.END_OF_WORD.getValue());
					zoneCharacters.set(zoneCharacters.size() - 1, previousCharacter);
				}
			}


			// Map the engine's font style bits to OcrCharacterFontStyle flags
			character.setFontStyle( OcrCharacterFontStyle.REGULAR.getValue());
			// The style starts from REGULAR, dropping any earlier style bits. A style is then
			// added only when the caller asked for it in detectFontStyles and the engine set its
			// bit in fontStyle.
			if ((detectFontStyles & OcrCharacterFontStyle.BOLD.getValue()) == OcrCharacterFontStyle.BOLD.getValue() && (fontStyle & 2) == 2) {
				character.setFontStyle(character.getFontStyle() | OcrCharacterFontStyle.BOLD.getValue());
			}

			if ((detectFontStyles & OcrCharacterFontStyle.ITALIC.getValue()) == OcrCharacterFontStyle.ITALIC.getValue() && (fontStyle & 4) == 4) {
				character.setFontStyle(character.getFontStyle() | OcrCharacterFontStyle.ITALIC.getValue());
			}

			if ((detectFontStyles & OcrCharacterFontStyle.UNDERLINE.getValue()) == OcrCharacterFontStyle.UNDERLINE.getValue() && (fontStyle & 8) == 8) {
				character.setFontStyle(character.getFontStyle() | OcrCharacterFontStyle.UNDERLINE.getValue());
			}

			if ((detectFontStyles & OcrCharacterFontStyle.SANS_SERIF.getValue()) == OcrCharacterFontStyle.SANS_SERIF.getValue() && (fontStyle & 0x10) == 16) {
				character.setFontStyle(character.getFontStyle() | OcrCharacterFontStyle.SANS_SERIF.getValue());
			}

			if ((detectFontStyles & OcrCharacterFontStyle.SERIF.getValue()) == OcrCharacterFontStyle.SERIF.getValue() && (fontStyle & 0x20) == 32) {
				character.setFontStyle(character.getFontStyle() | OcrCharacterFontStyle.SERIF.getValue());
			}

			if ((detectFontStyles & OcrCharacterFontStyle.PROPORTIONAL.getValue()) == OcrCharacterFontStyle.PROPORTIONAL.getValue() && (fontStyle & 0x40) == 64) {
				character.setFontStyle(character.getFontStyle() | OcrCharacterFontStyle.PROPORTIONAL.getValue());
			}

			if ((detectFontStyles & OcrCharacterFontStyle.SUPERSCRIPT.getValue()) == OcrCharacterFontStyle.SUPERSCRIPT.getValue() && (fontStyle & 0x80) == 128) {
				character.setFontStyle(character.getFontStyle() | OcrCharacterFontStyle.SUPERSCRIPT.getValue());
			}

			if ((detectFontStyles & OcrCharacterFontStyle.SUBSCRIPT.getValue()) == OcrCharacterFontStyle.SUBSCRIPT.getValue() && (fontStyle & 0x100) == 256) {
				character.setFontStyle(character.getFontStyle() | OcrCharacterFontStyle.SUBSCRIPT.getValue());
			}

			return character;
		}

		/**
		 * Builds an image for recognising one zone. With crop, the zone is cut out and placed on a
		 * fill-coloured canvas with a margin on every side. Without crop, a full-size copy is
		 * filled and only the zone area is copied back, so everything outside the zone becomes
		 * fill colour. A null fillColor is replaced by the detected background of the zone.
		 */
		static RasterImage convertZoneToImage(RasterImage srcImage, LeadRect zoneBounds, boolean crop, int whiteMarginValue, RasterColor fillColor) {
			if (fillColor == null) {
				fillColor = findAndSetSingleZoneBackgroundColor(srcImage, zoneBounds);
			}

			RasterImage dstImage = null;

			int  combineFlags = CombineCommandFlags.OPERATION_ADD.getValue() | CombineCommandFlags.DESTINATION0.getValue();
			// A 100 by 50 zone with a margin of 10 becomes a 120 by 70 canvas with the zone pixels
			// at (10, 10). The canvas keeps the cut's depth, order and palette.
			if (crop) {
				dstImage = srcImage.clone(zoneBounds);
				RasterImage enlargedImage = new RasterImage(RasterMemoryFlags.CONVENTIONAL.getValue(), dstImage.getWidth() + whiteMarginValue * 2, dstImage.getHeight() + whiteMarginValue * 2, dstImage.getBitsPerPixel(), dstImage.getOrder(), RasterViewPerspective.TOP_LEFT, dstImage.getPalette(), null, 0);
				fillAndCombineImage(dstImage, enlargedImage, fillColor, new LeadRect(whiteMarginValue, whiteMarginValue, dstImage.getWidth(), dstImage.getHeight()), new LeadPoint(0, 0),  CombineCommandFlags.forValue(combineFlags));

				// The cut-out pixels now live in enlargedImage, so the intermediate clone is
				// disposed and the canvas is returned in its place.
				dstImage.dispose();
				dstImage = enlargedImage;

			} else {
				// Here the source and destination rectangles share the zone's position, so the
				// zone lands exactly where it was in the page.
				dstImage = srcImage.clone();
				if (dstImage != null) {
					fillAndCombineImage(srcImage, dstImage, fillColor, zoneBounds, new LeadPoint(zoneBounds.getLeft(), zoneBounds.getTop()),  CombineCommandFlags.forValue(combineFlags));
					}
			}

			return dstImage;
		}

		/**
		 * Fills the whole destination first and then combines the source into destRectangle
		 * starting at sourcePoint. The reverse order would paint over the copied pixels.
		 */
		static void fillAndCombineImage(RasterImage srcImage, RasterImage destImage, RasterColor fillColor, LeadRect  destRectangle, LeadPoint sourcePoint, CombineCommandFlags combineFlags) {
			FillCommand fillCommand = new FillCommand();
			fillCommand.setColor(fillColor);
			fillCommand.run(destImage);

			CombineCommand combineCommand = new CombineCommand();
			combineCommand.setSourceImage(srcImage);
			combineCommand.setDestinationRectangle(destRectangle);
			combineCommand.setSourcePoint(sourcePoint);
			combineCommand.setFlags(combineFlags.getValue());

			combineCommand.run(destImage);
		}
		
	/**
	* Correct
	*/

		static void fixCharacterBoundaries(PreProcCharacter ch, int whiteMarginValue) {
			// A character that starts inside the left margin is moved to the margin edge and its
			// right edge moves by the same amount, so its width is kept. Left 4, right 24 and
			// margin 10 give x 10 and width 20.
			if (ch._Bounds.getLeft() < whiteMarginValue) {
				int newRight = ch._Bounds.getRight() + (whiteMarginValue - ch._Bounds.getLeft());
				ch._Bounds.setX(whiteMarginValue);
				ch._Bounds.setWidth(newRight - ch._Bounds.getX());
			}

			// The same shift applies vertically, keeping the height.
			if (ch._Bounds.getTop() < whiteMarginValue) {
				int newBottom = ch._Bounds.getBottom() + (whiteMarginValue - ch._Bounds.getTop());
				ch._Bounds.setY(whiteMarginValue);
				ch._Bounds.setHeight(newBottom - ch._Bounds.getY());
			}

			// Negative leading-space counts are clamped to 0.
			if (ch._LeadingSpaces < 0) {
				ch._LeadingSpaces = 0;
			}
		}

		/**
		 * Runs background detection over a single rectangle and returns the first colour, the one
		 * detected for zoneBounds.
		 */
		static RasterColor findAndSetSingleZoneBackgroundColor(RasterImage image, LeadRect zoneBounds) {

			GetBackgroundColorCommand backgroundColorCmd = new GetBackgroundColorCommand();
			backgroundColorCmd.getRectangles().add(zoneBounds);
			
			backgroundColorCmd.run(image);

			return backgroundColorCmd.getBackgroundColors().get(0);
			}
		
		
	/**
	* PostReco
	*/

		static void setCharacterFirstCode(OcrZoneCharacters zoneCharacters, int index, char code) {

			// Puts code first. If it equals the second or third guess, the two swap so the old
			// code stays as an alternative, and an empty guess takes the old code; otherwise the
			// code is overwritten and both guesses are kept.
			OcrCharacter character = zoneCharacters.get(index);
			if (character.getGuessCode2() == code) {
				char tmp = character.getCode();
				character.setCode(character.getGuessCode2());
				character.setGuessCode2(tmp);
			} else if (character.getGuessCode2() == 0) {
				character.setGuessCode2(character.getCode());
				character.setCode(code);
			} else if (character.getGuessCode3() == code) {
				char tmp = character.getCode();
				character.setCode(character.getGuessCode3());
				character.setGuessCode3(tmp);
			} else if (character.getGuessCode3() == 0) {
				character.setGuessCode3(character.getCode());
				character.setCode(code);
			} else {
				character.setCode(code);
			}

			zoneCharacters.set(index, character);
		}

		/**
		 * A null list is a no-op; otherwise only the dictionary pass runs.
		 */
		static void postRecognitionOcrZoneCharacters(OcrPage page, OcrZoneCharacters zoneCharacters, OcrEngine engine, String language) {
			if (zoneCharacters == null) {
				return;
			}
			else{
				
			postRecognitionOcrZoneCharacters_Dictionary(page, zoneCharacters, engine, language);
			}
		}
		
		/**
		 * Walks the zone's words in order and tries to correct each one against the suggestion
		 * lookup, editing zoneCharacters in place. Each word's character range is read with
		 * offset[0] added; processSuggestion updates offset[0] when it inserts or removes
		 * characters, so later words are still found at their current positions. Words whose
		 * characters all have confidence 90 or more are marked certain first. The correction steps
		 * are ordered: special-letter repair, l/I swapping, suggestion choice with fallbacks, and
		 * splitting of joined words.
		 */
		static void postRecognitionOcrZoneCharacters_Dictionary(OcrPage page, OcrZoneCharacters zoneCharacters, OcrEngine engine, String language) {


			Collection<OcrWord> zoneWordsCol = zoneCharacters.getWords();
			int zoneWordCount = zoneWordsCol.size();
			if( zoneWordCount == 0 ){
				return;	
			}
			
			// The words are copied into a list once, before any edits; list edits made later do
			// not change this set of words.
			List<OcrWord> zoneWords = new ArrayList<>(zoneWordsCol);

			int[] offset = {0};
			int minLengthToCheckSpaces = 8;
			// This index survives across words, and the restore code below reads it to undo an l/I
			// swap on the right character.
			int replacedIlForSuggestionsFromIndex = 0;
			boolean isPrevWordSplitted = false;

			for (int curIndex = 0; curIndex < zoneWords.size(); curIndex++) {
				OcrWord word = zoneWords.get(curIndex);

				int indexFrom = word.getFirstCharacterIndex() + offset[0];
				int indexTo = word.getLastCharacterIndex() + offset[0];
				int saveFirst = indexFrom;
				int saveLast = indexTo;
				
				boolean spaceTest = false;
				boolean processed = false;
				int wordCharIndex;
				// The empty loop stops at the first character below confidence 90. Running past
				// saveLast means every character reached 90, and the whole word is marked certain.
				for (wordCharIndex = saveFirst; wordCharIndex <= saveLast && zoneCharacters.get(wordCharIndex).getConfidence() >= 90; wordCharIndex++) {
				}

				if (wordCharIndex > saveLast) {
					for (wordCharIndex = saveFirst; wordCharIndex <= saveLast; wordCharIndex++) {
						OcrCharacter zoneChar = zoneCharacters.get( wordCharIndex);
						zoneChar.setWordIsCertain(true);
						zoneCharacters.set(wordCharIndex, zoneChar);
					}
				}

				// Single-character words are never checked. A word ending in '-' is skipped and
				// sets a flag, and the word after it is skipped as well, which clears the flag.
				if (word.getValue().length() > 1) {
					if (isPrevWordSplitted) {
						isPrevWordSplitted = false;
						continue;
					} else if (zoneCharacters.get( indexTo).getCode() == '-') {
						isPrevWordSplitted = true;
						continue;
					}

					// Punctuation is trimmed from both ends but at least one character remains:
					// "(word)," is checked as "word". If the trim leaves one character the word is
					// skipped.
					for (; StringHelper.isPunctuation(zoneCharacters.get(indexTo).getCode()) && indexTo > indexFrom; --indexTo) {
					}
					for (; StringHelper.isPunctuation(zoneCharacters.get(indexFrom).getCode()) && indexFrom < indexTo; ++indexFrom) {
					}

					if (indexTo == indexFrom) {
						continue;
					}
					// The word text is indexed from saveFirst, so the trimmed range is cut out of
					// the word value with the same offsets.
					String valueToCheck = word.getValue().substring(indexFrom - saveFirst, indexTo - saveFirst + 1);

					
					//Special letters
					if (valueToCheck.indexOf( '|') != -1 || valueToCheck.indexOf( '`') != -1) {
						// Words containing '|' or '`' have those marks replaced first. Otherwise,
						// a word whose first and last kept characters are both uppercase, such as
						// "NASA", is left as recognised.
						processSpecialLetters(valueToCheck, indexFrom, indexTo, zoneCharacters);
					} else if (Character.isUpperCase(zoneCharacters.get( indexFrom).getCode()) && Character.isUpperCase(zoneCharacters.get(indexTo).getCode())) {
						continue;
					}
					// capital makes processSuggestion refuse changes to a word that starts with an
					// uppercase letter. A leading 'I' does not count as capital.
					boolean capital = Character.isUpperCase(zoneCharacters.get( indexFrom).getCode());
					if (zoneCharacters.get( indexFrom).getCode() == 'I') {
						capital = false;
					}

					// The text is rebuilt from the characters because processSpecialLetters may
					// have changed their codes.
					valueToCheck = getStringFromCharacters(zoneCharacters, indexFrom, indexTo);

					int valueToCheckLength = valueToCheck != null ? valueToCheck.length() : 0;
					boolean replacedIlForSuggestions = false;
					
					ArrayList<String> suggestions = getSuggestions(valueToCheck, language);
					
					// When the list is empty and the word starts with 'l' or 'I', that letter is
					// swapped for the other one in both the text and the zone, and the lookup is
					// repeated. The later restore code undoes the swap if nothing is applied.
					if (suggestions != null && suggestions.size() == 0 && (valueToCheck.toCharArray()[0] == 'l' || valueToCheck.toCharArray()[0] == 'I')) {
						replacedIlForSuggestions = true;
						replacedIlForSuggestionsFromIndex = indexFrom;
						if (valueToCheck.toCharArray()[0] == 'l') {
							valueToCheck = 'I' + valueToCheck.substring(1);
							setCharacterFirstCode(zoneCharacters, replacedIlForSuggestionsFromIndex, 'I');
						} else {
							valueToCheck = 'l' + valueToCheck.substring(1);
							setCharacterFirstCode(zoneCharacters, replacedIlForSuggestionsFromIndex, 'l');
						}
						suggestions = getSuggestions(valueToCheck, language);
					}

					String secondSuggestion = null;
					// A single suggestion is used as is. With two or more, the second wins over
					// the first only in narrow cases. In one case both match the word's length,
					// the word and the second start with one of 1, i, l or I, and the first does
					// not. In the others, only the second matches the length, is closer in length,
					// or equals the first in length and contains a space. Otherwise the first
					// wins. The loser is kept as the second try.
					if (suggestions != null && suggestions.size() != 0) {
						String suggestion;
						
						if (spaceTest) {
							suggestion = suggestions.get(0);
							if (suggestion.length() != valueToCheckLength + 1 || suggestion.indexOf(' ') < 0) {
								continue;
							}
							processed = processSuggestion(suggestion, valueToCheck, indexFrom, indexTo, zoneCharacters, page, offset, capital);
							if (!processed && replacedIlForSuggestions) {
								OcrCharacter character = zoneCharacters.get(replacedIlForSuggestionsFromIndex);
								if (character.getCode() == 'I') {
									setCharacterFirstCode(zoneCharacters, replacedIlForSuggestionsFromIndex, 'l');
								} else {
									setCharacterFirstCode(zoneCharacters, replacedIlForSuggestionsFromIndex, 'I');
								}
							}

						} else if (suggestions.size() == 1) {
							suggestion = suggestions.get(0);
						} else if (suggestions.get(0).length() == valueToCheckLength && suggestions.get(1).length() == suggestions.get(0).length() && (valueToCheck.charAt(0) == '1' || valueToCheck.charAt(0) == 'i' || valueToCheck.charAt(0) == 'l' || valueToCheck.charAt(0) == 'I') && (suggestions.get(1).charAt(0) == '1' || suggestions.get(1).charAt(0) == 'i' || suggestions.get(1).charAt(0) == 'l' || suggestions.get(1).charAt(0) == 'I') && suggestions.get(0).charAt(0) != '1' && suggestions.get(0).charAt(0) != 'i' && suggestions.get(0).charAt(0) != 'l' && suggestions.get(0).charAt(0) != 'I') {
							suggestion = suggestions.get(1);
							secondSuggestion = suggestions.get(0);
						} else if (suggestions.get(0).length() == valueToCheckLength) {
							suggestion = suggestions.get(0);
							secondSuggestion = suggestions.get(1);
						} else if (suggestions.get(1).length() == valueToCheckLength) {
							suggestion = suggestions.get(1);
							secondSuggestion = suggestions.get(0);
						} else if (Math.abs(suggestions.get(1).length() - valueToCheckLength) < Math.abs(suggestions.get(0).length() - valueToCheckLength)) {
							suggestion = suggestions.get(1);
							secondSuggestion = suggestions.get(0);
						} else if (suggestions.get(1).length() == suggestions.get(0).length() && suggestions.get(1).indexOf(' ') >= 0) {
							suggestion = suggestions.get(1);
							secondSuggestion = suggestions.get(0);
						} else {
							suggestion = suggestions.get(0);
							secondSuggestion = suggestions.get(1);
						}

						// The fallbacks are tried in order: the chosen suggestion, then the
						// runner-up, and, for words longer than 3, each later suggestion of the
						// same length. processConnectedLetters is tried only when that list is
						// exhausted.
						processed = processSuggestion(suggestion, valueToCheck, indexFrom, indexTo, zoneCharacters, page, offset, capital);
						if (!processed) {
							if (secondSuggestion != null) {
								processed = processSuggestion(secondSuggestion, valueToCheck, indexFrom, indexTo, zoneCharacters, page, offset, capital);
							}

							if (!processed && valueToCheckLength > 3) {
								int sugIndex = 2;
								for (; !processed && sugIndex < suggestions.size(); sugIndex++) {
									if (suggestions.get(sugIndex).length() == valueToCheck.length()) {
										processed = processSuggestion(suggestions.get(sugIndex), valueToCheck, indexFrom, indexTo, zoneCharacters, page, offset, capital);
									}
								}

								if (!processed && sugIndex >= suggestions.size()) {
									processed = processConnectedLetters(valueToCheck, indexFrom, indexTo, zoneCharacters, page, offset, spaceTest, capital, language);
								}
							}
						}

						// If nothing was applied, an l/I swap made earlier is undone through
						// setCharacterFirstCode, so the guesses record the swap both ways.
						if (!processed) {
							if (replacedIlForSuggestions) {
								OcrCharacter character = zoneCharacters.get(replacedIlForSuggestionsFromIndex);
								if (character.getCode() == 'I') {
									setCharacterFirstCode(zoneCharacters, replacedIlForSuggestionsFromIndex, 'l');
								} else {
									setCharacterFirstCode(zoneCharacters, replacedIlForSuggestionsFromIndex, 'I');
								}
							}
							continue;
						}
						
					} else {
						// This branch runs when there are no suggestions at all. A non-null empty
						// list leads to the splitting attempts; a null result leads to the
						// certainty marking below.
						if (suggestions != null) {
							// The loop runs at most twice. After a failed pass with an earlier l/I
							// swap, the first letter is swapped back, the swap flags are cleared,
							// and the next pass ends at the break.
							while (!processed) {
								processed = processConnectedLetters(valueToCheck, indexFrom, indexTo, zoneCharacters, page, offset, spaceTest, capital, language);
								if (!processed && valueToCheckLength >= minLengthToCheckSpaces) {
									processed = processCombinedWords(valueToCheck, indexFrom, indexTo, zoneCharacters, page, offset, spaceTest, capital, language);
								}

								if (processed || !replacedIlForSuggestions) {
									break;
								}

								if (valueToCheck.toCharArray()[0] == 'l') {
									valueToCheck = 'I' + valueToCheck.substring(1);
									setCharacterFirstCode(zoneCharacters, replacedIlForSuggestionsFromIndex, 'I');
								} else {
									valueToCheck = 'l' + valueToCheck.substring(1);
									setCharacterFirstCode(zoneCharacters, replacedIlForSuggestionsFromIndex, 'l');
								}
								replacedIlForSuggestions = false;
								replacedIlForSuggestionsFromIndex = -1;
							}
						} else {
							// With no suggestions, the word's characters are marked certain unless
							// an l/I swap was made, in which case they are marked not certain.
							for (wordCharIndex = saveFirst; wordCharIndex <= saveLast; wordCharIndex++) {
								OcrCharacter zoneChar = zoneCharacters.get(wordCharIndex);
								zoneChar.setWordIsCertain(!replacedIlForSuggestions);
								zoneCharacters.set(wordCharIndex, zoneChar);
							}
						}
					}
				}
			}
		}
		
		/**
		 * Returns the codes from indexFrom to indexTo inclusive as a string. Indices 5 to 8 give 4
		 * characters; the array is one longer to hold a trailing 0 that the String constructor
		 * leaves out.
		 */
		private static String getStringFromCharacters(OcrZoneCharacters zoneCharacters, int indexFrom, int indexTo){
						
			char[] word = new char[2];
			char[] wordAdd = null;
			
			int characterCount = indexTo - indexFrom + 1;

			if ((characterCount + 1) > ( 2)) {
				wordAdd = new char[(characterCount + 1)];
			} else {
				wordAdd = word;
			}

			int i = indexFrom;
			for (; i <= indexTo; i++) {
				wordAdd[i - indexFrom] = zoneCharacters.get(i).getCode();
			}

			 wordAdd[(indexTo + 1 - indexFrom)] = 0; //null character
			 
			 return new String(wordAdd, 0, characterCount);
		}

		/**
		 * Moves the meaning of a space character at index onto its neighbours before
		 * processSuggestion removes it. A space at the end gives the previous character end of
		 * word, zone and paragraph. A space at the start or in the middle gives the next character
		 * one more leading space, and in the middle the previous character also ends its word.
		 * Lists shorter than 2 are left alone.
		 */
		private static void replaceSpaceNoDeletion(OcrZoneCharacters zoneCharacters, int index, OcrCharacterPosition spacePosition){

			if (zoneCharacters.size() < 2) {
				return;
			}

			if (index == zoneCharacters.size() - 1) {
				OcrCharacter character = zoneCharacters.get(index - 1);
				character.setPosition(character.getPosition() | OcrCharacterPosition.END_OF_WORD.getValue() | OcrCharacterPosition.END_OF_ZONE.getValue() | OcrCharacterPosition.END_OF_PARAGRAPH.getValue());

				zoneCharacters.set( index - 1, character);
			} else if (index == 0) {
				OcrCharacter character = zoneCharacters.get(index + 1);

				// The leading space is added unless the space carries both END_OF_LINE and
				// END_OF_PARAGRAPH; either flag alone still adds it.
				if ((spacePosition.getValue() & OcrCharacterPosition.END_OF_LINE.getValue()) != OcrCharacterPosition.END_OF_LINE.getValue() || (spacePosition.getValue() & OcrCharacterPosition.END_OF_PARAGRAPH.getValue()) != OcrCharacterPosition.END_OF_PARAGRAPH.getValue()) {
					character.setLeadingSpaces(character.getLeadingSpaces() + 1);
				}

				zoneCharacters.set( index + 1, character);
			} else {
				// A middle space always ends the previous word, and it passes on its own line and
				// paragraph ends.
				OcrCharacter character = zoneCharacters.get(index - 1);
				character.setPosition(character.getPosition( ) | OcrCharacterPosition.END_OF_WORD.getValue());
				if ((spacePosition.getValue() & OcrCharacterPosition.END_OF_LINE.getValue()) == OcrCharacterPosition.END_OF_LINE.getValue()) {
					character.setPosition(character.getPosition() | OcrCharacterPosition.END_OF_LINE.getValue());
				}
				if ((spacePosition.getValue() & OcrCharacterPosition.END_OF_PARAGRAPH.getValue()) == OcrCharacterPosition.END_OF_PARAGRAPH.getValue()) {
					character.setPosition(character.getPosition() | OcrCharacterPosition.END_OF_PARAGRAPH.getValue());
				}

				zoneCharacters.set(index - 1, character);

				character = zoneCharacters.get( (index + 1));

				if ((spacePosition.getValue() & OcrCharacterPosition.END_OF_LINE.getValue()) != OcrCharacterPosition.END_OF_LINE.getValue() || (spacePosition.getValue( ) & OcrCharacterPosition.END_OF_PARAGRAPH.getValue()) != OcrCharacterPosition.END_OF_PARAGRAPH.getValue()) {
					character.setLeadingSpaces(character.getLeadingSpaces() + 1);
				}

				zoneCharacters.set(index + 1, character);
			}
		}

		/**
		 * Looks words up only in the local table, for any language value. A word found with a
		 * replacement gives a one-entry list. A word found with an empty entry, or not found at
		 * all, gives null.
		 */
		static ArrayList<String> getSuggestions(String word, String language) {
			ArrayList<String> localSuggestions = new ArrayList<String>();
			if (getSuggestions_LocalDictionary(word, localSuggestions)) {
				if (localSuggestions.size() == 0) {
					return null;
				}

				return localSuggestions;
			}
			else
			if (language == "da" && word.length() > 8)
			{
				return null;
			}
			else {
				return null;
			}
		}

		/**
		 * Matches the word exactly and case-sensitively against table. The replacement is the
		 * entry at the same index in suggestion, so "lntel" gives "Intel" and "aII" gives "all".
		 * An empty entry such as the one for "dll" reports the word as found but adds nothing. The
		 * first match ends the search.
		 */
		private static boolean getSuggestions_LocalDictionary(String word, List<String> localSuggestions) {
			String[] table = {
					"dll","dlls","lntel",
									"lT", "iT","favour", "eprint","ePrint","lf","Ioan","aII", "programme","Programme"
			};

			String[] suggestion = {
					"","","Intel","IT","IT","","","","If","loan","all","",""
			};

			boolean found = false;
			int tableIndex = 0;
			for (; tableIndex < table.length; tableIndex++) {
				if (!word.equals(table[tableIndex])) {
					continue;
				}
				found = true;
				if (suggestion[tableIndex].length() > 0) {
					localSuggestions.add(suggestion[tableIndex]);
				}
				break;
			}

			return found;
		}

		/**
		 * Applies suggestion in place to the chars from indexFrom to indexTo and returns false
		 * when the change is refused. List entries may be inserted or removed, and nextOffset[0]
		 * follows the change in their count.
		 */
		static boolean processSuggestion(String suggestion, String valueToCheck, int indexFrom, int indexTo, OcrZoneCharacters zoneCharacters, OcrPage page, int[] nextOffset, boolean capital) {
			int saveIndexFrom = indexFrom;
			int saveIndexTo = indexTo;

			int valueToCheckLength = valueToCheck.length();


			// With equal lengths the characters are compared position by position. A suggested
			// character matches when it equals the code or the code in lowercase, so only real
			// substitutions count.
			if (suggestion.length() == valueToCheck.length()) {
				char[] suggestionChars = suggestion.toCharArray();
				
				int diffCount = 0;
				int firstReplaceIndex = 0;
				char replacedCode = 0;
				boolean multiple = false;
				// Repeats of the first substitution, with the same recognised code and the same
				// suggested character, set multiple instead of raising the count. "aII" against
				// "all" has two I-to-l changes and still counts as one difference.
				for (int charIndex = 0; charIndex < valueToCheck.length(); charIndex++) {
					if (suggestionChars[charIndex] == zoneCharacters.get(indexFrom + charIndex).getCode() || suggestionChars[charIndex] == Character.toLowerCase(zoneCharacters.get( indexFrom + charIndex).getCode())) {
						continue;
					}

					if (diffCount == 0) {
						replacedCode = zoneCharacters.get( indexFrom + charIndex).getCode();
						diffCount = 1;
						firstReplaceIndex = charIndex;
					} else if (diffCount == 1 && zoneCharacters.get(indexFrom + charIndex).getCode() == replacedCode && suggestionChars[charIndex] == suggestionChars[firstReplaceIndex]) {
						multiple = true;
					} else {
						diffCount++;
					}
				}

				// Two or more different substitutions are refused.
				if (diffCount > 1) {
					return false;
				}

				// In the repeated case every differing character is replaced, so "aII" becomes
				// "all". A capital word refuses a change at position 0, at confidence 90 or more,
				// or on an uppercase character at 80 or more.
				if (multiple) {
					for (int charIndex = 0; charIndex < valueToCheckLength; charIndex++) {
						OcrCharacter toCheckChar = zoneCharacters.get( indexFrom + charIndex);
						char originalCode = toCheckChar.getCode();
						if (suggestionChars[charIndex] != originalCode) {
							if (capital && (((charIndex == 0) || (toCheckChar.getConfidence() >= 90)) || (Character.isUpperCase(toCheckChar.getCode()) && (toCheckChar.getConfidence() >= 80)))) {
								return false;
							} else {
								setCharacterFirstCode(zoneCharacters, indexFrom + charIndex, suggestionChars[charIndex]);
							}
						}
					}
				} else {
					// The single-difference case applies the same refusal rule to the one changed
					// character.
					OcrCharacter toCheckChar = zoneCharacters.get( indexFrom + firstReplaceIndex);
					if (capital && (((firstReplaceIndex == 0) || (toCheckChar.getConfidence() >= 90)) || (Character.isUpperCase(toCheckChar.getCode()) && (toCheckChar.getConfidence() >= 80)))) {
						return false;
					} else {
						setCharacterFirstCode(zoneCharacters, indexFrom + firstReplaceIndex, suggestionChars[firstReplaceIndex]);
					}
				}
			} else {
				// With different lengths, the common prefix and suffix are skipped with exact
				// comparison. The mismatched remainder then decides which kind of edit is allowed.
				char[] suggestionChars = suggestion.toCharArray();

				int sugFrom = 0;
				int sugTo = suggestionChars.length - 1;

				for (; indexFrom <= indexTo && sugFrom <= sugTo && zoneCharacters.get( indexFrom).getCode() == suggestionChars[sugFrom]; ++indexFrom, ++sugFrom) {
				}

				for (; indexFrom <= indexTo && sugFrom <= sugTo && zoneCharacters.get(indexTo).getCode() == suggestionChars[sugTo]; --indexTo, --sugTo) {
				}

				// All zone characters matched, so the suggestion has extra characters: exactly one
				// is allowed, and it must be a space. For "alot" against "a lot", the ranges cross
				// between 'a' and 'l', and a space is inserted there.
				if (indexFrom == indexTo + 1) {
					if ((capital && (suggestionChars[sugTo] != ' ') && valueToCheckLength < 10) || sugTo - sugFrom > 0) {
						return false;
					} else if (suggestionChars[sugTo] != ' ') {
						return false;
					}

					boolean newLeft;
					OcrCharacter charToUpdate;
					// A space past either end attaches to the edge character. Otherwise the wider
					// of the two neighbours gives up half its width: with 'a' 14 wide and 'l' 6
					// wide, 'a' keeps a 7-pixel left half and the space takes the right half.
					if (indexFrom > saveIndexTo) {
						charToUpdate = zoneCharacters.get( indexTo);
						newLeft = false;
					} else if (indexTo < saveIndexFrom) {
						charToUpdate = zoneCharacters.get( indexFrom);
						newLeft = true;
					} else {
						LeadRect toBounds = zoneCharacters.get(indexTo).getBounds();
						LeadRect fromBounds = zoneCharacters.get(indexFrom).getBounds();
						if (toBounds.getWidth() > fromBounds.getWidth()) {
							charToUpdate = zoneCharacters.get( indexTo);
							newLeft = false;
						} else {
							charToUpdate = zoneCharacters.get(indexFrom);
							newLeft = true;
						}
					}

					LeadRect leftSource;
					LeadRect rightSource;

					if (newLeft) {
						leftSource = charToUpdate.getBounds();
						rightSource = charToUpdate.getBounds();
					} else {
						leftSource = charToUpdate.getBounds();
						rightSource = charToUpdate.getBounds();
					}

					int minTop = Math.min(leftSource.getTop(), rightSource.getTop());
					int maxBottom = Math.max(leftSource.getBottom(), rightSource.getBottom());

					// Both source rectangles are the character's own bounds, so each half gets
					// half the width and the full height.
					LeadRect boundsLeft = new LeadRect(charToUpdate.getBounds().getX(), charToUpdate.getBounds().getY() + (leftSource.getTop() - minTop) * charToUpdate.getBounds().getHeight() / (maxBottom - minTop), leftSource.getWidth() * charToUpdate.getBounds().getWidth() / (leftSource.getWidth() + rightSource.getWidth()), leftSource.getHeight() * charToUpdate.getBounds().getHeight() / (maxBottom - minTop));

					LeadRect boundsRight = new LeadRect(charToUpdate.getBounds().getX() + boundsLeft.getWidth(), charToUpdate.getBounds().getY() + (rightSource.getTop() - minTop) * charToUpdate.getBounds().getHeight() / (maxBottom - minTop), rightSource.getWidth() * charToUpdate.getBounds().getWidth() / (leftSource.getWidth() + rightSource.getWidth()), rightSource.getHeight() * charToUpdate.getBounds().getHeight() / (maxBottom - minTop));

					OcrCharacter character = charToUpdate.internalClone();
					if (newLeft) {
						charToUpdate.setBounds(boundsRight);
						zoneCharacters.set(indexFrom, charToUpdate);
					} else {
						charToUpdate.setBounds(boundsLeft);
						charToUpdate.setPosition(OcrCharacterPosition.NONE.getValue());
						zoneCharacters.set(indexTo, charToUpdate);
					}

					character.setCode(suggestionChars[sugTo]);
					character.setGuessCode2((char)0);
					character.setGuessCode3((char)0);
					if (newLeft) {
						character.setBounds(boundsLeft);
						character.setPosition(OcrCharacterPosition.NONE.getValue());
					} else {
						character.setBounds(boundsRight);
					}
					character.setLeadingSpaces(0);
					character.setPosition( charToUpdate.getPosition());

					// The space is inserted at indexFrom, and indexTo is moved onto it. The space
					// loop at the end then turns it into word flags and a leading space, and
					// removes it.
					zoneCharacters.add(indexFrom, character);

					indexTo = indexFrom;

				} else if (sugFrom == sugTo + 1) {
					if (capital || indexTo - indexFrom > 0) {
						return false;
					}

					// A word-final 's' read with confidence above 90 is kept; true is returned
					// with no change.
					if (indexFrom == saveIndexTo && zoneCharacters.get(indexFrom).getCode() == 's' && zoneCharacters.get(indexFrom).getConfidence() > 90) {
						return true;
					}

					// The removed character's word, line and paragraph ends move to the character
					// before it, when that character belongs to the same word.
					if (indexFrom > saveIndexFrom) {
						OcrCharacter previousCharacter = zoneCharacters.get( indexFrom - 1);
						OcrCharacter toCheckChar = zoneCharacters.get(indexFrom);

						if ((toCheckChar.getPosition( ) & OcrCharacterPosition.END_OF_WORD.getValue()) == OcrCharacterPosition.END_OF_WORD.getValue()) {
							previousCharacter.setPosition(previousCharacter.getPosition() | OcrCharacterPosition.END_OF_WORD.getValue());
						}

						if ((toCheckChar.getPosition() & OcrCharacterPosition.END_OF_LINE.getValue()) == OcrCharacterPosition.END_OF_LINE.getValue()) {
							previousCharacter.setPosition(previousCharacter.getPosition() | OcrCharacterPosition.END_OF_LINE.getValue());
						}

						if ((toCheckChar.getPosition() & OcrCharacterPosition.END_OF_PARAGRAPH.getValue()) == OcrCharacterPosition.END_OF_PARAGRAPH.getValue()) {
							previousCharacter.setPosition(previousCharacter.getPosition() | OcrCharacterPosition.END_OF_PARAGRAPH.getValue());
						}

						zoneCharacters.set(indexFrom - 1, previousCharacter);
					}

					zoneCharacters.remove(indexFrom);

					indexTo--;
					nextOffset[0]--;
				} else if ((sugTo - sugFrom > 1 || indexTo - indexFrom != 0) && (sugTo - sugFrom != 0 || indexTo - indexFrom > 1)) {
					return false;
				} else if (capital && zoneCharacters.get( indexFrom).getConfidence() >= 90) {
					return false;
				} else if (indexTo - indexFrom == 0) {
					OcrCharacter toCheckChar = zoneCharacters.get(indexFrom);
					LeadRect bounds1 = toCheckChar.getBounds();
					LeadRect bounds2 = toCheckChar.getBounds();

					int minTop = Math.min(bounds1.getTop(), bounds2.getTop());
					int maxBottom = Math.max(bounds1.getBottom(), bounds2.getBottom());

					LeadRect boundsFirst = new LeadRect(toCheckChar.getBounds().getLeft(), toCheckChar.getBounds().getTop() + (bounds1.getTop() - minTop) * toCheckChar.getBounds().getHeight() / (maxBottom - minTop), bounds1.getWidth() * toCheckChar.getBounds().getWidth() / (bounds1.getWidth() + bounds2.getWidth()), bounds1.getHeight() * toCheckChar.getBounds().getHeight() / (maxBottom - minTop));

					LeadRect boundsSecond = new LeadRect(toCheckChar.getBounds().getLeft() + boundsFirst.getWidth(), toCheckChar.getBounds().getTop() + (bounds2.getTop() - minTop) * toCheckChar.getBounds().getHeight() / (maxBottom - minTop), bounds2.getWidth() * toCheckChar.getBounds().getWidth() / (bounds1.getWidth() + bounds2.getWidth()), bounds2.getHeight() * toCheckChar.getBounds().getHeight() / (maxBottom - minTop));

					OcrCharacter character1 = zoneCharacters.get( indexFrom);
					OcrCharacter character2 = zoneCharacters.get( indexFrom).internalClone();

					character1.setCode(suggestionChars[sugFrom]);
					character1.setGuessCode2((char)0);
					character1.setGuessCode3((char)0);
					character1.setBounds(boundsFirst);
					character1.setPosition(OcrCharacterPosition.NONE.getValue());

					zoneCharacters.set(indexFrom, character1);

					character2.setCode(suggestionChars[sugTo]);
					character2.setGuessCode2((char)0);
					character2.setGuessCode3((char)0);
					character2.setBounds(boundsSecond);
					character2.setLeadingSpaces(0);

					zoneCharacters.add(indexFrom + 1, character2);

					indexTo = indexFrom + 1;
					nextOffset[0]++;
				} else {
					OcrCharacter fromCharacter = zoneCharacters.get( indexFrom);
					OcrCharacter toCharacter = zoneCharacters.get(indexTo);

					LeadRect newBounds = new LeadRect(fromCharacter.getBounds().getX(), Math.min(fromCharacter.getBounds().getY(), toCharacter.getBounds().getY()), toCharacter.getBounds().getX() + toCharacter.getBounds().getWidth() - fromCharacter.getBounds().getX(), Math.max(fromCharacter.getBounds().getY() + fromCharacter.getBounds().getHeight(), toCharacter.getBounds().getY() + toCharacter.getBounds().getHeight()) - Math.min(fromCharacter.getBounds().getY(), toCharacter.getBounds().getY()));

					OcrCharacter character = fromCharacter;
					character.setCode(suggestionChars[sugFrom]);
					character.setGuessCode2((char)0);
					character.setGuessCode3((char)0);
					character.setBounds(newBounds);
					character.setPosition(toCharacter.getPosition( ));
					character.setLeadingSpaces(fromCharacter.getLeadingSpaces());
					character.setConfidence( Math.min(fromCharacter.getConfidence(), toCharacter.getConfidence()));

					zoneCharacters.remove(indexTo);
					zoneCharacters.set(indexFrom, character);

					indexTo = indexFrom;
					nextOffset[0]--;
				}
			}

			// All spaces in the range are turned into neighbour flags before any is removed, so
			// the removals below cannot shift an index that this loop still has to visit.
			boolean foundSpace = false;
			for (int idx = indexFrom; idx <= indexTo; idx++) {
				OcrCharacter toCheckChar = zoneCharacters.get(idx);
				if (toCheckChar.getCode() == ' ') {
					OcrCharacterPosition position = OcrCharacterPosition.forValue(toCheckChar.getPosition());
					replaceSpaceNoDeletion(zoneCharacters, idx, position);
					foundSpace = true;
				}
			}

			// Each removal steps idx back to recheck the shifted character and shortens the range
			// and the offset by one.
			if (foundSpace) {
				for (int idx = indexFrom; idx <= indexTo; idx++) {
					if (zoneCharacters.get(idx).getCode() == ' ') {
						zoneCharacters.remove(idx);
						idx--;
						indexTo--;
						nextOffset[0]--;
					}
				}
			}

			return true;
		}

		static boolean processConnectedLetters(String valueToCheck, int indexFrom, int indexTo, OcrZoneCharacters zoneCharacters, OcrPage page, int[] nextOffset, boolean spaceTest, boolean capital, String language) {
			return false;
		}

		/**
		 * Replaces '|' and '`' inside one word. A '`' whose height is at least 1.25 times its
		 * width, such as 30 by 10, becomes an apostrophe. Any other '|' or '`' becomes 'l' or 'I'
		 * depending on the case of its neighbours. Middle characters from the third to the
		 * next-to-last are done first, then the last, the first and the second. Each of these
		 * reads its neighbour after the earlier replacements.
		 */
		private static void processSpecialLetters(String valueToCheck, int indexFrom, int indexTo, OcrZoneCharacters zoneCharacters) {
			

			OcrCharacter character;

			for (int index = indexFrom + 2; index < indexTo; index++) {
				character = zoneCharacters.get(index);

				// A middle mark becomes 'l' only when neither neighbour is uppercase, so "he||o"
				// reads "hello"; one uppercase neighbour gives 'I'. A short '`' follows this same
				// rule.
				if (character.getCode() == '|' || character.getCode() == '`') {
					if (character.getCode() == '`' && ((double)character.getBounds().getHeight() / character.getBounds().getWidth() >= 1.25)) {
						setCharacterFirstCode(zoneCharacters, index, '\'');
					} else if (!Character.isUpperCase(zoneCharacters.get( index - 1).getCode( )) && !Character.isUpperCase(zoneCharacters.get( index + 1).getCode( ))) {
						setCharacterFirstCode(zoneCharacters, index, 'l');
					} else {
						setCharacterFirstCode(zoneCharacters, index, 'I');
					}
				}
			}

			// The last character only looks at the one before it, and a short '`' there is left
			// unchanged.
			character = zoneCharacters.get(indexTo);
			if (character.getCode() == '`' && ((double)character.getBounds().getHeight() / character.getBounds().getWidth() >= 1.25)) {
				setCharacterFirstCode(zoneCharacters, indexTo, '\'');
			} else if (character.getCode() == '|') {
				if (Character.isUpperCase(zoneCharacters.get(indexTo - 1).getCode())) {
					setCharacterFirstCode(zoneCharacters, indexTo, 'I');
				} else {
					setCharacterFirstCode(zoneCharacters, indexTo, 'l');
				}
			}

			// The first character looks at the one after it.
			character = zoneCharacters.get(indexFrom);
			if (character.getCode() == '`' && ((double)character.getBounds().getHeight() / character.getBounds().getWidth() >= 1.25)) {
				setCharacterFirstCode(zoneCharacters, indexFrom, '\'');
			} else if (character.getCode() == '|') {
				if (Character.isUpperCase(zoneCharacters.get(indexFrom + 1).getCode())) {
					setCharacterFirstCode(zoneCharacters, indexFrom, 'I');
				} else {
					setCharacterFirstCode(zoneCharacters, indexFrom, 'l');
				}
			}

			// The second character is handled only when it is not also the last, and it looks at
			// the third.
			if (indexFrom + 1 < indexTo) {
				character = zoneCharacters.get(indexFrom + 1);
				if (character.getCode() == '`' && ((double)character.getBounds().getHeight() / character.getBounds().getWidth() >= 1.25)) {
					setCharacterFirstCode(zoneCharacters, indexFrom + 1, '\'');
				} else if (character.getCode() == '|') {
					if (Character.isUpperCase(zoneCharacters.get(indexFrom + 2).getCode())) {
						setCharacterFirstCode(zoneCharacters, indexFrom + 1, 'I');
					} else {
						setCharacterFirstCode(zoneCharacters, indexFrom + 1, 'l');
					}
				}
			}
		}
		
		
	/**
	* PostReco Numeric
	*/

		static void postRecognitionOcrZoneNumeric(OcrPage page, OcrZoneCharacters zoneCharacters, OcrEngine engine, OcrZoneCharacterFilters filter) {
			if (zoneCharacters == null) {
				return;
			}

			// DIGIT keeps digits. PLUS keeps symbols, punctuation and 'x' or 'X'. With both flags,
			// the early return keeps everything; with neither, every character is removed.
			boolean allowDigit = false;
			boolean allowPlus = false;

			if ((filter.getValue() & OcrZoneCharacterFilters.DIGIT.getValue()) == OcrZoneCharacterFilters.DIGIT.getValue()) {
				allowDigit = true;
			}

			if ((filter.getValue() & OcrZoneCharacterFilters.PLUS.getValue() )== OcrZoneCharacterFilters.PLUS.getValue()) {
				allowPlus = true;
			}

			if (allowDigit && allowPlus) {
				return;
			}

			for (int index = 0; index < zoneCharacters.size(); index++) {
				OcrCharacter indexChar = zoneCharacters.get(index);
				if (!(allowDigit && Character.isDigit(indexChar.getCode( ))) && (!allowPlus || !StringHelper.isSymbol(indexChar.getCode( )) && !StringHelper.isPunctuation(indexChar.getCode()) && indexChar.getCode( ) != 'x' && indexChar.getCode( ) != 'X')) {
					// Before a character is removed, its position flags are merged into the
					// previous character, and its leading spaces are added to the next one. Word
					// and line ends therefore survive when "1a 2" loses its 'a'.
					if (index > 0) {
						OcrCharacter indexCharPrev = zoneCharacters.get(index - 1);
						if (index == zoneCharacters.size() - 1) {
							indexCharPrev.setPosition( indexCharPrev.getPosition() | indexChar.getPosition());
						} else {
							indexCharPrev.setPosition( indexCharPrev.getPosition( ) | indexChar.getPosition());

							OcrCharacter updateChar =  zoneCharacters.get( index + 1);
							updateChar.setLeadingSpaces( updateChar.getLeadingSpaces( ) + indexChar.getLeadingSpaces());
							zoneCharacters.set(index + 1, updateChar);
						}
					}

					// Stepping back makes the loop look at the character that moved into this
					// slot.
					zoneCharacters.remove(index);
					index--;
				}
			}
		}

	/**
	* Underline RECTS
	*/

		static void buildUnderlineLeadRects(OcrPage page, LeadRect[] underlineRects, int count) {
			// Appends the first count rectangles to the page's recognition underline list; the
			// list keeps what it already held, and count must not exceed the array length.
			for (int index = 0; index < count; index++) {
				page._recognitionUnderlines.add(underlineRects[index]);
			}
		}
		
	/**
	* UNDERLINEBOUNDS
	*/

		static void underlineTextLineProcess(OcrZoneCharacters zoneCharacters, ArrayList<Integer> lineCharacters, LeadRect underlineBounds, int nAvgCharHeight, int[] nMinCharIndex, int[] nMaxCharIndex, int[] nMinBaseLine, int[] nMaxBaseLine, ArrayList<Integer> underlineTextIndices) {
			// Marks the characters of one horizontal band that sit on the underline. Min and max
			// index and baseline are gathered through one-element arrays, so results add up over
			// the several bands the caller scans. A character counts when it overlaps the
			// underline horizontally, its top is not below the underline, its centre is not below
			// the underline bottom, and the underline top lies within one character height of both
			// its baseline and its bottom.
			for (int index = 0; index < lineCharacters.size(); index++) {
				int charIndex = lineCharacters.get(index);
				OcrCharacter character = zoneCharacters.get(charIndex);
				LeadRect charBounds = character.getBounds();

				if (charBounds.getTop() <= underlineBounds.getBottom() && charBounds.getRight() >= underlineBounds.getLeft()) {
					if (charBounds.getLeft() <= underlineBounds.getRight()) {
						double centerY = (charBounds.getTop() +  charBounds.getBottom())/2;
						int baseLine = charBounds.getTop() + character.getBase();
						// For a character at top 100, height 20 and base 16, the baseline is 116.
						// An underline top at 122 is 6 below the baseline and 2 below the bottom,
						// both within 20, so the character is underlined.
						if (underlineBounds.getTop() - baseLine <= charBounds.getHeight() && underlineBounds.getTop() - charBounds.getBottom() <= charBounds.getHeight() && !(centerY > underlineBounds.getBottom())) {
							character.setFontStyle( character.getFontStyle() | OcrCharacterFontStyle.UNDERLINE.getValue());
							zoneCharacters.set(charIndex, character);

							if (charIndex < nMinCharIndex[0]) {
								nMinCharIndex[0] = charIndex;
							}

							if (charIndex > nMaxCharIndex[0]) {
								nMaxCharIndex[0] = charIndex;
							}

							if (baseLine < nMinBaseLine[0]) {
								nMinBaseLine[0] = baseLine;
							}

							if (baseLine > nMaxBaseLine[0]) {
								nMaxBaseLine[0] = baseLine;
							}

							underlineTextIndices.add(charIndex);
						}
					}
				}
			}
		}

		//Checks under line again
		static void underlineTextLinePostProcess(OcrZoneCharacters zoneCharacters, LeadRect underlineBounds, int nAvgCharHeight, int nMinCharIndex, int nMaxCharIndex, int nMinBaseLine, int nMaxBaseLine, ArrayList<Integer> underlineTextIndices) {
			int nNewMinBaseLine = nMinBaseLine;
			int nNewMaxBaseLine = nMaxBaseLine;
			double dCharWidthsSum = 0.0;
			int nTopSum = 0;

			// Characters whose baselines spread more than half the average height apart, more than
			// 10 for an average of 20, are not one line of text, so every mark just made is
			// removed.
			if (nMaxBaseLine - nMinBaseLine > nAvgCharHeight / 2) {
				for (int index = 0; index < underlineTextIndices.size(); index++) {
					int charIndex = underlineTextIndices.get(index);
					OcrCharacter character = zoneCharacters.get(charIndex);
					character.setFontStyle( character.getFontStyle() & ~OcrCharacterFontStyle.UNDERLINE.getValue());
					zoneCharacters.set(charIndex, character);
				}
				return;
			}

			// The range between the first and last hit is rescanned, so characters between them
			// whose baseline is within one average height of the underline bottom are marked as
			// well. An index may be added to the list more than once.
			int charIndex = nMinCharIndex;
			for (; charIndex <= nMaxCharIndex; charIndex++) {
				OcrCharacter character = zoneCharacters.get(charIndex);
				LeadRect charBounds = character.getBounds();
				if (charBounds.getRight() >= underlineBounds.getLeft() && charBounds.getLeft() <= underlineBounds.getRight()) {
					int baseLine = charBounds.getTop() + character.getBase();
					if (underlineBounds.getBottom( ) - baseLine <= nAvgCharHeight) {
						dCharWidthsSum += charBounds.getWidth();
						nTopSum += charBounds.getTop();
						character.setFontStyle( character.getFontStyle() | OcrCharacterFontStyle.UNDERLINE.getValue());
						zoneCharacters.set(charIndex, character);
						underlineTextIndices.add(charIndex);

						if (baseLine < nNewMinBaseLine) {
							nNewMinBaseLine = baseLine;
						}

						if (baseLine > nNewMaxBaseLine) {
							nNewMaxBaseLine = baseLine;
						}
					}
				}
			}

			// The top sum is divided by the number of indices in the range, not by the number of
			// matches. The threshold sits above the underline by 1.5 times its distance to that
			// average top: underline top 130 and average 100 give 85.
			int nTopAverage = nTopSum / (nMaxCharIndex - nMinCharIndex + 1);
			int nThreshold = (underlineBounds.getTop() - (underlineBounds.getTop() - nTopAverage) * 3 / 2);

			LeadRect minCharBounds = zoneCharacters.get( nMinCharIndex).getBounds();
			LeadRect maxCharBounds = zoneCharacters.get(nMaxCharIndex).getBounds();
			//extend to neighbouring characters on the underline
			int nMinIndex;
			// The marking extends left from the first hit while each neighbour overlaps the
			// underline and has its baseline within half the average height of the underline
			// bottom. It stops at a character lying right of the first hit, which is on another
			// line, and at a centre above the threshold or below the underline.
			for (nMinIndex = nMinCharIndex - 1; nMinIndex>= 0 ; nMinIndex--) {
				OcrCharacter character = zoneCharacters.get(nMinIndex);
				LeadRect charBounds = character.getBounds();
				if (charBounds.getLeft() > minCharBounds.getRight() || charBounds.getTop() > underlineBounds.getBottom() || charBounds.getRight() < underlineBounds.getLeft() || charBounds.getLeft() > underlineBounds.getRight()) {
					break;
				}

				int baseLine = charBounds.getTop() + character.getBase();
				if (underlineBounds.getBottom() - baseLine > nAvgCharHeight / 2) {
					break;
				}

				double centerY = (charBounds.getTop( ) +charBounds.getBottom( ))/2;
				if (centerY < nThreshold || centerY > underlineBounds.getBottom()) {
					break;
				}

				dCharWidthsSum += charBounds.getWidth();
				character.setFontStyle( character.getFontStyle() | OcrCharacterFontStyle.UNDERLINE.getValue());
				zoneCharacters.set(nMinIndex, character);

				underlineTextIndices.add(nMinIndex);

				if (baseLine < nNewMinBaseLine) {
					nNewMinBaseLine = baseLine;
				}

				if (baseLine > nNewMaxBaseLine) {
					nNewMaxBaseLine = baseLine;
				}
			}
			// The loop stops one past the last accepted character, so stepping back leaves
			// nMinIndex on the leftmost marked character, which is nMinCharIndex when none was
			// added.
			nMinIndex++;

			int nMaxIndex;
			// The same extension runs rightwards. Here a character whose right edge is left of the
			// last hit marks the start of another line.
			for (nMaxIndex = nMaxCharIndex + 1; nMaxIndex < zoneCharacters.size( ); nMaxIndex++) {
				OcrCharacter character = zoneCharacters.get(nMaxIndex);
				LeadRect charBounds = character.getBounds();
				if (charBounds.getRight() < maxCharBounds.getLeft() || charBounds.getTop() > underlineBounds.getBottom() || charBounds.getRight() < underlineBounds.getLeft() || charBounds.getLeft( ) > underlineBounds.getRight()) {
					break;
				}

				int baseLine = charBounds.getTop() + character.getBase();
				if (underlineBounds.getBottom( ) - baseLine > nAvgCharHeight / 2) {
					break;
				}

				double centerY = (charBounds.getTop( ) + charBounds.getBottom( ))/2;
				if (centerY < nThreshold || centerY > underlineBounds.getBottom()) {
					break;
				}

				dCharWidthsSum += charBounds.getWidth();
				character.setFontStyle( character.getFontStyle() | OcrCharacterFontStyle.UNDERLINE.getValue());
				zoneCharacters.set(nMaxIndex, character);
				underlineTextIndices.add(nMaxIndex);
				if (baseLine < nNewMinBaseLine) {
					nNewMinBaseLine = baseLine;
				}

				if (baseLine > nNewMaxBaseLine) {
					nNewMaxBaseLine = baseLine;
				}
			}
			nMaxIndex--;

			// All marks are dropped when the underline bottom lies more than a quarter of the
			// average height below the lowest baseline, and the marked widths also cover under 60%
			// of the underline or leave more than 3 average heights uncovered at either end. With
			// average 20, an 8-pixel drop and 100 of 200 pixels covered reject the underline.
			if (underlineBounds.getBottom( ) - nNewMaxBaseLine > nAvgCharHeight / 4 && (dCharWidthsSum / underlineBounds.getWidth() < 0.6 || zoneCharacters.get( nMinIndex).getBounds( ).getLeft( ) - underlineBounds.getLeft( ) > 3 * nAvgCharHeight || underlineBounds.getRight( ) - zoneCharacters.get( nMaxIndex).getBounds( ).getRight( ) > 3 * nAvgCharHeight)) {
				for (int index = 0; index < underlineTextIndices.size(); index++) {
					charIndex = underlineTextIndices.get(index);
					OcrCharacter character = zoneCharacters.get(charIndex);
					character.setFontStyle( character.getFontStyle() & ~OcrCharacterFontStyle.UNDERLINE.getValue());
					zoneCharacters.set(charIndex, character);
				}
			}
		}
		
		/**
		 * Marks underlined and struck-out characters of one zone. Characters are binned into 64
		 * horizontal bands by vertical centre. Each candidate line is scaled into character
		 * coordinates and checked against the zone's bounds. For lines that pass, the bands around
		 * the line are scanned with the matching line and post-process helpers. Underlines come
		 * from both the auto-zone and the recognition lists, and strikeouts from the auto-zone
		 * list.
		 */
		void underlineStrikeoutText(OcrPage page, OcrZoneCharacters zoneCharacters, boolean doUnderlines, boolean doStrikeouts) {
			if (zoneCharacters.size( ) == 0) {
				return;
			}

			// Every band index below is computed with this count against the original image
			// height.
			int bufferSize = 64; 

			final OcrPageImage pageOcrImage = page.getPageOcrImage();

			int originalImageHeight = pageOcrImage.getOriginalImage().getImageHeight();
			// This is the same downScale/scale ratio that buildOcrZoneCharacters applies to
			// character bounds, so scaled lines and characters are compared in the same
			// coordinates.
			double scaleRatio = pageOcrImage.getDownScale() / pageOcrImage.getScale();

			List<ArrayList<Integer>> lineCharacters = new ArrayList<ArrayList<Integer>>(bufferSize);
			int avrgCharHeight = 0;

			int lineIndex;
			for (lineIndex = 0; lineIndex < bufferSize; lineIndex++) {
				lineCharacters.add(new ArrayList<Integer>());
			}

			// zoneRect starts past the processing image size, so the first char lowers X and Y;
			// its right and bottom edges become the farthest of any char.
			LeadRect zoneRect = new LeadRect( page.getPageOcrImage().getProcessingImage().getWidth() + 2, page.getPageOcrImage().getProcessingImage().getHeight( ) + 2, -1, -1);
			int zoneRight = -1;
			int zoneBottom = -1;
					
			for (int charIndex = 0; charIndex < zoneCharacters.size(); charIndex++) {
				LeadRect bounds = zoneCharacters.get(charIndex).getBounds();

				// The band comes from the vertical centre: top 980 and bottom 1020 in a 3200-pixel
				// image give 2000 × 64 / 6400 = 20.
				lineIndex = (bounds.getBottom( ) + bounds.getTop( )) * bufferSize / (2 * originalImageHeight);
				lineCharacters.get(lineIndex).add(charIndex);

				if (bounds.getX() < zoneRect.getX( )) {
					zoneRect.setX( bounds.getX());
				}
				if (bounds.getY() < zoneRect.getY( )) {
					zoneRect.setY( bounds.getY());
				}
				if (bounds.getRight() > zoneRight) {
					zoneRight = bounds.getRight();
				}
				if (bounds.getBottom() > zoneBottom) {
					zoneBottom = bounds.getBottom();
				}

				avrgCharHeight += bounds.getHeight();
			}
			zoneRect.setWidth(zoneRight - zoneRect.getX());
			zoneRect.setHeight(zoneBottom - zoneRect.getY());
			// The zone is known to be non-empty here because of the early return, so the division
			// is by at least 1.
			avrgCharHeight = avrgCharHeight / zoneCharacters.size( );

			// The number of extra bands to scan is the average character height measured in bands,
			// rounded up: average 40 in a 3200-pixel image gives ceil(0.8) = 1.
			int numberOfTestLines = (int)Math.ceil((double)avrgCharHeight * bufferSize / originalImageHeight);

			if (doUnderlines) {
				List<LeadRect> underlines = page._autoZoneUnderlines;
				int  underlinesCount = underlines.size();

				for (int underlineIndex = 0; underlineIndex < underlinesCount; underlineIndex++) {
					LeadRect underlineBounds = underlines.get(underlineIndex);

					// Line rectangles are rescaled only when either factor differs from 1, and
					// each field is truncated.
					if (page.getPageOcrImage().getScale() != 1.0 || page.getPageOcrImage().getDownScale( ) != 1.0) {
						underlineBounds = new LeadRect((int)(underlineBounds.getX() * scaleRatio), (int)(underlineBounds.getY() * scaleRatio), (int)(underlineBounds.getWidth() * scaleRatio), (int)(underlineBounds.getHeight() * scaleRatio));
					}

					// A line is considered only if it overlaps the zone horizontally and
					// vertically, with the zone's bottom extended by one average character height.
					if (underlineBounds.getLeft() <= zoneRect.getRight() && underlineBounds.getRight( ) >= zoneRect.getLeft()) {
						if (underlineBounds.getTop() <= zoneRect.getBottom( ) + avrgCharHeight && underlineBounds.getBottom( ) >= zoneRect.getTop()) {

							// tests counts down to 0 inclusive, so tests + 1 bands are scanned
							// upward from the underline's bottom band. With one test line and the
							// underline inside band 20, bands 20 and 19 are scanned. The cap at
							// lineIndex keeps the scan from going below band 0.
							int lineIndexTop = (underlineBounds.getY() * bufferSize / originalImageHeight);
							int lineIndexBottom = (underlineBounds.getBottom( ) * bufferSize / originalImageHeight);
							int tests;
							lineIndex = lineIndexBottom;
							if (lineIndexTop != lineIndexBottom) {
								tests = Math.min((numberOfTestLines + lineIndexBottom - lineIndexTop), ( lineIndex));
							} else {
								tests = Math.min(numberOfTestLines, lineIndex);
							}

							// Lines whose bottom band falls outside 0 to 63 are skipped; in a
							// 3200-pixel image, a bottom at 3200 gives band 64.
							if (lineIndex < bufferSize && lineIndex >= 0) {
								// The accumulators start at values that any real hit replaces. A
								// max index still at -1 afterwards means no character was found,
								// and the post-process is skipped.
								int[] nMinCharIndex = { 100000 };
								int[] nMaxCharIndex = { -1 };
								int[] nMinBaseLine = { 10000000 };
								int[] nMaxBaseLine = { -1 };

								ArrayList<Integer> underlineTextIndices = new ArrayList<Integer>(128);
								for (; tests >= 0; tests--) {
									underlineTextLineProcess(zoneCharacters, lineCharacters.get(lineIndex), underlineBounds, avrgCharHeight, nMinCharIndex, nMaxCharIndex, nMinBaseLine, nMaxBaseLine, underlineTextIndices);
									lineIndex--;
								}

								if (nMaxCharIndex[0] != -1) {
									underlineTextLinePostProcess(zoneCharacters, underlineBounds, avrgCharHeight, nMinCharIndex[0], nMaxCharIndex[0], nMinBaseLine[0], nMaxBaseLine[0], underlineTextIndices);
								}
							}
						}
					}
				}
			}

			if (doUnderlines) {
				// Recognition underlines go through exactly the same band scan and post-process,
				// so a character can be marked by lines from either list.
				List<LeadRect> underlines = page._recognitionUnderlines;
				int  underlinesCount = underlines.size();

				for (int underlineIndex = 0; underlineIndex < underlinesCount; underlineIndex++) {
					LeadRect underlineBounds = underlines.get(underlineIndex);

					if (pageOcrImage.getScale() != 1.0 || pageOcrImage.getDownScale( ) != 1.0) {
						underlineBounds = new LeadRect((int)(underlineBounds.getX() * scaleRatio), (int)(underlineBounds.getY() * scaleRatio), (int)(underlineBounds.getWidth() * scaleRatio), (int)(underlineBounds.getHeight() * scaleRatio));
					}

					if (underlineBounds.getLeft( ) <= zoneRect.getRight( ) && underlineBounds.getRight( ) >= zoneRect.getLeft( )) {
						if (underlineBounds.getTop( ) <= zoneRect.getBottom( ) + avrgCharHeight && underlineBounds.getBottom( ) >= zoneRect.getTop( )) {
							int lineIndexTop = (underlineBounds.getY() * bufferSize / originalImageHeight);
							int lineIndexBottom = (underlineBounds.getBottom( ) * bufferSize / originalImageHeight);
							int  tests; 
							lineIndex = lineIndexBottom;
							if (lineIndexTop != lineIndexBottom) {
								tests = Math.min((numberOfTestLines + lineIndexBottom - lineIndexTop), lineIndex);
							} else {
								tests = Math.min(numberOfTestLines, lineIndex);
							}

							if (lineIndex < bufferSize && lineIndex >= 0) {
								int[] nMinCharIndex = { 100000 };
								int[] nMaxCharIndex = { -1 };
								int[] nMinBaseLine = { 10000000 };
								int[] nMaxBaseLine = { -1 };

								ArrayList<Integer> underlineTextIndices = new ArrayList<Integer>(128);
								for (; tests >= 0; tests--) {
									underlineTextLineProcess(zoneCharacters, lineCharacters.get(lineIndex), underlineBounds, avrgCharHeight, nMinCharIndex, nMaxCharIndex, nMinBaseLine, nMaxBaseLine, underlineTextIndices);
									lineIndex--;
								}

								if (nMaxCharIndex[0] != -1) {
									underlineTextLinePostProcess(zoneCharacters, underlineBounds, avrgCharHeight, nMinCharIndex[0], nMaxCharIndex[0], nMinBaseLine[0], nMaxBaseLine[0], underlineTextIndices);
								}
							}
						}
					}
				}
			}

			// Strikeouts use the same band selection but call the strikeout helpers, which accept
			// any vertical overlap with the line instead of a baseline test.
			if (doStrikeouts) {
				final List<LeadRect> strikeouts = page._autoZoneStrikeouts;
				final int  strikeoutsCount = strikeouts.size();

				for (int strikeoutIndex = 0; strikeoutIndex < strikeoutsCount; strikeoutIndex++) {
					LeadRect strikeoutBounds = strikeouts.get(strikeoutIndex);

					if (page.getPageOcrImage().getScale() != 1.0 || page.getPageOcrImage().getDownScale( ) != 1.0) {
						strikeoutBounds = new LeadRect( (int)(strikeoutBounds.getX() * scaleRatio), (int)(strikeoutBounds.getY() * scaleRatio), (int)(strikeoutBounds.getWidth() * scaleRatio), (int)(strikeoutBounds.getHeight() * scaleRatio));
					}

					if (strikeoutBounds.getLeft( ) <= zoneRect.getRight( ) && strikeoutBounds.getRight( ) >= zoneRect.getLeft( )) {
						if (strikeoutBounds.getTop( ) <= zoneRect.getBottom( ) + avrgCharHeight && strikeoutBounds.getBottom( ) >= zoneRect.getTop( )) {
							
							int lineIndexTop = (strikeoutBounds.getY() * bufferSize / originalImageHeight);
							int lineIndexBottom = (strikeoutBounds.getBottom( ) * bufferSize / originalImageHeight);
							int  tests; 
							lineIndex = lineIndexBottom;
							if (lineIndexTop != lineIndexBottom) {
								tests = Math.min((numberOfTestLines + lineIndexBottom - lineIndexTop), lineIndex);
							} else {
								tests = Math.min(numberOfTestLines, lineIndex);
							}

							if (lineIndex < bufferSize && lineIndex >= 0) {
								int[] nMinCharIndex = { 100000 };
								int[] nMaxCharIndex = { -1 };
								int[] nMinBaseLine = { 10000000 };
								int[] nMaxBaseLine = { -1 };
								ArrayList<Integer> strikeoutTextIndices = new ArrayList<Integer>(128);
								for (; tests >= 0; tests--) {
									strikeoutTextLineProcess(zoneCharacters, lineCharacters.get(lineIndex), strikeoutBounds, avrgCharHeight, nMinCharIndex, nMaxCharIndex, nMinBaseLine, nMaxBaseLine, strikeoutTextIndices);
									lineIndex--;
								}

								if (nMaxCharIndex[0] != -1) {
									strikeoutTextLinePostProcess(zoneCharacters, strikeoutBounds, avrgCharHeight, nMinCharIndex[0], nMaxCharIndex[0], nMinBaseLine[0], nMaxBaseLine[0], strikeoutTextIndices);
								}
							}
						}
					}
				}
			}
		}

		
		/**
		 * Looks for a run of joined words by measuring the gaps between characters. Each gap is
		 * right-to-left distance plus 2, at least 3 for non-proportional text or 2 for
		 * proportional, decided by the first character. Gaps above 1.5 times their average,
		 * floored at 2, are taken as word breaks. Gaps of 3, 3 and 12 average 6, giving a
		 * threshold of 9, so only the last gap is a break. Characters before such gaps get
		 * END_OF_WORD when the lookup of the spaced text returns null.
		 */
		private static boolean processCombinedWords(String valueToCheck, int indexFrom, int indexTo, OcrZoneCharacters zoneCharacters, OcrPage page, int[] nextOffset, boolean spaceTest, boolean capital, String language) {


			boolean processed = false;
			
			int valueToCheckLength = valueToCheck.length();
			
			ArrayList<OcrCharacter> characters = new ArrayList<OcrCharacter>(valueToCheckLength);
			
			int index = indexFrom;
			while( index <= indexTo ){
				characters.add(zoneCharacters.get(index));
				index++;
			}
				
			double[] distances = new double[valueToCheckLength -1];

			double sum = 0.0;
			int loopEnd = valueToCheckLength - 1;

			int minSpace;

			if ((characters.get(0).getFontStyle() & OcrCharacterFontStyle.PROPORTIONAL.getValue()) != OcrCharacterFontStyle.PROPORTIONAL.getValue()) {
				minSpace = 3;
			} else {
				minSpace = 2;
			}

			for (int index1 = 0; index1 < loopEnd; index1++) {
				distances[index1] = Math.max(minSpace, characters.get(index1 + 1).getBounds().getLeft() - characters.get(index1).getBounds().getRight() + 2);
				sum += distances[index1];
			}

			double averageDistance = sum / (valueToCheckLength - 1);
			if (averageDistance < 2.0) {
				averageDistance = 2.0;
			}

			double wordThreshold = averageDistance * 3.0 / 2.0;

			int spaceOffset = 0;
			String newValueToCheck = valueToCheck;

			for (int index1 = 0; index1 < loopEnd; index1++) {
				// spaceOffset shifts later break positions by the spaces already placed in the
				// candidate string.
				if (distances[index1] > wordThreshold) {
					int tempIndex = index1 + 1 + spaceOffset;
					String strTemp1 = newValueToCheck.substring(0, tempIndex);
					String strTemp2 = newValueToCheck.substring(tempIndex + 1);
					newValueToCheck = strTemp1 + ' ' + strTemp2;
					spaceOffset++;
				}
			}

			if (spaceOffset != 0) {

				ArrayList<String> suggestions = getSuggestions(newValueToCheck, language);
				if (suggestions == null) {
					for (int index1 = 0; index1 < loopEnd; index1++) {
						if (distances[index1] > wordThreshold) {
							// The position is set to END_OF_WORD alone, replacing any other flags
							// the character had.
							characters.get(index1).setPosition( OcrCharacterPosition.END_OF_WORD.getValue());
							zoneCharacters.set(indexFrom + index1, characters.get(index1));
						}
					}
				}
			}

			return processed;
		}
		
		
		/**
		 * Marks every character in one band that overlaps the strikeout both vertically and
		 * horizontally. Min and max index and baseline are gathered in the same one-element arrays
		 * as the underline scan.
		 */
		static void strikeoutTextLineProcess(OcrZoneCharacters zoneCharacters, ArrayList<Integer> lineCharacters, LeadRect strikeoutBounds, int nAvgCharHeight, int[] nMinCharIndex, int[] nMaxCharIndex, int[] nMinBaseLine, int[] nMaxBaseLine, ArrayList<Integer> strikeoutTextIndices) {
			for (int index = 0, lineCharactersCount = lineCharacters.size( ); index < lineCharactersCount; index++) {
				int charIndex = lineCharacters.get(index);
				OcrCharacter character = zoneCharacters.get(charIndex);
				LeadRect charBounds = character.getBounds();

				if (charBounds.getTop() <= strikeoutBounds.getBottom() && charBounds.getBottom() >= strikeoutBounds.getTop()) {
					if (charBounds.getRight() >= strikeoutBounds.getLeft() && charBounds.getLeft() <= strikeoutBounds.getRight()) {
						int baseLine = charBounds.getTop() + character.getBase();

						character.setFontStyle( character.getFontStyle() | OcrCharacterFontStyle.STRIKEOUT.getValue());
						zoneCharacters.set(charIndex, character);

						if (charIndex < nMinCharIndex[0]) {
							nMinCharIndex[0] = charIndex;
						}

						if (charIndex > nMaxCharIndex[0]) {
							nMaxCharIndex[0] = charIndex;
						}

						if (baseLine < nMinBaseLine[0]) {
							nMinBaseLine[0] = baseLine;
						}

						if (baseLine > nMaxBaseLine[0]) {
							nMaxBaseLine[0] = baseLine;
						}

						strikeoutTextIndices.add(charIndex);
					}
				}
			}
		}

		/**
		 * Removes all strikeout marks when the marked baselines spread more than half the average
		 * height. Otherwise it marks every character from the first to the last hit that overlaps
		 * the strikeout horizontally, filling gaps between hits.
		 */
		static void strikeoutTextLinePostProcess(OcrZoneCharacters zoneCharacters, LeadRect strikeoutBounds, int nAvgCharHeight, int nMinCharIndex, int nMaxCharIndex, int nMinBaseLine, int nMaxBaseLine, ArrayList<Integer> strikeoutTextIndices) {
			if (nMaxBaseLine - nMinBaseLine > nAvgCharHeight / 2) {
				for (int index = 0, strikeoutTextIndicesCount = strikeoutTextIndices.size( ); index < strikeoutTextIndicesCount; index++) {
					int charIndex = strikeoutTextIndices.get(index);
					OcrCharacter character = zoneCharacters.get(charIndex);
					character.setFontStyle( character.getFontStyle() & ~OcrCharacterFontStyle.STRIKEOUT.getValue());
					zoneCharacters.set(charIndex, character);
				}
				return;
			}

			for (int nIndex = nMinCharIndex; nIndex <= nMaxCharIndex; nIndex++) {
				OcrCharacter character = zoneCharacters.get(nIndex);

				LeadRect charBounds = character.getBounds();
				if (charBounds.getRight() >= strikeoutBounds.getLeft() && charBounds.getLeft() <= strikeoutBounds.getRight()) {
					character.setFontStyle( character.getFontStyle() | OcrCharacterFontStyle.STRIKEOUT.getValue());
					zoneCharacters.set(nIndex, character);
				}
			}
		}
		
		
	/**
	* MICRPost Recognition
	*/

		
		static int postRecognitionMicrCharacters(OcrPage  page, OcrZoneCharacters zoneCharacters) {
			// All tolerances are fractions of heightAverage; for an average of 30, a digit must be
			// within 4.5 pixels of that height and between 10 and 30 wide. A, B and C must be
			// within 9 pixels and 15 to 30 wide. D must be within about 20 pixels in height and 9
			// in width.
			double digitHeightDiffThreshold = 0.15;
			double digitWidthDivider = 3.0;
			double symbolHeightDiffThreshold = 0.3;
			double symbolWidthDivider = 2.0;
			double symbolDashWidthDiffThreshold = 0.3;
			double symbolDashHeightDiffThreshold = 0.67;

			int zoneCharactersCount = zoneCharacters.size();
			// Fewer than 10 characters are left untouched, because the height statistics below
			// need the 10 tallest.
			if (zoneCharactersCount < 10)
				return L_ERROR.SUCCESS.getValue();

			int heightCount = zoneCharactersCount;
			double[] heights = new double[heightCount];

			for (int i = 0; i < zoneCharactersCount; i++) {
				OcrCharacter ocrChar = zoneCharacters.get(i);
				heights[i] =  ocrChar.getBounds().getHeight();
			}

			Arrays.sort(heights);

			// heightAverage is the mean height of the 10 tallest chars, and minHeight is the
			// smallest of those 10. Every later tolerance is a fraction of heightAverage; an
			// average of 30 is used in the examples below.
			double heightAverage = 0.0;
			for (int i = heightCount - 10; i < heightCount; i++)
				heightAverage += heights[i];
			heightAverage /= 10.0;

			// The line centre is chosen by a majority vote among chars at least minHeight tall. A
			// centre within 0.4 of the average height (12 for 30) counts as agreement, and a
			// disagreement lowers the count. A count of 1 is replaced outright.
			int refCenterCount = 0;
			double refCenterY = 0.0;
			double diffThreshold = heightAverage * 0.4;

			double minHeight = heights[heightCount - 10];

			for (int i = 0; i < zoneCharactersCount; i++) {
				OcrCharacter ocrChar = zoneCharacters.get(i);

				if (ocrChar.getBounds().getHeight() < minHeight)
					continue;

				double centerY = (ocrChar.getBounds().getTop() + ocrChar.getBounds().getBottom()) / 2;
				if (refCenterCount == 0) {
					refCenterY = centerY;
					refCenterCount = 1;
				} else {
					double diff = Math.abs(refCenterY - centerY);
					if (diff < diffThreshold)
						refCenterCount++;
					else {
						if (refCenterCount == 1)
							refCenterY = centerY;
						else
							refCenterCount--;
					}
				}
			}

			// The line band is the chosen centre plus or minus half the average height: centre 200
			// and average 30 give 185 to 215. Characters whose centre falls outside it are
			// removed.
			double micrLineTop = refCenterY - heightAverage / 2;
			double micrLineBottom = refCenterY + heightAverage / 2;

			for (int i = 0; i < zoneCharactersCount; i++) {
				OcrCharacter ocrChar = zoneCharacters.get( i);

				LeadRect bounds = ocrChar.getBounds();
				double centerY = (bounds.getTop() +  bounds.getBottom()) / 2;
				if (centerY > micrLineBottom || centerY < micrLineTop) {
					zoneCharacters.remove( i);
					i--;
					zoneCharactersCount--;
				}
			}

			LeadRect minBounds = LeadRect.getEmpty();
			int minLeftIndex = -1;

			// Finds the leftmost digit whose size fits the digit tolerances; its bounds start the
			// left limit of the MICR line.
			for (int i = 0; i < zoneCharactersCount; i++) {
				OcrCharacter ocrChar = zoneCharacters.get( i);

				if (Character.isDigit(ocrChar.getCode())) {
					LeadRect bounds = ocrChar.getBounds();

					double diff = Math.abs(bounds.getHeight() - heightAverage);
					if (diff / heightAverage > digitHeightDiffThreshold || bounds.getWidth() > heightAverage || bounds.getWidth() < heightAverage / digitWidthDivider)
						continue;

					if (minLeftIndex == -1) {
						minLeftIndex = i;
						minBounds = bounds;
					} else if (bounds.getLeft() < minBounds.getLeft()) {
						minLeftIndex = i;
						minBounds = bounds;
					}
				}
			}

			// Searching back from that digit, the first A, B or C that fits the symbol sizes and
			// ends no more than one average height to its left moves the left limit to that
			// symbol. With average 30 and a digit at left 200, the symbol's right edge must be at
			// least 170.
			for (int i = minLeftIndex - 1; i >= 0; i--) {
				OcrCharacter ocrChar = zoneCharacters.get( i);

				if (ocrChar.getCode() != 'A' && ocrChar.getCode() != 'B' && ocrChar.getCode() != 'C')
					continue;

				LeadRect bounds = ocrChar.getBounds();

				if (bounds.getRight() < minBounds.getLeft() - heightAverage || (Math.abs(bounds.getHeight() - heightAverage) / heightAverage > symbolHeightDiffThreshold) || (bounds.getWidth() > heightAverage) || (bounds.getWidth() < heightAverage / symbolWidthDivider))
					continue;

				minLeftIndex = i;
				minBounds = bounds;
				break;
			}

			LeadRect maxBounds = LeadRect.getEmpty();
			int maxLeftIndex = -1;

			// The rightmost fitting digit and the first fitting symbol after it set the right
			// limit in the same way, mirrored.
			for (int i = 0; i < zoneCharactersCount; i++) {
				OcrCharacter ocrChar = zoneCharacters.get( i);

				if (Character.isDigit( ocrChar.getCode())) {
					LeadRect bounds = ocrChar.getBounds();

					double diff = Math.abs(bounds.getHeight() - heightAverage);
					if (diff / heightAverage > digitHeightDiffThreshold || bounds.getWidth() > heightAverage || bounds.getWidth() < heightAverage / digitWidthDivider)
						continue;

					if (maxLeftIndex == -1) {
						maxLeftIndex = i;
						maxBounds = bounds;
					} else if (bounds.getLeft() > maxBounds.getLeft()) {
						maxLeftIndex = i;
						maxBounds = bounds;
					}
				}
			}

			for (int i = maxLeftIndex + 1; i < zoneCharactersCount; i++) {
				OcrCharacter ocrChar = zoneCharacters.get( i);

				if (ocrChar.getCode() != 'A' && ocrChar.getCode() != 'B' && ocrChar.getCode() != 'C')
					continue;

				LeadRect bounds = ocrChar.getBounds();
				if (bounds.getLeft() > maxBounds.getRight() + heightAverage)
					continue;

				double diff = Math.abs(bounds.getHeight() - heightAverage);
				if (diff / heightAverage > symbolHeightDiffThreshold || bounds.getWidth() > heightAverage || bounds.getWidth() < heightAverage / symbolWidthDivider)
					continue;

				maxLeftIndex = i;
				maxBounds = bounds;
				break;
			}

			// Characters outside the two limits, or narrower than a third of the average, are
			// removed. Digits, A to C and D that fail their own size tests are removed too, and
			// other codes are kept.
			for (int i = 0; i < zoneCharactersCount; i++) {
				OcrCharacter ocrChar = zoneCharacters.get( i);
				LeadRect bounds = ocrChar.getBounds();

				double diff = Math.abs(bounds.getHeight() - heightAverage);
				double diffWidth = Math.abs(bounds.getWidth() - heightAverage);

				if (bounds.getRight() < minBounds.getLeft() || bounds.getLeft() > maxBounds.getRight() || bounds.getWidth() < heightAverage / digitWidthDivider) {
					zoneCharacters.remove( i);
					i--;
					zoneCharactersCount--;
				} else if (Character.isDigit(ocrChar.getCode())) {
					if ((diff / heightAverage > digitHeightDiffThreshold || bounds.getWidth() > heightAverage || bounds.getWidth() < heightAverage / digitWidthDivider)) {
						zoneCharacters.remove( i);
						i--;
						zoneCharactersCount--;
					}
				} else if (ocrChar.getCode() == 'A' || ocrChar.getCode() == 'B' || ocrChar.getCode() == 'C') {
					if (diff / heightAverage > symbolHeightDiffThreshold || bounds.getWidth() > heightAverage || bounds.getWidth() < heightAverage / symbolWidthDivider) {
						zoneCharacters.remove( i);
						i--;
						zoneCharactersCount--;
					}
				}
				else if (ocrChar.getCode() == 'D') {
					if (diff / heightAverage > symbolDashHeightDiffThreshold || diffWidth / heightAverage > symbolDashWidthDiffThreshold) {
						zoneCharacters.remove( i);
						i--;
						zoneCharactersCount--;
					}
				}
			}

			zoneCharactersCount = zoneCharacters.size();
			if (zoneCharactersCount > 0) {
				zoneCharactersCount--;
				// Gaps wider than the average height minus 3, 27 for 30, become word breaks.
				// Narrower gaps remove an existing word end. Both cases clear END_OF_LINE, leaving
				// only the last character to end the line.
				double wordThreshold = heightAverage * 1.0 - 3.0;

				for (int i = 0; i < zoneCharactersCount; i++) {
					OcrCharacter ocrChar = zoneCharacters.get(i);
					OcrCharacter ocrCharNext = zoneCharacters.get( ( i + 1));

					if (ocrCharNext.getBounds().getLeft() - ocrChar.getBounds().getRight() > wordThreshold) {
						if ((ocrChar.getPosition() & OcrCharacterPosition.END_OF_WORD.getValue()) != OcrCharacterPosition.END_OF_WORD.getValue()) {
							ocrChar.setPosition(ocrChar.getPosition() | OcrCharacterPosition.END_OF_WORD.getValue());
							ocrChar.setPosition(ocrChar.getPosition() & ~OcrCharacterPosition.END_OF_LINE.getValue());
							zoneCharacters.set(i, ocrChar);
						}
					} else if ((ocrChar.getPosition() & OcrCharacterPosition.END_OF_WORD.getValue()) == OcrCharacterPosition.END_OF_WORD.getValue()) {
						ocrChar.setPosition(ocrChar.getPosition() & ~OcrCharacterPosition.END_OF_WORD.getValue());
						ocrChar.setPosition(ocrChar.getPosition() & ~OcrCharacterPosition.END_OF_LINE.getValue());
						zoneCharacters.set(i, ocrChar);
					}
				}

				//last
				{
					// The last character always ends both its word and its line.
					OcrCharacter ocrChar = zoneCharacters.get( zoneCharactersCount);

					if ((ocrChar.getPosition() & OcrCharacterPosition.END_OF_WORD.getValue()) != OcrCharacterPosition.END_OF_WORD.getValue() || (ocrChar.getPosition() & OcrCharacterPosition.END_OF_LINE.getValue()) != OcrCharacterPosition.END_OF_LINE.getValue()) {
						ocrChar.setPosition(ocrChar.getPosition() | OcrCharacterPosition.END_OF_WORD.getValue() | OcrCharacterPosition.END_OF_LINE.getValue());
						zoneCharacters.set( zoneCharactersCount, ocrChar);
					}
				}
			}

			// Both exits return SUCCESS; the list edits are the only result.
			return L_ERROR.SUCCESS.getValue();
		}


}
