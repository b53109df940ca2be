/*
 * Keeps the images of one OCR page (the original, a processing image the engine reads and an
 * optional work image) together with cached skew and rotation results. getDeskewAngle,
 * getRotationAngle and getZones follow one pattern. Each creates an engine instance, wraps a
 * raster image's bitmap handle in an Sdk image and attaches it. It runs one preprocessing query
 * between start and stop progress calls, then releases the Sdk image and frees the instance in
 * nested finally blocks. When an angle query answers SUCCESS_RETRY, the processing image goes
 * through a minimum filter, the page is marked dot matrix and the query runs once more.
 */
package belvira.forms.ocr;

import belvira.L_ERROR;
import belvira.LeadRect;
import belvira.RasterImage;
import belvira.imageprocessing.core.MinimumCommand;

class OcrPageImage
{
	public boolean getShareOriginalImage()
	{
		return _shareOriginalImage;
	}

	/**
	 * Static, so every OcrPageImage makes its Sdk-image and preprocessing calls through this one
	 * object.
	 */
	static Ltocr _ltocr = new Ltocr();

	private RasterImage _originalImage;
	private RasterImage _processingImage;
	private RasterImage _workImage;

	/**
	 * Holds the deskew result; once _skewAngleAvailable is true, getDeskewAngle returns it without
	 * calling the engine.
	 */
	private int _angle;
	private boolean _skewAngleAvailable;

	private int _rotationAngle;
	private int _rotationAngleConfidence;
	private boolean _rotationAngleAvailable;
	/**
	 * The skew reported by the rotation query, stored negated; getDeskewAngle falls back on it
	 * only when its caller allows the low-accuracy value.
	 */
	private int _rotationSkewAngle;
	private boolean _rotationSkewAngleAvailable;

	private boolean _processingImageChanged;
	
	private Byte[] _palette;

	private double _scale;
	private double _resolutionScale;
	private boolean _isDotMatrix;

	/**
	 * Starts equal to the constructor's downScale and is overwritten by the engine after a
	 * successful angle query, while _downScale never changes after construction.
	 */
	private double _recommendedDownScale;

	private double _downScale;
	private boolean _isDownScaled;
	private boolean _shareOriginalImage;

	// Only used inside _processingImage, _originalImage is never modified
	// when calling this function
	public OcrPageImage(
		RasterImage originalImage, 
		RasterImage processingImage, 
		double scale, 
		double resolutionScale, 
		boolean isDotMatrix, 
		double downScale,
		boolean shareOriginalImage,
		boolean flipXY)
	{
		_originalImage = originalImage;
		_processingImage = processingImage;
		_scale = scale;
		_resolutionScale = resolutionScale;
		_isDotMatrix = isDotMatrix;

		_recommendedDownScale = downScale;
		_downScale = downScale;
		_shareOriginalImage = shareOriginalImage;

		// Any value other than exactly 1.0, such as 0.5 or 2.0, counts as downscaled.
		if (downScale != 1.0)
			_isDownScaled = true;
		else
			_isDownScaled = false;

		// Dot-matrix pages get the minimum filter (argument 3) on the processing image right away,
		// so that image differs from the original before any engine call.
		if (_isDotMatrix)
		{
			MinimumCommand minimum = new MinimumCommand(3);
			minimum.run(_processingImage);
		}
	}

	/**
	 * Calls finalize directly, so everything is freed except a shared original; a second call
	 * finds every image field null and disposes nothing.
	 */
	public void dispose()
	{
		try {
			this.finalize();
		} catch (Throwable ignored) {}
	}

	@Override
	protected void finalize() throws Throwable
	{
		free(true);
	}

	/**
	 * Work and processing images are always disposed; the original is disposed only when
	 * freeOriginalImage is true and it is not shared, but the reference is dropped in every case.
	 */
	public void free(boolean freeOriginalImage)
	{
		// free work and processing images
		freeWorkImage();
		freeProcessingImage();

		// free original image
		if (_originalImage != null && freeOriginalImage && !_shareOriginalImage)
		{
			_originalImage.dispose();
		}
		_originalImage = null;
	}

	private void freeProcessingImage()
	{		
		if (_processingImage != null)
		{
			_processingImage.dispose();
		}
		_processingImage = null;
	}

