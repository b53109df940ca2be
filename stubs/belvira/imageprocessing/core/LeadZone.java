// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.core;

import belvira.LeadRect;

public class LeadZone {
	private LeadZoneType _type = LeadZoneType.TEXT;
	private LeadRect _bounds = new LeadRect();
	private LeadZoneTableData _tableData;

	public LeadZoneType getType() {
		return _type;
	}

	public void setType(LeadZoneType value) {
		_type = value;
	}

	public LeadRect getBounds() {
		return _bounds;
	}

	public void setBounds(LeadRect value) {
		_bounds = value;
	}

	/** This stand-in keeps no text data for a zone; the library only clears it. */
	public void setTextData(Object value) {
	}

	public LeadZoneTableData getTableData() {
		return _tableData;
	}

	public void setTableData(LeadZoneTableData value) {
		_tableData = value;
	}
}
