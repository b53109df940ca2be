package belvira.forms.ocr;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import belvira.InvalidOperationException;
import belvira.RasterSupportType;

/**
 * Reports which zone types, recognition modules and fill methods the engine accepts. The module
 * and fill-method arrays are filled only by initialize.
 */
public class OcrZoneManager
{
	/**
	 * Static and shared by every manager. The getter hands out this list itself, so a caller's
	 * change affects all managers.
	 */
	private static ArrayList<OcrZoneType> _supportedZoneTypes = new ArrayList<OcrZoneType>(Arrays.asList(OcrZoneType.TEXT, OcrZoneType.TABLE, OcrZoneType.GRAPHIC));

	private OcrEngine _engine;
	private OcrOmrOptions _omrOptions;

	/**
	 * Null until initialize runs. Additional entries are known values that the installation does
	 * not support.
	 */
	private OcrZoneRecognitionModule[] _supportedRecognitionModules;
	private OcrZoneRecognitionModule[] _additionalRecognitionModules;

	private OcrZoneFillMethod[] _supportedFillMethods;
	private OcrZoneFillMethod[] _additionalFillMethods;

	/**
	 * Gets a list of supported zone types.
	 * @return The list supported zone types.
	 */
	public ArrayList<OcrZoneType> getSupportedZoneTypes()
	{
		checkIfOk();
		return  _supportedZoneTypes;
	}

