package belvira.forms.ocr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import belvira.ArgumentNullException;
import belvira.ArgumentOutOfRangeException;
import belvira.InvalidOperationException;
import belvira.LeadRect;
import belvira.RasterColor;
import belvira.RasterImage;
import belvira.imageprocessing.core.AutoZoningCommand;
import belvira.imageprocessing.core.LeadZone;
import belvira.imageprocessing.core.LeadZoneTableData;
import belvira.imageprocessing.core.LeadZoneType;

/**
 * List of OCR zones for one page. Each zone is paired by index with a LeadZone in _leadZones.
 * After each change made here, a zone's id is set to its position.
 */
public class OcrZoneCollection implements java.util.List<OcrZone>
{
	/**
	 * One native instance shared by every collection. It is used to free the pre-processing data
	 * attached to zones.
	 */
	static Ltocr _ltocr = new Ltocr();
	
	private ArrayList<OcrZone> _list;
	private OcrPage _owner;
	/**
	 * Holds the LeadZone at the same index as its OcrZone, so both lists must be changed in the
	 * same order.
	 */
	ArrayList<LeadZone> _leadZones;


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public boolean add(OcrZone zone)
	{
		checkIfOk();
		// Any data already on the zone is dropped without being freed.
		zone.setData(null);
		_list.add(zone);

		LeadZoneTableData leadTable = null;
		LeadZoneType leadZoneType;
		switch (zone.getZoneType())
		{
			case TABLE:     
				leadZoneType = LeadZoneType.TABLE;
				// A table with no cells gets its cells by auto-zoning the page image inside the
				// bounds. If detection yields an empty cell list, one 1x1 cell covering the whole
				// zone is used. If detection returns null, the table data stays null.
				if (zone.getCells() == null)
				{
					leadTable = autoDetectTableZoneCells(_owner.getPageOcrImage().getProcessingImage(), zone.getBounds());
					if (leadTable != null && leadTable.getCells() != null && leadTable.getCells().size() == 0)
					{
						leadTable = new LeadZoneTableData();
						leadTable.setRows(1);
						leadTable.setColumns(1);
						leadTable.getCells().add(zone.getBounds());
					}
				}
				break;

			case GRAPHIC:
				leadZoneType = LeadZoneType.GRAPHIC;
				break;

			default:
				leadZoneType = LeadZoneType.TEXT;
				break;
		}// switch

		LeadZone leadZone = new LeadZone();
		leadZone.setType(leadZoneType);
		leadZone.setBounds(zone.getBounds());
		leadZone.setTableData(leadTable);
		// This is appended after the OcrZone, so both lists share the new last index.
		boolean added = _leadZones.add(leadZone);

		updateZoneIndices();
		return added;
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public void add(int location, OcrZone zone)
	{
		checkIfOk();

		int maxIndex = size();
		// -1 means append. Valid locations run from 0 to size inclusive, so size 3 accepts 0 to 3.
		if (location == -1)
			location = maxIndex;

		if (location < 0)
			throw new ArgumentOutOfRangeException("location", location, "Must be a value between 0 and " + maxIndex);
		else if (location > maxIndex) 
			throw new ArgumentOutOfRangeException("location", location, "Must be a value between 0 and " + maxIndex);

		_list.add(location, zone);

		LeadZoneTableData leadTable = null;
		LeadZoneType leadZoneType;
		switch (zone.getZoneType())
		{
			case TABLE: 
				    leadZoneType = LeadZoneType.TABLE;
				    if (zone.getCells() == null)
				    {
				    	leadTable = autoDetectTableZoneCells(_owner.getPageOcrImage().getProcessingImage(), zone.getBounds());
				    	if (leadTable != null && leadTable.getCells() != null && leadTable.getCells().size() == 0)
			            {
			                leadTable = new LeadZoneTableData();
			                leadTable.setRows(1);
			                leadTable.setColumns(1);
			                leadTable.getCells().add(zone.getBounds());
			            }
				    }
				break;
			    	

			case GRAPHIC:
				    leadZoneType = LeadZoneType.GRAPHIC;
				break;

			default:    
			        leadZoneType = LeadZoneType.TEXT;
			    break;
		}// switch

		LeadZone leadZone = new LeadZone();
		leadZone.setType(leadZoneType);
		leadZone.setBounds(zone.getBounds());
		leadZone.setTableData(leadTable);
		// This is inserted at the same location so the pairing with _list holds.
		_leadZones.add(location, leadZone);

		updateZoneIndices();
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public boolean addAll(Collection<? extends OcrZone> collection)
	{
		checkIfOk();
		for (OcrZone zone : collection)
			add(zone);
		return !collection.isEmpty();
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public boolean addAll(int location, Collection<? extends OcrZone> collection)
	{
		checkIfOk();
		for (OcrZone zone : collection)
			add(location++, zone);
		return !collection.isEmpty();
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public void clear()
	{
		checkIfOk();

		// free the pre-proc zones
		int count = _list.size();
		// Native data is freed and nulled for each zone before the lists are emptied, so no later
		// free sees it again.
		for (int index = count-1 ; index >=0 ; index--)
		{
			OcrZone zone = _list.get(index);
			if (zone.getData() != null)
			{
				_ltocr.PreProcInstanceFreeZone(zone.getData() );
				zone.setData(null);
			}// if
		}// for

		_list.clear();
		_leadZones.clear();
		updateZoneIndices();
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public boolean contains(Object zone)
	{	
		checkIfOk();
		return _list.contains(zone);
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public boolean containsAll(Collection<?> collection)
	{
		checkIfOk();

		// A null collection gives false. An empty collection gives true, because found starts
		// true.
		if (collection == null)
			return false;
	
		boolean found = true;
		for (Object zone : collection) {
			found = _list.contains(zone);
			if (!found)
				break;
		}// for
		return found;
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public OcrZone get(int location)
	{
		checkIfOk();
		// Only the upper bound is checked here. A negative index reaches ArrayList.get, which
		// throws IndexOutOfBoundsException.
		if (_list == null || location >= _list.size())
			throw new ArgumentOutOfRangeException("index", location, "Must be a value less than the number zones."); 
		return _list.get(location);
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public int indexOf(Object zone)
	{
		checkIfOk();
		return _list.indexOf(zone);
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public boolean isEmpty()
	{
		// This method and the iterator, subList and toArray() methods skip checkIfOk, so they
		// still work after the owner is reset.
		return _list.isEmpty();
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public Iterator<OcrZone> iterator()
	{
		return _list.iterator();
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public int lastIndexOf(Object zone)
	{
		checkIfOk();
		return _list.lastIndexOf(zone);
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public java.util.ListIterator<OcrZone> listIterator()
	{
		return _list.listIterator();
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public java.util.ListIterator<OcrZone> listIterator(int location)
	{
		return _list.listIterator(location);
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public OcrZone remove(int location)
	{
		checkIfOk();

		// remove the pre-process zone
		if (_list.size() > 0 && location < _list.size())
		{
			OcrZone zone = _list.get(location);
			if (zone.getData() != null)
			{
				_ltocr.PreProcInstanceFreeZone(zone.getData());
				zone.setData(null);
			}// if
		}// if


		OcrZone zone = _list.remove(location);
		// The LeadZone is removed only if _leadZones has an entry at that index.
		if (_leadZones.size() > 0 && location < _leadZones.size())
			_leadZones.remove(location);

		updateZoneIndices();
		return zone;
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public boolean remove(Object object)
	{
		checkIfOk();

		// remove the pre-process zone
		int index = _list.indexOf(object);
		if (index != -1)
		{
			OcrZone zone = (OcrZone)object;
			if (zone.getData() != null)
			{
				_ltocr.PreProcInstanceFreeZone(zone.getData());
				zone.setData(null);
			}// if

			boolean removed = _list.remove(zone);

			if (_leadZones.size() > 0 && index < _leadZones.size())
				_leadZones.remove(index);

			updateZoneIndices();
			return removed;
		}

		return false;
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public boolean removeAll(Collection<?> collection)
	{
		checkIfOk();

		if (collection == null)
			return false;

		Object[] zones = collection.toArray();
		boolean removed = false;
		// Each element is removed in reverse order, and elements not present are ignored. The
		// result is true when any zone was removed.
		for (int i = zones.length-1 ; i >= 0 ; i--)
			removed |= remove(zones[i]);

		return removed;
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public boolean retainAll(Collection<?> collection)
	{
		checkIfOk();
		boolean removed = false;
		// Each zone left out is removed through remove, which frees its data and its LeadZone.
		for (int i = _list.size() - 1 ; i >= 0 ; i--)
		{
			if (!collection.contains(_list.get(i)))
			{
				remove(i);
				removed = true;
			}// if
		}// for

		return removed;
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public OcrZone set(int location, OcrZone zone)
	{
		checkIfOk();
		
		// Valid locations are 0 to size-1, so an empty collection rejects every location.
		int maxIndex = _list.size() - 1;
		if (location < 0)
			throw new ArgumentOutOfRangeException("location", location, "Must be a value between 0 and " + maxIndex);
		else if (location > maxIndex)
			throw new ArgumentOutOfRangeException("location", location, "Must be a value between 0 and " + maxIndex);

		// free the old zone data
		OcrZone listZone = _list.get(location);
		// The returned copy is taken before the old zone's data is freed.
		OcrZone oldZone = listZone.internalClone();
		if (listZone.getData() != null)
		{
	 		_ltocr.PreProcInstanceFreeZone(listZone.getData());
			listZone.setData(null);
		}// if

		// update the new zone
		zone.setData(null);
		_list.remove(location);
		_leadZones.remove(location);

		// add pairs the new zone with a LeadZone of its own type, bounds and table data.
		add(location, zone);
		return oldZone;
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public int size()
	{
		checkIfOk();
		return _list.size();
	}


	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public java.util.List<OcrZone> subList(int start, int end)
	{
		return _list.subList(start, end);
	}

	
	/**
	 * (Inherited from {@link java.util.List}.)
	 */
	public Object[] toArray()
	{
		return _list.toArray();
	}

	
	public <T> T[] toArray(T[] array)
	{
		// A null array is rejected before the page check.
		if (array == null)
			throw new ArgumentNullException("array");

		checkIfOk();

		return _list.toArray(array);
	}


	/**
	 * This returns the live list, not a copy.
	 */
	final ArrayList<LeadZone> getLeadZones()
	{
		return _leadZones;
	}


	/**
	 * Gets a page that this collection is used with.
	 * @return value: the page that this collection is used with.
	 */
	final OcrPage getOwner()
	{
		return _owner;
	}


	/**
	 * The no-argument constructor leaves every field null.
	 */
	@SuppressWarnings("unused")
	private OcrZoneCollection() 
	{
	}


	OcrZoneCollection(OcrPage owner)
	{
		_owner = owner;
		_list = new ArrayList<OcrZone>();
		_leadZones = new ArrayList<LeadZone>();
	}


	/**
	 * Once the owner is cleared, checkIfOk throws on every call that uses it.
	 */
	void resetOwner()
	{
		_owner = null;
	}


	/**
	 * Precondition of most members: the collection has an owner page, and that page passes its own
	 * check.
	 */
	final void checkIfOk()
	{
		if (_owner == null)
			throw new InvalidOperationException("Zone collection is not part of a valid page");
		_owner.checkIfOk();
	}


	/**
	 * This skips the page check, the LeadZone pairing and renumbering.
	 */
	final void addZoneInternal(OcrZone zone)
	{
		_list.add(zone);
	}


	/**
	 * Frees the old zone's data and stores the new zone with its data cleared. It leaves
	 * _leadZones and the ids untouched.
	 */
	final void updateZoneInternal(int index, OcrZone zone)
	{
		// free the old zone data
		OcrZone listZone = _list.get(index);
		if (listZone.getData() != null)
		{
	 		_ltocr.PreProcInstanceFreeZone(listZone.getData());
			listZone.setData(null);
		}// if

		// update the new zone
		zone.setData(null);
		_list.set(index, zone);
	}


	/**
	 * Each id becomes the zone's position. For example, removing index 0 from three zones
	 * renumbers the rest to 0 and 1.
	 */
	final void updateZoneIndices()
	{
		for (int i = 0; i < _list.size(); i++)
			_list.get(i).setId(i);
	}


	/**
	 * Auto-zones a cropped copy of the zone area and disposes the copy before reading the results.
	 * It returns the first detected zone's table data, which may itself be null, or null when
	 * nothing is detected.
	 */
	private LeadZoneTableData autoDetectTableZoneCells(RasterImage image, LeadRect zoneBounds)
	{
		// create auto zone
		AutoZoningCommand autoZoneCommand = ZonesHelper.createAutoZoningCommand(getOwner().getOwner().getOwner().getMyEngine(), MyAutoZoneOptions.NONE.getValue());

		// convert region image to RasterImage and run auto zone on it
		RasterImage zoneImage = PagesHelper.convertZoneToImage(image, zoneBounds, false, 0, new RasterColor());

		// run auto zone on it
		autoZoneCommand.run(zoneImage);

		// free the image
		zoneImage.dispose();

		if (autoZoneCommand.getZones() != null && autoZoneCommand.getZones().size() > 0)
		{
			// return the table data of the first zone
			return autoZoneCommand.getZones().get(0).getTableData();
		}
		    
		// no zones detected
		return null;
	}


	/**
	 * Adds the zone as TEXT whatever its own type is, with no table detection.
	 */
	final void addTextZone(OcrZone zone)
	{
		checkIfOk();
	
		_list.add(zone);
	
		// add text zones
		LeadZone leadZone = new LeadZone();
		leadZone.setType(LeadZoneType.TEXT);
		leadZone.setBounds(zone.getBounds());
		leadZone.setTableData(null);
		_leadZones.add(leadZone);

		updateZoneIndices();
	}


	sdk_zone getZoneData(int zoneIndex)
	{
		return _list.get(zoneIndex).getData();
	}


	void setZoneData(int zoneIndex, sdk_zone data)
	{
		_list.get(zoneIndex).setData(data);
	}


	List<LeadRect> getZoneExcludeRectangles(int zoneIndex)
	{
		return _list.get(zoneIndex).getExcludeRectangles();
	}


	void setZoneExcludeRectangles(int zoneIndex, List<LeadRect> excludeRectangles)
	{
		_list.get(zoneIndex).setExcludeRectangles(excludeRectangles);
	}


	void setZoneLanguage(int zoneIndex, String language)
	{
		_list.get(zoneIndex).setLanguage(language);
	}


	List<LeadRect> getZoneUnderlines(int zoneIndex)
	{
		return _list.get(zoneIndex).getUnderlines();
	}


	void setZoneUnderlines(int zoneIndex, List<LeadRect> underlines)
	{
		_list.get(zoneIndex).setUnderlines(underlines);
	}

}