	public void freeWorkImage()
	{
		if (_workImage != null)
		{
			_workImage.dispose();
		}
		_workImage = null;
	}

	/**
	 * The result is cached only if no exception escapes: an error thrown from the checks leaves
	 * _skewAngleAvailable false, so the next call queries the engine again.
	 */
	public int getDeskewAngle(OcrEngine ocrEngine, boolean useRotationSkewLowAccuracyIfAvailable)
	{
		if (this._skewAngleAvailable)
			return _angle;
		else if (useRotationSkewLowAccuracyIfAvailable && _rotationSkewAngleAvailable)
			return _rotationSkewAngle;

		// Freed by the outer finally even when a later step throws.
		long instance = ocrEngine.createInstance(false, sdk_fill_method.SDK_FILL_METHOD_DEFAULT, null);
		int ret = L_ERROR.SUCCESS.getValue();

		ProgressCallbackHelper helper = new ProgressCallbackHelper();

		// A one-element array serves as the out parameter the engine fills.
		int[] angle = new int[1];
		try
		{
			ExceptionHelper.check(ErrorHelper.getTesseractLastError(instance));

			long image = _ltocr.NewSdkImage();
			_ltocr.SdkImageSetWidth(image, _processingImage.getWidth()); 
			_ltocr.SdkImageSetHeight(image, _processingImage.getHeight());
			_ltocr.SdkImageSetBytesPerLine(image, _processingImage.getBytesPerLine());
			_ltocr.SdkImageSetXResolution(image, _processingImage.getXResolution());
			_ltocr.SdkImageSetYResolution(image, _processingImage.getYResolution()); 

			ImageAccessData imageAccessData = new ImageAccessData();
			imageAccessData._bitmap = _processingImage.getCurrentBitmapHandle();
			// The user data carries the current bitmap handle and a lock count starting at zero
			// between the Sdk image and the raster image.
			imageAccessData._lock = 0;

			_ltocr.SdkImageSetUserData(image, imageAccessData);

			_ltocr.PreProcInstanceSetImage(instance, image);
			OcrPage.checkSetImage(instance, image);

			// After access, the user data is read back and copied into _processingImage so both
			// sides refer to the same bitmap state.
			_ltocr.SdkImageAccess(image);
			_ltocr.SdkImageGetUserData(image, imageAccessData);
			OcrPage.imageAccessUpdateRasterImage(_processingImage, imageAccessData);

			try
			{
				ret = helper.startInstance(instance, 0);

				if (ret == L_ERROR.SUCCESS.getValue())
				{
					// Passes true for pages not yet known to be dot matrix; the retry below passes
					// false.
					ret = _ltocr.PreProcInstanceGetSkewAngle(instance, angle, !_isDotMatrix);
					// The Sdk image is released first because the filter rewrites the bitmap,
					// giving a new handle. That handle is then stored in the user data and
					// accessed again before the second query. Only one retry is made per call.
					if (ret == L_ERROR.SUCCESS_RETRY.getValue())
					{
						// The engine asks for a retry: treat the image as dot matrix.
						// Release the Sdk Image first, since the image data is
						// going to be updated by the minimum filter

						_ltocr.SdkImageRelease(image);							
						OcrPage.imageAccessUpdateRasterImage(_processingImage, imageAccessData);							
						_processingImage.updateCurrentBitmapHandle();

						MinimumCommand minimum = new MinimumCommand(3);
						minimum.run(_processingImage);

						imageAccessData._bitmap = _processingImage.getCurrentBitmapHandle();
						_ltocr.SdkImageSetUserData(image, imageAccessData);
						_ltocr.SdkImageAccess(image);							
						OcrPage.imageAccessUpdateRasterImage(_processingImage, imageAccessData);

						// now call again to get skew angle
						_ltocr.PreProcInstanceGetSkewAngle(instance, angle, false);
						// Stays true, so later angle queries on this page pass false from the
						// start.
						_isDotMatrix = true;
					}

					// Only updated when startInstance returned SUCCESS; otherwise the earlier
					// value is kept.
					_recommendedDownScale = _ltocr.PreProcInstanceGetRecommendedDownScale(instance);
				}
			}
			finally
			{
				// Stops progress, releases and syncs the Sdk image, then deletes it, whether or
				// not the query threw.
				helper.stopInstance(instance, 0);

				_ltocr.SdkImageRelease(image);
				OcrPage.imageAccessUpdateRasterImage(_processingImage, imageAccessData);
				_ltocr.DeleteSdkImage(image);
				image = 0;
			}

			// A bad-state error code is not turned into an exception; any other last error is.
			if (_ltocr.PreProcInstanceGetLastErrorCode(instance) != OCR_ERR_CODE.OCR_ERR_BAD_STATE.getValue())
			{
				ExceptionHelper.check(ErrorHelper.getTesseractLastError(instance));
			}
		}
		finally
		{
			_ltocr.PreProcInstanceFree(instance);
			_ltocr.DeletePreProcInstance(instance);
			instance = 0;
		}

		this._skewAngleAvailable = true;
		this._angle = angle[0];
		
		return this._angle;
	}

