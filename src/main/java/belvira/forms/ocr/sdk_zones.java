/*
 * A fixed array of default zones with bounds-checked lookup by index.
 */
package belvira.forms.ocr;

class sdk_zones {
	public int _Count;
	public sdk_zone[] _Zones;
	
	public sdk_zones(int count) {
		this._Count = count;
		// A count of zero or less leaves _Zones null.
		if (_Count > 0) {
			_Zones = new sdk_zone[count];
			for (int i = 0; i < count; i++) {
				this._Zones[i] = new sdk_zone();
			}
		}
	}

	public sdk_zone getZone(int index) {
		// An index outside 0 to _Count minus 1 returns null and does not throw.
		if (index >= 0 && index < _Count) {
			return _Zones[index];
		}
		return null;
	}	
}
