// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.core;

import belvira.LeadRect;

/** One mark area for OmrCommand: its bounds in, its state and confidence (0 to 100) out. */
public class OmrZone {
	LeadRect _bounds = new LeadRect();
	OmrZoneState _state = OmrZoneState.UNFILLED;
	int _confidence;

	public void setBounds(LeadRect value) {
		_bounds = value;
	}

	public OmrZoneState getState() {
		return _state;
	}

	public int getConfidence() {
		return _confidence;
	}
}
