/*
 * A mutable zone record with public fields: bounds, integer type and preprocessing codes, a
 * gradient, a long zone value and three scale factors.
 */
package belvira.forms.ocr;

import belvira.LeadRect;

class sdk_zone {
	public LeadRect _Bounds;
	public int _Type;
	public int _preprocess;
	public float _gradient;
	public long _zone;
	public float _correction_scale;
	public float _image_scale_x;
	public float _image_scale_y;

	public sdk_zone() {
		// A new zone starts with empty bounds and every number at zero.
		this._Bounds = LeadRect.getEmpty();
		_Type = 0;
		_preprocess = 0;
		_gradient = 0;
		_zone = 0;
		_correction_scale = 0;
		_image_scale_x = 0;
		_image_scale_y = 0;  
	}

	@Override
	public sdk_zone clone() {
		sdk_zone zone = new sdk_zone();

		if (this._Bounds != null) {
			zone._Bounds = this._Bounds.clone();
		}
		zone._Type = this._Type;
		zone._preprocess = this._preprocess;
		zone._gradient = this._gradient;
		zone._zone = this._zone;
		zone._correction_scale = this._correction_scale;
		zone._image_scale_x = this._image_scale_x;
		zone._image_scale_y = this._image_scale_y;

		return zone;
	}
	
	/**
	 * Takes edges rather than a size: (10, 20, 110, 70) gives a width of 100 and a height of 50.
	 */
	public void initsdkzone(int left, int top, int right, int bottom) {
		this._Bounds = LeadRect.fromLTRB(left, top, right, bottom);
	}
}