	/**
	 * confidence may be null; when given, its first element receives the confidence, from the
	 * cache if a previous call already stored it.
	 */
	public int getRotationAngle(OcrEngine ocrEngine, int[] confidence)
	{
		if (_rotationAngleAvailable)
		{
			if (confidence != null)
			{
				confidence[0] = _rotationAngleConfidence;
			}
			return _rotationAngle;
		}

		long instance = ocrEngine.createInstance(false, sdk_fill_method.SDK_FILL_METHOD_DEFAULT, null);
		int ret = L_ERROR.SUCCESS.getValue();

		ProgressCallbackHelper helper = new ProgressCallbackHelper();

		int[] skewAngle = new int[1];
		int[] rotationAngle = new int[1];
		int[] confidenceValue = new int[1];

		try
		{
			ExceptionHelper.check(ErrorHelper.getTesseractLastError(instance));

			long image = _ltocr.NewSdkImage();
			_ltocr.SdkImageSetWidth(image, _processingImage.getWidth()); 
			_ltocr.SdkImageSetHeight(image, _processingImage.getHeight());
			_ltocr.SdkImageSetBytesPerLine(image, _processingImage.getBytesPerLine());
			_ltocr.SdkImageSetXResolution(image, _processingImage.getXResolution());
			_ltocr.SdkImageSetYResolution(image, _processingImage.getYResolution());

			ImageAccessData imageAccessData = new ImageAccessData();
			imageAccessData._bitmap = _processingImage.getCurrentBitmapHandle();
			imageAccessData._lock = 0;

			_ltocr.SdkImageSetUserData(image, imageAccessData);

			_ltocr.PreProcInstanceSetImage(instance, image);
			OcrPage.checkSetImage(instance, image);

			_ltocr.SdkImageAccess(image);
			// Unlike getDeskewAngle, the bitmap handle is refreshed before the user data is read
			// back.
			_processingImage.updateCurrentBitmapHandle();
			_ltocr.SdkImageGetUserData(image, imageAccessData);
			OcrPage.imageAccessUpdateRasterImage(_processingImage, imageAccessData);
			try
			{
				ret = helper.startInstance(instance, 0);
				if (ret == L_ERROR.SUCCESS.getValue())
				{
					ret = _ltocr.PreProcInstanceGetRotationAngle(instance, skewAngle, rotationAngle, !_isDotMatrix, confidenceValue);

					if (ret == L_ERROR.SUCCESS_RETRY.getValue())
					{
						// The engine asks for a retry: treat the image as dot matrix.
						// Release the Sdk Image first, since the image data is
						// going to be updated by the minimum filter
						_ltocr.SdkImageRelease(image);							
						OcrPage.imageAccessUpdateRasterImage(_processingImage, imageAccessData);													
						_processingImage.updateCurrentBitmapHandle();
						
						// now call again to get skew and rotation angle
						MinimumCommand minimum = new MinimumCommand(3);
						minimum.run(_processingImage);							
						imageAccessData._bitmap = _processingImage.getCurrentBitmapHandle();
						_ltocr.SdkImageSetUserData(image, imageAccessData);
						_ltocr.SdkImageAccess(image);							
						OcrPage.imageAccessUpdateRasterImage(_processingImage, imageAccessData);
						ret = _ltocr.PreProcInstanceGetRotationAngle(instance, skewAngle, rotationAngle, false, confidenceValue);
						_isDotMatrix = true;
					}

					_recommendedDownScale = _ltocr.PreProcInstanceGetRecommendedDownScale(instance);
				}
			}
			finally
			{
				helper.stopInstance(instance, 0);

				_ltocr.SdkImageRelease(image);
				OcrPage.imageAccessUpdateRasterImage(_processingImage, imageAccessData);
				_ltocr.DeleteSdkImage(image);
				image = 0;
			}

			if (_ltocr.PreProcInstanceGetLastErrorCode(instance) != OCR_ERR_CODE.OCR_ERR_BAD_STATE.getValue())
			{
				ExceptionHelper.check(ErrorHelper.getTesseractLastError(instance));
			}
		}
		finally
		{
			_ltocr.PreProcInstanceFree(instance);
			_ltocr.DeletePreProcInstance(instance);
			instance = 0;
		}
		// Both results are cached together, so a later getDeskewAngle with low accuracy allowed
		// can reuse this skew without another engine call.
		_rotationAngleAvailable = true;
		_rotationAngle = rotationAngle[0];

		_rotationSkewAngleAvailable = true;
		// An engine skew of 3 is stored as -3.
		_rotationSkewAngle = -skewAngle[0];

		_rotationAngleConfidence = confidenceValue[0];
		// A confidence of -1 resets both angle and confidence to 0, e.g. an engine answer of 90
		// with -1 makes this call and later ones return 0, since the result stays cached.
		if (confidenceValue[0] == -1)
		{
			_rotationAngle = 0;
			_rotationAngleConfidence = 0;
		}

		if (confidence != null)
		{
			confidence[0] = _rotationAngleConfidence;
		}
		return _rotationAngle;
	}

