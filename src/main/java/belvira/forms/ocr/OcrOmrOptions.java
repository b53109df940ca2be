package belvira.forms.ocr;

import belvira.InvalidOperationException;

/**
 * Specifies the options to use for recognizing OMR zones
 * 
 */
public class OcrOmrOptions {
	
	private OcrZoneManager _owner;
	private OcrOmrFrameDetectionMethod _frameDetectionMethod;
	private OcrOmrSensitivity _sensitivity;
	/**
	 * Indexed by OcrOmrZoneState.getValue(): [0] holds the unfilled character and [1] the filled
	 * one. The array is created only in initialize.
	 */
	private char [] _stateRecognitionCharacter; 
        

	/**
	 * Frame detection method
	 * 
	 * @return frame detection
	 * @exception RuntimeException
	 */
	public OcrOmrFrameDetectionMethod getFrameDetectionMethod() {
		checkIfOk();
		return _frameDetectionMethod;
	}

	/**
	 * Frame detection method
	 * 
	 * @param value 
	 * @exception RuntimeException
	 */
	public void setFrameDetectionMethod(OcrOmrFrameDetectionMethod value) {
		checkIfOk();
		_frameDetectionMethod = value;
	}

	/**
	 * Specifies the Optical Mark Recognition (OMR) sensitivity when determining the filled state of an OMR zone
	 * 
	 * @return 	Sensitivity
	 * @exception RuntimeException
	 */
	public OcrOmrSensitivity getSensitivity() {
		checkIfOk();
		return _sensitivity;
	}

	/**
	 * Specifies the Optical Mark Recognition (OMR) sensitivity when determining the filled state of an OMR zone
	 * 
	 * @param value  
	 * @exception RuntimeException
	 */
	public void setSensitivity(OcrOmrSensitivity value) {
		checkIfOk();
		_sensitivity = value;
	}

	/**
	 * Specifies the character used when a zone is in a specified state
	 *  
	 * @param state The state to get the character for
	 * @return State
	 * @exception RuntimeException 
	 */
	public char getStateRecognitionCharacter(OcrOmrZoneState state) {
		checkIfOk();
		// A state value outside 0..1 would fall outside the two-entry array.
		return _stateRecognitionCharacter[state.getValue()];
	}

	/**
	 * Specifies the character used when a zone is in a specified state
	 * 
	 * @param state 
	 * @param value 
	 * @exception RuntimeException 
	 */
	public void setStateRecognitionCharacter(OcrOmrZoneState state, char value) {
		checkIfOk();
		_stateRecognitionCharacter[state.getValue()] = value;
	}
	// Creates a new instance of this class
	  private OcrOmrOptions() {  }
	  OcrOmrOptions(OcrZoneManager owner) {
		  _owner = owner;
	  }
	  
	  // Initializes this object
	  void initialize() {
		  // Defaults are AUTO detection and HIGHEST sensitivity, with '0' for unfilled and '1' for
		  // filled.
		  _frameDetectionMethod = OcrOmrFrameDetectionMethod.AUTO;
		  _sensitivity = OcrOmrSensitivity.HIGHEST;
		  _stateRecognitionCharacter = new char[2];
		  _stateRecognitionCharacter[0] = '0';
		  _stateRecognitionCharacter[1] = '1';
	  }
	  
	 // De-Initializes this object
	  void deInitialize() { }
	  
	 // Checks if we can use this object
	  void checkIfOk() {		
		  // Options built with the private constructor have no owner, so every public accessor
		  // rejects them.
		  if (_owner == null) {			  
			  throw new InvalidOperationException("OMR Options not part of a valid OcrZoneManager object");
		  }
		  // After the owner check, validity is decided by the owning zone manager.
		  _owner.checkIfOk();
			 
	  }

}
