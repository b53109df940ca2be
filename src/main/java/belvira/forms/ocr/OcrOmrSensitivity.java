package belvira.forms.ocr;

	/**
	 * Specifies the Optical Mark Recognition (OMR) sensitivity of an OMR zone when determining if it is filled or unfilled.
	 * 
	 */
	public enum OcrOmrSensitivity {
		/** Use the highest OMR recognition sensitivity */
		HIGHEST(0),

		/**  Use high OMR recognition accuracy and speed */
		HIGH(1),

		/** Use low OMR recognition accuracy and speed. */
		LOW(2),

		/**  Use the lowest possible OMR recognition accuracy and speed. */
		LOWEST(3);


		/**
		 * getValue returns the declared number: 0 is the highest sensitivity and 3 the lowest,
		 * matching declaration order.
		 */
		int intValue;

		// Assign a value to the element
		OcrOmrSensitivity(int value) {
			intValue = value;
		}

		public int getValue() {
			return intValue;
		}

	}
