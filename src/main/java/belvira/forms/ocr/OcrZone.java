/*
 * Mutable description of one recognition zone: geometry, zone type, recognition settings, OMR
 * result, optional table cells and an sdk_zone data object. Public accessors cover the settings,
 * while the data, exclude rectangles and underlines are reachable only inside the package. Every
 * accessor stores and returns references as given. internalClone is the way to get a copy whose
 * name, bounds, cells and data are separate objects from this zone's.
 */
package belvira.forms.ocr;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadRect;

public class OcrZone {
    private int _id = 0;
    private String _name = new String();
    private boolean _selected = false;
    private LeadRect _bounds = new LeadRect(0, 0, 0, 0);
    private OcrZoneType _zoneType = OcrZoneType.TEXT;
    private OcrZoneFillMethod _fillMethod = OcrZoneFillMethod.DEFAULT;
    private OcrZoneRecognitionModule _recognitionModule = OcrZoneRecognitionModule.AUTO;
    private OcrZoneCharacterFilters _characterFilters = OcrZoneCharacterFilters.NONE;
    private String _userDictionarySectionName = new String();
    private OcrZoneRecognitionOptions _recognitionOptions = OcrZoneRecognitionOptions.NONE;
    private OcrZoneAfterRecognitionNotes _afterRecognitionNotes = OcrZoneAfterRecognitionNotes.NONE;
    private OcrOmrZoneState _omrState = OcrOmrZoneState.UNFILLED;
    private int _omrConfidence = 0;
    /**
     * Null means the zone has no cells, and getCells returns it as is, so callers must handle
     * null.
     */
    private OcrZoneCell[] _cells = null;
    /**
     * Starts as a fresh sdk_zone, but getData reports it only once its _zone field is nonzero.
     */
    private sdk_zone _data = new sdk_zone();
    /**
     * Both lists are shared by reference through their accessors, so a caller editing a returned
     * list changes this zone.
     */
    private List<LeadRect> _excludeRectangles = new ArrayList<LeadRect>();
    private List<LeadRect> _underlines = new ArrayList<LeadRect>();
    /**
     * Unlike the other strings, the language starts null.
     */
    private String _language;

    public int getId() {
        return _id;
    }

    public void setId(int value) {
        _id = value;
    }

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        _name = value;
    }

    public boolean getSelected() {
        return _selected;
    }

    public void setSelected(boolean value) {
        _selected = value;
    }

    public LeadRect getBounds() {
        return _bounds;
    }

    public void setBounds(LeadRect value) {
        _bounds = value;
    }

    public OcrZoneType getZoneType() {
        return _zoneType;
    }

    public void setZoneType(OcrZoneType value) {
        _zoneType = value;
    }

    public OcrZoneFillMethod getFillMethod() {
        return _fillMethod;
    }

    public void setFillMethod(OcrZoneFillMethod value) {
        _fillMethod = value;
    }

    public OcrZoneRecognitionModule getRecognitionModule() {
        return _recognitionModule;
    }

    public void setRecognitionModule(OcrZoneRecognitionModule value) {
        _recognitionModule = value;
    }

    public OcrZoneCharacterFilters getCharacterFilters() {
        return _characterFilters;
    }

    public void setCharacterFilters(OcrZoneCharacterFilters value) {
        _characterFilters = value;
    }

    public String getUserDictionarySectionName() {
        return _userDictionarySectionName;
    }

    public void setUserDictionarySectionName(String value) {
        _userDictionarySectionName = value;
    }

    public OcrZoneRecognitionOptions getRecognitionOptions() {
        return _recognitionOptions;
    }

    public void setRecognitionOptions(OcrZoneRecognitionOptions value) {
        _recognitionOptions = value;
    }

    public OcrZoneAfterRecognitionNotes getAfterRecognitionNotes() {
        return _afterRecognitionNotes;
    }

    public void setAfterRecognitionNotes(OcrZoneAfterRecognitionNotes value) {
        _afterRecognitionNotes = value;
    }

    public OcrOmrZoneState getOmrState() {
        return _omrState;
    }

    public void setOmrState(OcrOmrZoneState value) {
        _omrState = value;
    }

    public int getOmrConfidence() {
        return _omrConfidence;
    }

    public void setOmrConfidence(int value) {
        _omrConfidence = value;
    }

    public OcrZoneCell[] getCells() {
        return _cells;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through in this zone.
     */
    public void setCells(OcrZoneCell[] value) {
        _cells = value;
    }

    sdk_zone getData() {
        // Returns null both when no data object is set and when one is set with _zone equal to 0,
        // so callers cannot tell these cases apart.
        return (_data != null && _data._zone != 0) ? _data : null;
    }

    void setData(sdk_zone value) {
        _data = value;
    }	

    /**
     * Copies the id, flags, enum settings and OMR values directly, then duplicates the name,
     * bounds, section name, cells and data so edits to the copy do not reach this zone.
     */
    OcrZone internalClone() {
        OcrZone copy = new OcrZone();

        copy._id = this._id;
        copy._selected = this._selected;
        copy._zoneType = this._zoneType;
        copy._fillMethod = this._fillMethod;
        copy._recognitionModule = this._recognitionModule;
        copy._characterFilters = this._characterFilters;
        copy._recognitionOptions = this._recognitionOptions;
        copy._afterRecognitionNotes = this._afterRecognitionNotes;
        copy._omrState = this._omrState;
        copy._omrConfidence = this._omrConfidence;

        // A null name leaves the copy with its default empty name rather than null; the dictionary
        // section name behaves the same way.
        if (this._name != null) {
            copy._name = new String(this._name);
        }

        if (this._bounds != null) {
            copy._bounds = this._bounds.clone();
        }

        if (this._userDictionarySectionName != null) {
            copy._userDictionarySectionName = new String(this._userDictionarySectionName);
        }

        // Each cell is copied through OcrZoneCell.internalClone into a new array of the same
        // length; every entry must be non-null or this loop throws NullPointerException.
        if (this._cells != null) {
            copy._cells = new OcrZoneCell[this._cells.length];

            for (int i = 0; i < this._cells.length; i++) {
                copy._cells[i] = this._cells[i].internalClone();
            }
        }

        // If the data is null, the copy keeps its own fresh sdk_zone.
        if (this._data != null) {
            copy._data = _data.clone();
        }

        // Exclude rectangles, underlines and language are not carried over: the copy has its own
        // new empty lists and a null language.
        return copy;
    }

    List<LeadRect> getExcludeRectangles() {
        return _excludeRectangles;
    }

    void setExcludeRectangles(List<LeadRect> value) {
        _excludeRectangles = value;
    }

    ArrayList<LeadRect> getUnderlines() {
        // The cast requires that setUnderlines was given an ArrayList; any other List makes this
        // throw ClassCastException.
        return (ArrayList<LeadRect>)_underlines;
    }

    void setUnderlines(List<LeadRect> underlines) {
        _underlines = underlines;
    }

    public String getLanguage() {
        return _language;
    }

    public void setLanguage(String value) {
        _language = value;
    }
}
