/*
 * Walks an OcrPageCharacters collection one item at a time: moveNext advances and reports whether
 * an item was loaded, getCurrent returns it, reset starts over. The backing list object itself
 * serves as a marker in _current meaning no current item, and an _index of -1 means nothing is
 * left to visit.
 */
package belvira.forms.ocr;

import belvira.InvalidOperationException;

/**
 * Supports a simple iteration over a collection of OcrZoneCharacters objects
 * 
 */
class OcrPageCharactersEnumerator {
	// private member variables
	private OcrPageCharacters _collection;
	private int _index;
	private Object _current;
	private OcrZoneCharacters _currentT;

	// Constructors
	public OcrPageCharactersEnumerator(OcrPageCharacters collection) {
		_collection = collection;
		_current = _collection._list;
		// An empty collection starts exhausted, so the first moveNext returns false.
		_index = _collection.size() > 0 ? 0 : -1;

	}

	// Object Accessing methods
	private Object getCurrentObject() {
		if (_current == _collection._list) {
			if (_index == 0) {
				throw new InvalidOperationException(null);
			}
			throw new InvalidOperationException(null);
		}
		return _current;
	}

	public OcrZoneCharacters getCurrent() {
		// Compared by reference; the marker is in place before the first moveNext and after the
		// end, and both cases throw.
		if (_current == _collection._list) {
			if (_index == 0) {
				throw new InvalidOperationException(null);
			}
			throw new InvalidOperationException(null);

		}
		return _currentT;

	}

	public boolean moveNext() {
		boolean ret;
		if (_index < 0) {
			_current = _collection._list;
			ret = false;
		} else {
			_current = _collection.get(_index);

			_currentT = _collection.get(_index);
			_index++;
			// With two items, the first call yields item 0 and sets index 1, the second yields
			// item 1 and index reaches 2, equal to size, so it becomes -1 and the third call
			// returns false.
			if (_index == _collection.size()) {
				_index = -1;
			}
			ret = true;
		}
		return ret;
	}

	public void reset() {
		_index = _collection.size() == 0 ? -1 : 0;
		_current = _collection._list;
	}

	void dispose() {
	}
}
