/*
 * Runs a reference-counted OCR engine: the constructor creates four managers, and only the first
 * startup call sets the work directory, creates and initializes the engine handle, and initializes
 * the managers. Every startup call replaces the codecs and sets the main language. Shutdown
 * decrements the count and, on reaching zero, deinitializes the managers and deletes the handle.
 * Other classes call checkStarted before working.
 */
package belvira.forms.ocr;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import belvira.InvalidOperationException;
import belvira.L_ERROR;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterSupportType;
import belvira.codecs.RasterCodecs;

public class OcrEngine {

	/**
	 * Static, so one instance is shared by every engine.
	 */
	static Ltocr _ltocr = new Ltocr();

	/**
	 * Zero means no handle; startupEngine sets it, while a failed start and shutdown reset it.
	 */
	private long _tessEngine;
	private Object _tessEngineLockObject;
	/**
	 * Startup and shutdown do their real work only when it moves from 0 to 1 and from 1 to 0.
	 */
	private int _startupCount;
	private String _workDirectory;
	private String _engineDirectory;
	private RasterCodecs _rasterCodecs; // We use RasterCodecs internally only,
										// so never reveal a setter to this
										// object...
	private boolean _disposeRasterCodecs;
	private OcrSettingManager _settingManager;
	private OcrLanguageManager _languageManager;
	private OcrZoneManager _zoneManager;
	private OcrDocumentManager _documentManager;
	private OcrStatistic _lastStatistics = new OcrStatistic();
	private String _mainLanguage;
	/**
	 * Set only when startup creates its own codecs; OcrDocument passes it to the codecs it
	 * creates.
	 */
	String _sharedLibsFolder;

	// Releases the engine when collected
	@Override
	protected void finalize() throws Throwable {
		if (_disposeRasterCodecs && _rasterCodecs != null) {
			_rasterCodecs = null;
		}
		
		shutdown();
		
		super.finalize();
	}

	public void startup(RasterCodecs rasterCodecs, String workDirectory, String startupParameters, String sharedLibsFolder)
	{
		SupportHelper.checkIfSupportIsUnlocked(RasterSupportType.OCRADVANTAGE);

		String defaultLanguage = getMainLanguage();
		if (_startupCount == 0) {
			if (workDirectory == null || workDirectory.length() < 1) {
				useDefaultWorkDirectory();
			} else {
				// A path that is not an existing directory is refused before anything is started.
				if (!new File(workDirectory).isDirectory()) {
					throw new UncheckedIOException(new IOException(String.format("Could not find a part of the path '%1$s'", workDirectory)));
				}
				_workDirectory = workDirectory;
			}
			// Loads the languages, so it must run before the managers are initialized below.
			defaultLanguage = startupEngine(startupParameters); // starting engine

			_settingManager.initialize();
			_zoneManager.initialize();
			_documentManager.initialize();
		}
		// Counted only after the first-start steps succeed, so a throw leaves the count at 0 and
		// the next call starts again.
		_startupCount++;

		// Runs on every call, so a nested startup replaces the codecs of the first.
		if (rasterCodecs != null) {
			_rasterCodecs = rasterCodecs;
			_disposeRasterCodecs = false;
		} else {
			_sharedLibsFolder = sharedLibsFolder;
			_rasterCodecs = new RasterCodecs(_sharedLibsFolder);
			_disposeRasterCodecs = true;
		}

		setMainLanguage(defaultLanguage);
	}
	
	public void shutdown()
	{
		_startupCount--;
		// Teardown runs only when shutdowns have balanced startups exactly.
		if (_startupCount == 0)
		{
			_settingManager.deInitialize();
			_languageManager.deInitialize();
			_zoneManager.deInitialize();
			_documentManager.deInitialize();

			// The handle is deleted only after the managers have deinitialized.
			_ltocr.DeletePreProcEngine(_tessEngine);
			_tessEngine = 0;
			if (_disposeRasterCodecs && _rasterCodecs  != null)
			{
				_rasterCodecs = null;
			}
		}
	}
	
	public boolean isStarted() {
		return _startupCount > 0;
	}
	
	public String getWorkDirectory() {
		return _workDirectory;
	}
	
	public RasterCodecs getRasterCodecsInstance() {
		return _rasterCodecs;
	}
		
	public OcrSettingManager getSettingManager() {
		return _settingManager;
	}
	
	public OcrLanguageManager getLanguageManager() {		
		return _languageManager;
	}
	
	public OcrZoneManager getZoneManager() {
		
		return _zoneManager;
	}
	
	public OcrDocumentManager getDocumentManager() {
		
		return _documentManager;
	}
	
	OcrStatistic getLastStatistics() {
		return _lastStatistics;
	}

	void setLastStatistics(OcrStatistic value) {
		_lastStatistics = value;
	}

	String getEngineDirectory() {
		// Appends the slash to the field itself, once, e.g. "/data/ocr" becomes "/data/ocr/" and
		// stays so.
		if (!_engineDirectory.endsWith("/"))
			_engineDirectory += "/";
		return _engineDirectory;
	}

