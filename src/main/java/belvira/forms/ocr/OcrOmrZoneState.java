package belvira.forms.ocr;

	/**
	 * Describes if the OMR zone is filled or unfilled
	 * 
	 */
	public enum OcrOmrZoneState 
	{
		/**
		 * These values index OcrOmrOptions' two-entry character array, so they must stay 0 and 1.
		 */
		UNFILLED(0), FILLED(1);

		// Member objects
		private int intValue;

		// Assign a value to the element
		OcrOmrZoneState(int value) {
			intValue = value;
		}

		public int getValue() {
			return intValue;
		}
	}