	public int getRotationAngle()
	{
		return _rotationAngle;
	}

	public void setRotationAngle(int value)
	{
		_rotationAngle = value;
	}

	public int getRotationAngleConfidence()
	{
		return _rotationAngleConfidence;
	}

	public void setRotationAngleConfidence(int value)
	{
		_rotationAngleConfidence = value;
	}

	public boolean getRotationAngleAvailable()
	{
		return _rotationAngleAvailable;
	}

	/**
	 * Setting false makes the next getRotationAngle query the engine again.
	 */
	public void setRotationAngleAvailable(boolean value)
	{
		_rotationAngleAvailable = value;
	}

	/**
	 * Setting false makes the next getDeskewAngle query the engine again unless the rotation skew
	 * is used.
	 */
	public void setSkewAngleAvailable(boolean value)
	{
		_skewAngleAvailable = value;
	}

	public int findTextNoise()
	{
		// Not implemented, always succeeds
		return L_ERROR.SUCCESS.getValue();
	}

	public int findInvertedText()
	{
		// Not implemented, always succeeds
		return L_ERROR.SUCCESS.getValue();
	}

	public void cleanImage()
	{
		// Not implemented
	}

	/**
	 * Reads the ocrImage passed in, not _processingImage, and caches nothing; every zone found is
	 * appended to ocrZones as a text zone.
	 */
	public void getZones(OcrEngine ocrEngine, RasterImage ocrImage, OcrZoneCollection ocrZones)
	{
		long instance = ocrEngine.createInstance(false, sdk_fill_method.SDK_FILL_METHOD_DEFAULT, null);
		int ret = L_ERROR.SUCCESS.getValue();

		ProgressCallbackHelper helper = new ProgressCallbackHelper();

		try
		{
			ExceptionHelper.check(ErrorHelper.getTesseractLastError(instance));

			long image = _ltocr.NewSdkImage();       
			_ltocr.SdkImageSetWidth(image, ocrImage.getWidth()); 
			_ltocr.SdkImageSetHeight(image, ocrImage.getHeight());
			_ltocr.SdkImageSetBytesPerLine(image, ocrImage.getBytesPerLine());
			_ltocr.SdkImageSetXResolution(image, ocrImage.getXResolution());
			_ltocr.SdkImageSetYResolution(image, ocrImage.getYResolution()); 

			ImageAccessData imageAccessData = new ImageAccessData();
			imageAccessData._bitmap = ocrImage.getCurrentBitmapHandle();
			imageAccessData._lock = 0;

			_ltocr.SdkImageSetUserData(image, imageAccessData);

			_ltocr.PreProcInstanceSetImage(instance, image);
			OcrPage.checkSetImage(instance, image);

			_ltocr.SdkImageAccess(image);
			OcrPage.imageAccessUpdateRasterImage(ocrImage, imageAccessData);

			try
			{
				ret = helper.startInstance(instance, 0);
				if (ret == L_ERROR.SUCCESS.getValue())
				{
					sdk_zones zones = _ltocr.PreProcInstanceAutoZone(instance);
					// A null result or null zone array adds nothing; otherwise _Count entries are
					// read.
					if (zones != null && zones._Zones != null)
					{
						// Add the zones to the collection
						for (int i = 0; i < zones._Count; i++)
						{
							OcrZone zone = new OcrZone();

							LeadRect bounds = zones._Zones[i]._Bounds;

							// Ids are 0, 1, 2 in the order the engine returned the zones.
							zone.setId(i);
							zone.setZoneType(OcrZoneType.TEXT);

							// Map the bounds back to the page coordinates
							zone.setBounds(new LeadRect(
									(int)(bounds.getLeft() * _downScale / _scale), 
									(int)(bounds.getTop() * _downScale / _scale), 
									(int)(bounds.getWidth() * _downScale / _scale), 
									(int)(bounds.getHeight() * _downScale / _scale)));

							zone.setFillMethod(OcrZoneFillMethod.DEFAULT);
							zone.setRecognitionModule(OcrZoneRecognitionModule.AUTO);

							// Keeps the engine's own zone record on the zone.
							zone.setData(zones._Zones[i]);

							ocrZones.addTextZone(zone);
						}
					}
				}
			}
			finally
			{
				helper.stopInstance(instance, 0);
				_ltocr.SdkImageRelease(image);
				OcrPage.imageAccessUpdateRasterImage(ocrImage, imageAccessData);
				_ltocr.DeleteSdkImage(image);
				image = 0;
			}

			if (_ltocr.PreProcInstanceGetLastErrorCode(instance) != OCR_ERR_CODE.OCR_ERR_BAD_STATE.getValue())
			{
				ExceptionHelper.check(ErrorHelper.getTesseractLastError(instance));
			}
		}
		finally
		{
			_ltocr.PreProcInstanceFree(instance);
			_ltocr.DeletePreProcInstance(instance);
			instance = 0;
		}       
	}