	String getMainLanguage() {
		return _mainLanguage;
	}
	void setMainLanguage(String value) {
		_mainLanguage = value;
	}
	
	public String getErrorCodeString(long code) {
		return ErrorHelper.getString(OCR_ERR_CODE.forValue((int) code));
	}
	
	public OcrStatistic getLastStatistic() {
		return _lastStatistics;
	}
	
	protected Object getEngineLockObject() {
		return _tessEngineLockObject;
	}
	
	private String startupEngine(String startupParameters) {
		// A zero handle is reported as out of memory.
		_tessEngine = _ltocr.NewPreProcEngine();

		if (_tessEngine == 0) {
			throw new RasterException(RasterExceptionCode.NO_MEMORY);
		}
		 _tessEngineLockObject =  new Object();

		try {
			// The startup parameters string is used as the engine directory.
			_engineDirectory = startupParameters;
			String defaultLanguage = _languageManager.loadLanguages();
			if (defaultLanguage == null) {
				throw new OcrComponentMissingException(
						"Could not find any OCR Advantage language files. The OCR engine cannot start without a language file."); 
			}
			String languageFileTemplate = OcrSettingManager.defaultLanguageTemplate;
			initTesseractEngine(defaultLanguage, languageFileTemplate);
			return defaultLanguage;		
		} catch (RuntimeException ex) {
			_ltocr.DeletePreProcEngine(_tessEngine);
			_tessEngine = 0;
			throw ex;
		}
	}
	
	void checkStarted(boolean updateSettings)
	{
		if (!isStarted())
			throw new InvalidOperationException("Engine not started");

		// When asked, settings are pushed to the engine before the caller continues.
		if (updateSettings)
			_settingManager.updateEngine();
	}

	void useDefaultWorkDirectory() {
		// use the external storage directory
		_workDirectory = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
	}

	String getTemporaryFileName(String extension)
	{
		// A random UUID without dashes gives 32 hex characters, e.g. "3f2a…c9.tmp" for extension
		// "tmp", joined to the work directory with one slash.
		String tempFileName = UUID.randomUUID().toString().replace("-", "") + "."
				+ extension;

		return (_workDirectory.endsWith("/") ? _workDirectory : _workDirectory + "/") + tempFileName;
	}

	void initTesseractEngine(String lang, String languageFileTemplate) {
		try {
			 _ltocr.PreProcEngineInit(_tessEngine, _engineDirectory, lang, languageFileTemplate);
		}
		catch (Exception e) {
			// Turns the handle's last error code into an OCR_ERR_CODE and hands it to
			// ExceptionHelper.check.
			int ret = _ltocr.PreProcEngineGetLastErrorCode(_tessEngine);
			OCR_ERR_CODE code = OCR_ERR_CODE.forValue(ret);
			ExceptionHelper.check(code);
		}
		
	}
	

	// Instances are created through OcrEngineManager
	OcrEngine() {
		// The managers exist before any startup, since startup calls their initialize methods.
		_settingManager = new OcrSettingManager(this);
		_languageManager = new OcrLanguageManager(this);
		_zoneManager = new OcrZoneManager(this);
		_documentManager = new OcrDocumentManager(this);
	}

	/**
	 * Returns the raw handle; the engine itself holds no lock.
	 */
	long beginLockEngine() {
		return _tessEngine;
	}

	void endLockEngine() {

	}
	
	/**
	 * Creates an instance bound to the engine handle. A zero from NewPreProcInstance is returned
	 * as 0 without an error check.
	 */
	long createInstance(boolean numericMode, sdk_fill_method fillMethod,
			 String language)
	{
		long instance = 0;
		
		 try
		 {
			  instance = _ltocr.NewPreProcInstance();

			  if (instance != 0)
			  {
				  int ret = _ltocr.PreProcInstanceInit(instance, _tessEngine, numericMode, fillMethod.getValue(), language);
				  
				  // A non-success return makes the instance's own error code go to
				  // ExceptionHelper.check.
				  if (ret != L_ERROR.SUCCESS.getValue()) 
				  {
					  ret = _ltocr.PreProcInstanceGetLastErrorCode(instance);

					  OCR_ERR_CODE code = OCR_ERR_CODE.forValue(ret);  
					  ExceptionHelper.check(code); 
				  } 
			  } 
			  
		} catch (Exception e) {
			// Reads the error code before deleting the instance, since deletion would leave no
			// instance to ask.
			int ret = _ltocr.PreProcInstanceGetLastErrorCode(instance);
			// The instance is never handed out, so it is deleted before its error is thrown.
			if (instance != 0)
				_ltocr.DeletePreProcInstance(instance);
			instance = 0;

			  OCR_ERR_CODE code = OCR_ERR_CODE.forValue(ret);  
			  ExceptionHelper.check(code);
		}
		
		return instance;
	}
	
}
