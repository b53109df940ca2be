// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.core;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadRect;

/** A table zone's grid: its cells and their types, the rectangles to draw, and the content rectangles inside each cell. */
public class LeadZoneTableData {
	private int _rows, _columns;
	private final List<LeadRect> _cells = new ArrayList<>();
	private final List<LeadZoneType> _cellTypes = new ArrayList<>();
	private final List<LeadRect> _boundsToDraw = new ArrayList<>();
	private final List<List<LeadRect>> _insideCells = new ArrayList<>();

	public void setRows(int value) {
		_rows = value;
	}

	public void setColumns(int value) {
		_columns = value;
	}

	public List<LeadRect> getCells() {
		return _cells;
	}

	public List<LeadZoneType> getCellTypes() {
		return _cellTypes;
	}

	public List<LeadRect> getBoundsToDraw() {
		return _boundsToDraw;
	}

	public List<List<LeadRect>> getInsideCells() {
		return _insideCells;
	}
}