	public RasterImage getOriginalImage()
	{
		return _originalImage;
	}

	public RasterImage getProcessingImage()
	{
		return _processingImage;
	}

	/**
	 * Replaces the reference without disposing the old image; free disposes whatever is set here.
	 */
	public void setProcessingImage(RasterImage value)
	{
		_processingImage = value;
	}

	public boolean getProcessingImageChanged()
	{
		return _processingImageChanged;
	}

	public void setProcessingImageChanged(boolean value)
	{
		_processingImageChanged = value;
	}

	Byte[] getPalette()
	{
		return _palette;
	}
	
	void setPalette(Byte[] value)
	{
		_palette = value;
	}
	
	public double getScale()
	{
		return _scale;
	}

	public double getResolutionScale()
	{
		return _resolutionScale;
	}

	public RasterImage getWorkImage()
	{
		return _workImage;
	}

	/**
	 * freeWorkImage disposes whatever image is set here.
	 */
	public void setWorkImage(RasterImage value)
	{
		_workImage = value;
	}

	public boolean isDotMatrix()
	{
		return _isDotMatrix;
	}

	public void setIsDotMatrix(boolean value)
	{
		_isDotMatrix = value;
	}

	public double getRecommendedDownScale()
	{
		return _recommendedDownScale;
	}

	public double getDownScale()
	{
		return _downScale;
	}

	public boolean isDownScaled()
	{
		return _isDownScaled;
	}

	/**
	 * Leaves every field at its default: null images, zero scales and no cached angles.
	 */
	private OcrPageImage() { }
}
