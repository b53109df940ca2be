/*
 * Formatting for one table cell: its type, its background colour and, for each of the four sides,
 * a border colour, line style and width. A new cell is a TEXT cell on white with solid black
 * borders of width 1.0 on every side. Accessors keep and hand out the caller's objects.
 * internalClone, used by OcrZone.internalClone, builds a copy whose colour objects are its own, so
 * recolouring the copy leaves this cell unchanged.
 */
package belvira.forms.ocr;

import belvira.LeadRect;
import belvira.RasterColor;

public class OcrZoneCell {
    /**
     * Has no default, so the bounds stay null until set, and internalClone does not carry them
     * over.
     */
    private LeadRect _bounds;
    private OcrZoneType _cellType = OcrZoneType.TEXT;
    /**
     * Components 255, 255, 255 give white for the background, while every border starts at 0, 0,
     * 0, which is black.
     */
    private RasterColor _backgroundColor = new RasterColor(255, 255, 255);
    private RasterColor _leftBorderColor = new RasterColor(0, 0, 0);
    private RasterColor _topBorderColor = new RasterColor(0, 0, 0);
    private RasterColor _rightBorderColor = new RasterColor(0, 0, 0);
    private RasterColor _bottomBorderColor = new RasterColor(0, 0, 0);
    private OcrCellBorderLineStyle _leftBorderStyle = OcrCellBorderLineStyle.SOLID;
    private OcrCellBorderLineStyle _topBorderStyle = OcrCellBorderLineStyle.SOLID;
    private OcrCellBorderLineStyle _rightBorderStyle = OcrCellBorderLineStyle.SOLID;
    private OcrCellBorderLineStyle _bottomBorderStyle = OcrCellBorderLineStyle.SOLID;
    /**
     * Every side starts at width 1.0; nothing here limits the range, so zero or negative widths
     * are stored as given.
     */
    private double _leftBorderWidth = 1.0;
    private double _topBorderWidth = 1.0;
    private double _rightBorderWidth = 1.0;
    private double _bottomBorderWidth = 1.0;

    /**
     * Starts from a default cell and overwrites every field except the bounds, which remain null
     * in the copy.
     */
    OcrZoneCell internalClone() {
        OcrZoneCell copy = new OcrZoneCell();

        copy._cellType = this._cellType;

        // Each colour is cloned so that changing it on the copy does not change this cell.
        if (this._backgroundColor != null) {
            copy._backgroundColor = _backgroundColor.clone();
        } else {
            // This explicit null is needed because the new copy starts with a non-null default
            // colour. Without it, a source with no background would be copied as white, and a
            // missing border colour would come out black.
            copy._backgroundColor = null;
        }

        if (this._leftBorderColor != null) {
            copy._leftBorderColor = _leftBorderColor.clone();
        } else {
            copy._leftBorderColor = null;
        }

        if (this._topBorderColor != null) {
            copy._topBorderColor = _topBorderColor.clone();
        } else {
            copy._topBorderColor = null;
        }

        if (this._rightBorderColor != null) {
            copy._rightBorderColor = _rightBorderColor.clone();
        } else {
            copy._rightBorderColor = null;
        }

        if (this._bottomBorderColor != null) {
            copy._bottomBorderColor = _bottomBorderColor.clone();
        } else {
            copy._bottomBorderColor = null;
        }

        // Styles are enum constants and widths are primitives, so plain assignment gives the copy
        // its own values.
        copy._leftBorderStyle = this._leftBorderStyle;
        copy._topBorderStyle = this._topBorderStyle;
        copy._rightBorderStyle = this._rightBorderStyle;
        copy._bottomBorderStyle = this._bottomBorderStyle;
        copy._leftBorderWidth = this._leftBorderWidth;
        copy._topBorderWidth = this._topBorderWidth;
        copy._rightBorderWidth = this._rightBorderWidth;
        copy._bottomBorderWidth = this._bottomBorderWidth;

        return copy;
    }

    public LeadRect getBounds() {
        return _bounds;
    }

    /**
     * Stores the rectangle itself, so the caller and this cell share one LeadRect.
     */
    public void setBounds(LeadRect value) {
        _bounds = value;
    }

    public OcrZoneType getCellType() {
        return _cellType;
    }

    public void setCellType(OcrZoneType value) {
        _cellType = value;
    }

    public RasterColor getBackgroundColor() {
        return _backgroundColor;
    }

    /**
     * Keeps the given RasterColor itself, so one colour object set on two cells changes both when
     * it is edited.
     */
    public void setBackgroundColor(RasterColor value) {
        _backgroundColor = value;
    }

    public RasterColor getLeftBorderColor() {
        return _leftBorderColor;
    }

    public void setLeftBorderColor(RasterColor value) {
        _leftBorderColor = value;
    }

    public RasterColor getTopBorderColor() {
        return _topBorderColor;
    }

    public void setTopBorderColor(RasterColor value) {
        _topBorderColor = value;
    }

    public RasterColor getRightBorderColor() {
        return _rightBorderColor;
    }

    public void setRightBorderColor(RasterColor value) {
        _rightBorderColor = value;
    }

    public RasterColor getBottomBorderColor() {
        return _bottomBorderColor;
    }

    public void setBottomBorderColor(RasterColor value) {
        _bottomBorderColor = value;
    }

    public OcrCellBorderLineStyle getLeftBorderStyle() {
        return _leftBorderStyle;
    }

    public void setLeftBorderStyle(OcrCellBorderLineStyle value) {
        _leftBorderStyle = value;
    }

    public OcrCellBorderLineStyle getTopBorderStyle() {
        return _topBorderStyle;
    }

    public void setTopBorderStyle(OcrCellBorderLineStyle value) {
        _topBorderStyle = value;
    }

    public OcrCellBorderLineStyle getRightBorderStyle() {
        return _rightBorderStyle;
    }

    public void setRightBorderStyle(OcrCellBorderLineStyle value) {
        _rightBorderStyle = value;
    }

    public OcrCellBorderLineStyle getBottomBorderStyle() {
        return _bottomBorderStyle;
    }

    public void setBottomBorderStyle(OcrCellBorderLineStyle value) {
        _bottomBorderStyle = value;
    }

    public double getLeftBorderWidth() {
        return _leftBorderWidth;
    }

    public void setLeftBorderWidth(double value) {
        _leftBorderWidth = value;
    }

    public double getTopBorderWidth() {
        return _topBorderWidth;
    }

    public void setTopBorderWidth(double value) {
        _topBorderWidth = value;
    }

    public double getRightBorderWidth() {
        return _rightBorderWidth;
    }

    public void setRightBorderWidth(double value) {
        _rightBorderWidth = value;
    }

    public double getBottomBorderWidth() {
        return _bottomBorderWidth;
    }

    public void setBottomBorderWidth(double value) {
        _bottomBorderWidth = value;
    }
}
