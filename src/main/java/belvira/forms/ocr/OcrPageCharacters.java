/*
 * Exposes a page's per-zone character results as a read-only List view: the constructor keeps the
 * given list, queries and iteration delegate to it, and most mutating List methods throw
 * UnsupportedOperationException. Zone lookup by index scans the same list, and the package-level
 * enumerator reads that backing list directly to walk it.
 */
package belvira.forms.ocr;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import belvira.ArgumentNullException;

/**
 * Represents a collection of OcrZoneCharacters objects
 * 
 * <p>
 * You cannot create instances for this object.
 * </p>
 * 
 */
public class OcrPageCharacters implements List<OcrZoneCharacters> {

	// Member variables
	List<OcrZoneCharacters> _list;
	private OcrPage _page;

	/**
	 * Gets the OcrPage object associated with this OcrPageCharacters.
	 * 
	 * @return page
	 * @exception RuntimeException
	 */
	public OcrPage getPage() {
		return _page;
	}

	/**
	 * Retrieves the OcrZoneCharacters object of the specified zone index.
	 * 
	 * @param zoneIndex
	 *            zone index to retrieve
	 * @return The OcrZoneCharacters object of the specified zone index, or null
	 *         if it does not exist.
	 */
	public OcrZoneCharacters findZoneCharacters(int zoneIndex) {

		// Linear scan in list order, so if two entries share a zone index the first one wins; with
		// no match the loop falls through to null, e.g. asking for zone 5 when only zones 0 and 1
		// are present.
		for (OcrZoneCharacters r : this._list) {
			if (r.getZoneIndex() == zoneIndex) {
				return r;
			}
		}
		return null;
	}

	// Internal constructors
	private OcrPageCharacters() {
	}

	/**
	 * The caller's list reference itself is stored, so later changes the caller makes to that list
	 * show through this view.
	 */
	OcrPageCharacters(OcrPage page, List<OcrZoneCharacters> zoneCharacters) {
		_page = page;
		_list = zoneCharacters;
	}

	@Override
	public boolean add(OcrZoneCharacters zoneCharacters) {
		// Every add overload throws, so callers cannot grow the collection through this view.
		throw new UnsupportedOperationException();
	}

	@Override
	public void add(int location, OcrZoneCharacters zoneCharacters) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection<? extends OcrZoneCharacters> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(int index, Collection<? extends OcrZoneCharacters> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {		
		// Clearing is rejected like adding, so the page's results cannot be emptied from here.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean contains(Object zoneCharacters) {
		// A null argument throws ArgumentNullException instead of returning false as a plain list
		// would.
		if (zoneCharacters == null) {
			throw new ArgumentNullException("zoneCharacters");
		}
		return _list.contains(zoneCharacters);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		if (collection == null) {
			// Only the collection reference is checked; null elements inside it are passed on to
			// the backing list.
			throw new ArgumentNullException("collection");
		}
		return _list.containsAll(collection);
	}

	@Override
	public OcrZoneCharacters get(int index) {
		return _list.get(index);
	}

	@Override
	public int indexOf(Object zoneCharacters) {
		if (zoneCharacters == null) {
			throw new ArgumentNullException("zoneCharacters");
		}
		// Objects of any other type cannot be in the list, so -1 comes back without consulting the
		// backing list.
		if (!(zoneCharacters instanceof OcrZoneCharacters)) {
			return -1;
		}
		return _list.indexOf(zoneCharacters);
	}

	@Override
	public boolean isEmpty() {
		return _list.isEmpty();
	}

	@Override
	public Iterator<OcrZoneCharacters> iterator() {
		// Iterators, list iterators and sub-lists come straight from the backing list, so whatever
		// changes they allow are governed by that list, not by the throwing overrides here.
		return _list.iterator();
	}

	@Override
	public int lastIndexOf(Object zoneCharacters) {
		if (zoneCharacters == null) {
			throw new ArgumentNullException("zoneCharacters");
		}
		if (!(zoneCharacters instanceof OcrZoneCharacters)) {
			return -1;
		}
		return _list.lastIndexOf(zoneCharacters);
	}

	@Override
	public ListIterator<OcrZoneCharacters> listIterator() {
		return _list.listIterator();
	}

	@Override
	public ListIterator<OcrZoneCharacters> listIterator(int location) {
		return _list.listIterator(location);
	}

	@Override
	public OcrZoneCharacters remove(int index) {		
		// Removal by index or by object throws in the same way as the add methods.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean remove(Object character) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeAll(Collection<?> collection) {		
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean retainAll(Collection<?> collection) {		
		return _list.retainAll(collection);
	}

	@Override
	public OcrZoneCharacters set(int index, OcrZoneCharacters zoneCharacters) {		
		throw new UnsupportedOperationException();
	}

	@Override
	public int size() {
		return _list.size();
	}

	@Override
	public List<OcrZoneCharacters> subList(int start, int end) {		
		return _list.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return _list.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return _list.toArray(array);
	}
}