	/**
	 * Determines if specified type is a supported zone type.
	 * @param zoneType Zone type.
	 * @return True if the zone type is supported; false otherwise.
	 */
	public boolean isZoneTypeSupported(OcrZoneType zoneType)
	{
		checkIfOk();
		for(OcrZoneType supportedZoneType : _supportedZoneTypes)
		{
			if(zoneType == supportedZoneType)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the supported recognition module for the current engine type.
	 * @return The list of supported recognition modules.
	 */
	public OcrZoneRecognitionModule[] getSupportedRecognitionModules()
	{
		checkIfOk();
		return _supportedRecognitionModules;
	}

	/**
	 * Determines if specified recognition module is supported for the current engine type.
	 * @param recognitionModule Recognition module.
	 * @return  True if the recognition module is supported; false otherwise.
	 */
	public boolean isRecognitionModuleSupported(OcrZoneRecognitionModule recognitionModule)
	{
		checkIfOk();
		for(OcrZoneRecognitionModule supportedRecognitionModule : _supportedRecognitionModules)
		{
			if(recognitionModule == supportedRecognitionModule)
				return true;
		}
		return false;
	}

	/**
	 * Gets the recognition module that are not supported for the current engine type.
	 * @return The list of recognition modules that are not supported.
	 */
	public OcrZoneRecognitionModule[] getAdditionalRecognitionModules()
	{
		checkIfOk();
		return _additionalRecognitionModules;
	}

	/**
	 * Gets the supported fill method for the current engine type.
	 * @return The list of supported fill methods.
	 */
	public OcrZoneFillMethod[] getSupportedFillMethods()
	{
		checkIfOk();
		return _supportedFillMethods;
	}

	/**
	 * Determines if specified fill method is supported for the current engine type.
	 * @param  fillMethod Fill method.
	 * @return  True if the fill method is supported; false otherwise.
	 */
	public boolean isFillMethodSupported(OcrZoneFillMethod fillMethod)
	{
		checkIfOk();
		for(OcrZoneFillMethod supportedFillMethod : _supportedFillMethods)
		{
			if(fillMethod == supportedFillMethod)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the fill methods that are not supported for the current engine type.
	 * @return  The list of fill methods that are not supported.
	 */
	public OcrZoneFillMethod[] getAdditionalFillMethods()
	{
		checkIfOk();
		return _additionalFillMethods;
	}

	/**
	 * Gets the OMR options.
	 * @return  Current OMR options.
	 */
	public OcrOmrOptions getOmrOptions()
	{
		// Unlike the other getters, this one performs no started check.
		return _omrOptions;
	}

	@SuppressWarnings("unused")
	private OcrZoneManager()
	{
	}

 	OcrZoneManager(OcrEngine engine)
	{
		this._engine = engine;
		this._omrOptions = new OcrOmrOptions(this);
	}

	/**
	 * Initializes the zone manager.
	 */
	void initialize()
	{
		_omrOptions.initialize();


		// MICR support depends on a file named by the language template, with %lang% replaced by
		// Micr, existing in the engine directory.
		String pattern = OcrSettingManager.defaultLanguageTemplate.replace("%lang%", "Micr");

		// A slash is appended when missing, so "/engine" becomes "/engine/".
		String fileName = _engine.getEngineDirectory().endsWith("/")? _engine.getEngineDirectory() : _engine.getEngineDirectory() + "/";
		fileName += pattern;
		 
		boolean micrFound = new File(fileName).isFile();

		ArrayList<OcrZoneRecognitionModule> supportedRecognitionModules = new ArrayList<OcrZoneRecognitionModule>();
		ArrayList<OcrZoneRecognitionModule> additionalRecognitionModules = new ArrayList<OcrZoneRecognitionModule>();

		// AUTO and OMR are always supported, and the additional module list is always empty.
		supportedRecognitionModules.add(OcrZoneRecognitionModule.AUTO);
		supportedRecognitionModules.add(OcrZoneRecognitionModule.OMR);

		this._supportedRecognitionModules = supportedRecognitionModules.toArray(new OcrZoneRecognitionModule[0]);
		this._additionalRecognitionModules = additionalRecognitionModules.toArray(new OcrZoneRecognitionModule[0]);

		ArrayList<OcrZoneFillMethod> supportedFillMethods = new ArrayList<OcrZoneFillMethod>();
		ArrayList<OcrZoneFillMethod> additionalFillMethods = new ArrayList<OcrZoneFillMethod>();

		supportedFillMethods.add(OcrZoneFillMethod.DEFAULT);
		supportedFillMethods.add(OcrZoneFillMethod.OMR);

		// MICR goes into exactly one of the two lists.
		if(micrFound)
		{
			supportedFillMethods.add(OcrZoneFillMethod.MICR);
		}
		else
		{
			additionalFillMethods.add(OcrZoneFillMethod.MICR);
		}

		this._supportedFillMethods = supportedFillMethods.toArray(new OcrZoneFillMethod[0]);
		this._additionalFillMethods = additionalFillMethods.toArray(new OcrZoneFillMethod[0]);
	}

	/**
	 * De-initializes the zone manager.
	 */
	void deInitialize()
	{
		_omrOptions.deInitialize();
	}

	/**
	 * A helper method to ensure the Ocr Engine has been started.
	 */
	void checkIfOk()
	{
		_engine.checkStarted(true);
	}

	/**
	 * Checks if the zone is supported.
	 * @param  zone Zone.
	 */
	void checkZoneIsSupported(OcrZone zone)
	{
		// Checks run in this order: type, recognition module, fill method, then the OMR unlock.
		if (!isZoneTypeSupported(zone.getZoneType()))
		{
			throw new InvalidOperationException("Unsupported zone type: " + zone.getZoneType().toString());
		}
		if (!isRecognitionModuleSupported(zone.getRecognitionModule()))
		{
			// A value listed as additional means a missing component and throws
			// OcrComponentMissingException. Any other unsupported value throws
			// InvalidOperationException.
			if (Arrays.asList(_additionalRecognitionModules).indexOf(zone.getRecognitionModule()) != -1)
			{
				throw new OcrComponentMissingException(String.format("Recognition module '%1$s' is not available", zone.getRecognitionModule().toString()));
			}
			else
			{
				throw new InvalidOperationException("Unsupported recognition module: " + zone.getRecognitionModule().toString());
			}
		}
		if (!isFillMethodSupported(zone.getFillMethod()))
		{
			if (Arrays.asList(_additionalFillMethods).indexOf(zone.getFillMethod()) != -1)
			{
				throw new OcrComponentMissingException(String.format("Fill method '%1$s' is not available", zone.getFillMethod().toString()));
			}
			else
			{
				throw new InvalidOperationException("Unsupported fill method: " + zone.getFillMethod().toString());
			}
		}

		// OMR through either the module or the fill method requires the OMR support to be
		// unlocked.
		if (zone.getRecognitionModule() == OcrZoneRecognitionModule.OMR || zone.getFillMethod() == OcrZoneFillMethod.OMR)
		{
			SupportHelper.checkIfSupportIsUnlocked(RasterSupportType.OMR);
		}
	}

}
