package belvira.forms.ocr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import belvira.ArgumentNullException;
import belvira.ArgumentOutOfRangeException;
import belvira.ILeadStream;
import belvira.InvalidOperationException;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.codecs.CodecsImageInfo;
import belvira.codecs.CodecsLoadByteOrder;
import belvira.codecs.CodecsSavePageMode;
import belvira.codecs.RasterCodecs;

/**
 * List view of a document's pages. The List methods that add, set or copy out (add, addAll, set,
 * toArray) throw UnsupportedOperationException, so pages enter only through addPage, insertPage
 * and insertPages. Iterators and subList come straight from the backing list and skip checkIfOk.
 */
public class OcrPageCollection implements List<OcrPage> {

	ArrayList<OcrPage> _list;
	
	private OcrDocument _owner;
	private OcrPage _lastPageInserted;

	@Override
	public boolean add(OcrPage page) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void add(int location, OcrPage page) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection<? extends OcrPage> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(int location, Collection<? extends OcrPage> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		// Removes through remove(0) rather than clearing the list, so that every page is cleared
		// and detached from its owner before it leaves the collection.
		while (size() > 0)
			remove(0);
	}

	@Override
	public boolean contains(Object page) {
		checkIfOk();
		if (page == null)
			throw new ArgumentNullException("page");

		return _list.contains(page);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		checkIfOk();
		if (collection == null)
			throw new ArgumentNullException("page");

		return _list.containsAll(collection);
	}

	@Override
	public OcrPage get(int location) {
		checkIfOk();
		// An index at or past the end gives null instead of throwing. A negative index reaches
		// ArrayList.get and throws IndexOutOfBoundsException.
		if (location >= _list.size())
			return null;

		return _list.get(location);
	}

	@Override
	public int indexOf(Object page) {
		checkIfOk();
		if (page == null)
			throw new ArgumentNullException("page");

		return _list.indexOf(page);
	}

	@Override
	public boolean isEmpty() {
		return _list.isEmpty();
	}

	@Override
    public Iterator<OcrPage> iterator() {
        return _list.iterator();
    }

	@Override
	public int lastIndexOf(Object page) {
		checkIfOk();
		if (page == null)
			throw new ArgumentNullException("page");

		return _list.lastIndexOf(page);
	}

	@Override
	public ListIterator<OcrPage> listIterator() {
		return _list.listIterator();
	}

	@Override
	public ListIterator<OcrPage> listIterator(int location) {
		return _list.listIterator(location);
	}

	@Override
	public OcrPage remove(int location) {
		checkIfOk();
		OcrPage page = _list.get(location);
		// Goes through remove(Object) so the page is cleared and detached as well.
		if (remove(page))
			return page;
		else
			return null;
	}

	@Override
	public boolean remove(Object page) {
		if (page == null)
			throw new ArgumentNullException("page");

		checkIfOk();

		// Pages that are not in this collection are left untouched and give false, so a page is
		// never cleared or detached by a collection that does not hold it.
		if (!_list.contains(page))
			return false;

		OcrPage ocrPage = page instanceof OcrPage ? (OcrPage) page : null;
		if (ocrPage == null)
			throw new ArgumentNullException("page");

		// The page is cleared and detached before it is taken out of the list.
		ocrPage.clear();
		ocrPage.resetOwner();		// Detach the page from its owner

		return _list.remove(page);
	}
	
	@Override
	public boolean removeAll(Collection<?> collection) {
		
		if (collection == null)
			return false;
		
		// A list is read by index, as this class has no toArray; any other collection is copied.
		List<?> pageCollection = collection instanceof List ? (List<?>) collection : new ArrayList<Object>(collection);
		boolean removed = false;
		for (int i = collection.size() - 1; i >= 0; i--) {
			Object page = pageCollection.get(i);
			removed |= remove(page);
		}
		
		return removed;
	}
	
	int getIndexOfPage(OcrPage page) {
		return indexOf(page);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		checkIfOk();
		boolean removed = false;
		// Goes through remove(Object) so each dropped page is cleared and detached as well.
		for (int i = _list.size() - 1; i >= 0; i--) {
			if (!collection.contains(_list.get(i)))
				removed |= remove(_list.get(i));
		}

		return removed;
	}

	@Override
	public OcrPage set(int location, OcrPage object) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int size() {
		checkIfOk();

		return _list.size();
	}

	@Override
	public List<OcrPage> subList(int start, int end) {
		return _list.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		throw new UnsupportedOperationException();
	}

	@Override
	public <T> T[] toArray(T[] variable) {
		throw new UnsupportedOperationException();
	}

	// ----- PUBLIC METHODS ----- //

	// Insert the image's current page at the end of the collection.
	public OcrPage addPage(RasterImage image, OcrProgressListener callback) {
		return insertPage(-1, image, callback);
	}

	// Insert the first page of the stream at the end of the collection.
	public OcrPage addPage(ILeadStream stream, OcrProgressListener callback) {
		// Loads only page 1 of the stream and returns the page that was just inserted, or null.
		_lastPageInserted = null;
		insertPages(-1, stream, 1, 1, callback);
		return getLastPageInserted();
	}

	// Add images stored in a RasterImage from imageFirstPageNumber to
	// imageLastPageNumber.
	// ImageFirstPageNumber and imageLastPageNumber have a one-based index.
	// For a single-page image imageFirstPageNumber and imageLastPageNumber have
	// to be set to 1.
	public void addPages(RasterImage image, int imageFirstPageNumber, int imageLastPageNumber, OcrProgressListener callback) {
		insertPages(-1, image, imageFirstPageNumber, imageLastPageNumber, callback);
	}

	// Add images stored in an image stream from imageFirstPageNumber
	// to imageLastPageNumber.
	// imageLastPageNumber can be set to -1, in this case the last page is the
	// last page of the image.
	public void addPages(ILeadStream stream, int imageFirstPageNumber, int imageLastPageNumber, OcrProgressListener callback) {
		insertPages(-1, stream, imageFirstPageNumber, imageLastPageNumber, callback);
	}

	// Insert the image's current page at pageIndex (-1 appends).
	public OcrPage insertPage(int pageIndex, RasterImage image, OcrProgressListener callback) {
		checkIfOk();

		int maxIndex = _list.size();
		
		if (pageIndex == -1)
			pageIndex = maxIndex;

		if (pageIndex < 0)
			throw new ArgumentOutOfRangeException("pageIndex", pageIndex, "Must be a value between 0 and " + maxIndex);
		if (pageIndex > maxIndex)
			throw new ArgumentOutOfRangeException("pageIndex", pageIndex, "Must be a value between 0 and " + maxIndex);

		// Whether the engine page shares the caller's image comes from the
		// "Recognition.ShareOriginalImage" setting. The stream overload below always passes true.
		boolean shareOriginalImage = _owner.getMyEngine().getSettingManager().getBooleanValue("Recognition.ShareOriginalImage");

		return insertPageDirect(pageIndex, image, callback, shareOriginalImage);
	}

	// Insert the first page of the stream at pageIndex (-1 appends).
	public OcrPage insertPage(int pageIndex, ILeadStream stream, OcrProgressListener callback) {
		checkIfOk();

		int maxIndex = _list.size();

		if (pageIndex == -1)
			pageIndex = maxIndex;

		if (pageIndex < 0)
			throw new ArgumentOutOfRangeException("pageIndex", pageIndex, "Must be a value between 0 and " + maxIndex);
		if (pageIndex > maxIndex)
			throw new ArgumentOutOfRangeException("pageIndex", pageIndex, "Must be a value between 0 and " + maxIndex);

		_owner.prepareRasterCodecs();

		OcrPage ocrPage = null;
		RasterImage image = null;
		
		// A null stream leaves image null, and insertPageDirect then throws
		// ArgumentNullException("image").
		if (stream != null)
			image = _owner.getRasterCodecsInstance().load(stream, 0, CodecsLoadByteOrder.BGR_OR_GRAY, 1, 1);
		
		try {
			ocrPage = insertPageDirect(pageIndex, image, callback, true);
		} finally {
			// The loaded image is disposed here only when no page was made. When a page was made
			// the image is left undisposed, since it was passed with shareOriginalImage set to
			// true.
			if (ocrPage == null && image != null)
				image.dispose();
		}

		return ocrPage;
	}

	// Insert images stored in a RasterImage from imageFirstPageNumber to
	// imageLastPageNumber.
	// imageFirstPageNumber and imageLastPageNumber have a one-based index.
	// For a single-page image imageFirstPageNumber and imageLastPageNumber have
	// to be set to 1.
	public void insertPages(int pageIndex, RasterImage image, int imageFirstPageNumber, int imageLastPageNumber, OcrProgressListener callback) {
		checkIfOk();
		
		// Check 'image' 
		if (image == null)
			throw new ArgumentNullException("image");

		int imagePageCount = image.getPageCount();
		
		// -1 selects the image's last page, so (1, -1) on a 4-page image covers pages 1 to 4.
		if (imageLastPageNumber == -1)
			imageLastPageNumber = imagePageCount;
		
		// Check the 'image first page number'
		if (imageFirstPageNumber < 1) 
			throw new ArgumentOutOfRangeException("imageFirstPageNumber", imageFirstPageNumber, "Must be a value between 1 and " + imagePageCount);

		// Check the 'image last page number'
		if (imageLastPageNumber > imagePageCount)
			throw new ArgumentOutOfRangeException("imageLastPageNumber", imageLastPageNumber, "Must be a value between 1 and " + imagePageCount);

		if (imageLastPageNumber < 1)
			throw new ArgumentOutOfRangeException("imageLastPageNumber", imageLastPageNumber, "Must be a value between 1 and " + imagePageCount);

		if (imageLastPageNumber < imageFirstPageNumber)
			throw new ArgumentOutOfRangeException("imageLastPageNumber", imageLastPageNumber, "Must be a value between "
					+ imageFirstPageNumber + " and " + imagePageCount);
		
		int maxIndex = _list.size();
		
		if (pageIndex == -1)
			pageIndex = maxIndex;
		
		if (pageIndex < 0)
			throw new ArgumentOutOfRangeException("pageIndex", pageIndex, "Must be a value between 0 and " + maxIndex);
		if (pageIndex > maxIndex)
			throw new ArgumentOutOfRangeException("pageIndex", pageIndex, "Must be a value between 0 and " + maxIndex);

		// Start the callback helper
		ProgressCallbackHelper callbackHelper = new ProgressCallbackHelper();
		// Progress covers one target index per source page. For example, pageIndex 3 with pages 2
		// to 5 reports indexes 3 to 6, which is four pages.
		callbackHelper.start(_owner.getEngine(), _owner, callback, pageIndex, pageIndex + imageLastPageNumber - imageFirstPageNumber);

		try {
			// Insert the pages one-by-one
			
			for (int imagePageNumber = imageFirstPageNumber; imagePageNumber <= imageLastPageNumber && !callbackHelper.isCanceled(); imagePageNumber++) {
				
				OcrPage ocrPage = internalAddPageAdvantage(image, imagePageNumber, pageIndex, callbackHelper, true);
				
				// The target index only advances when a page was actually added. A page that was
				// canceled or not created leaves no gap, so the next page lands right after the
				// last one that was added.
				if (ocrPage != null)
					pageIndex += 1;
			}
		} finally {
			// Stop the callback helper
			callbackHelper.stop(_owner.getEngine(), _owner);
		}
	}

	// Insert images stored in an image stream from imageFirstPageNumber
	// to imageLastPageNumber.
	// imageLastPageNumber can be set to -1, in this case the last page is the
	// last page of the image.
	public void insertPages(int pageIndex, ILeadStream stream, int imageFirstPageNumber, int imageLastPageNumber, OcrProgressListener callback) {

		// Check 'stream' 
		if (stream == null)
			throw new ArgumentNullException("stream");

		checkIfOk();

		_owner.prepareRasterCodecs();

		RasterCodecs codecs = _owner.getRasterCodecsInstance();
		int imagePageCount = 0;
		CodecsImageInfo imageInfo = null;
		try {

			if (stream != null)
				imageInfo = codecs.getInformation(stream, true);
			
			if (imageInfo.getFormat() == RasterImageFormat.UNKNOWN)
				throw new RasterException(RasterExceptionCode.FILE_FORMAT);
			
		} finally {
			if (imageInfo != null)
				imagePageCount = imageInfo.getTotalPages();
		}

		if (imageLastPageNumber == -1)
			imageLastPageNumber = imagePageCount;

		// Check the 'image first page number'
		if (imageFirstPageNumber < 1)
			throw new ArgumentOutOfRangeException("imageFirstPageNumber", imageFirstPageNumber, "Must be a value between 1 and " + imagePageCount);

		// Check the 'image last page number'
		if (imageLastPageNumber > imagePageCount)
			throw new ArgumentOutOfRangeException("imageLastPageNumber", imageLastPageNumber, "Must be a value between 1 and " + imagePageCount);

		if (imageLastPageNumber < 1)
			throw new ArgumentOutOfRangeException("imageLastPageNumber", imageLastPageNumber, "Must be a value between 1 and " + imagePageCount);

		if (imageLastPageNumber < imageFirstPageNumber)
			throw new ArgumentOutOfRangeException("imageLastPageNumber", imageLastPageNumber, "Must be a value between "
					+ imageFirstPageNumber + " and " + imagePageCount);

		int maxIndex = _list.size();
		
		if (pageIndex == -1)
			pageIndex = maxIndex;
		
		if (pageIndex < 0)
			throw new ArgumentOutOfRangeException("pageIndex", pageIndex, "Must be a value between 0 and " + maxIndex);
		if (pageIndex > maxIndex)
			throw new ArgumentOutOfRangeException("pageIndex", pageIndex, "Must be a value between 0 and " + maxIndex);

		// Start the callback helper
		ProgressCallbackHelper callbackHelper = new ProgressCallbackHelper();
		callbackHelper.start(_owner.getEngine(), _owner, callback, pageIndex, pageIndex + imageLastPageNumber - imageFirstPageNumber);

		try {
			// Insert the pages one-by-one
			for (int imagePageNumber = imageFirstPageNumber; imagePageNumber <= imageLastPageNumber && !callbackHelper.isCanceled(); imagePageNumber++) {
				// Each source page is loaded on its own by its one-based number, then handed to
				// the engine as the loaded image's only page.
				RasterImage image = codecs.load(stream, 0, CodecsLoadByteOrder.BGR_OR_GRAY, imagePageNumber, imagePageNumber);
				
				OcrPage ocrPage = null;
				try {
					ocrPage = internalAddPageAdvantage(image, 1, pageIndex, callbackHelper, true);
				} finally {
					// As in insertPage, the loaded image is disposed only when no page was made.
					if (ocrPage == null)
						image.dispose();
				}

				if (ocrPage != null)
					pageIndex += 1;
			}
		} finally {
			// Stop the callback helper
			callbackHelper.stop(_owner.getEngine(), _owner);
		}
	}

	// Return an image holding the page at pageIndex.
	// pageIndex is zero-based.
	public RasterImage exportPage(int pageIndex) {
		checkIfOk();
		return exportPages(pageIndex, pageIndex);
	}

	// Return a multi-page image holding the pages from firstPageIndex to
	// lastPageIndex (zero-based, lastPageIndex can be -1 for the last page).
	public RasterImage exportPages(int firstPageIndex, int lastPageIndex) {
		checkIfOk();

		return getPagesFromEngine(firstPageIndex, lastPageIndex);
	}

	// Save the page at pageIndex to a stream.
	// pageIndex is zero-based.
	public void exportPage(int pageIndex, ILeadStream stream, RasterImageFormat format, int bitsPerPixel) {
		exportPages(pageIndex, pageIndex, stream, format, bitsPerPixel, 1, CodecsSavePageMode.OVERWRITE);
	}

	// Save the pages from firstPageIndex to lastPageIndex to a stream.
	// firstPageIndex and lastPageIndex have a zero-based index.
	public void exportPages(int firstPageIndex, int lastPageIndex, ILeadStream stream, RasterImageFormat format, int bitsPerPixel, int firstSavePageNumber,
			CodecsSavePageMode pageMode) {
		checkIfOk();

		_owner.prepareRasterCodecs();

		RasterImage image = getPagesFromEngine(firstPageIndex, lastPageIndex);

		try {
			// -1 and firstSavePageNumber are passed through to RasterCodecs.save unchanged.
			// pageMode decides whether the stream is overwritten or added to.
			_owner.getRasterCodecsInstance().save(image, stream, format, bitsPerPixel, 1, -1, firstSavePageNumber, pageMode);
		} finally {
			// The combined image is owned here and disposed even when saving fails.
			image.dispose();
		}
	}

	// Run the auto-preprocess command on every page; does nothing when the
	// collection is empty.
	public void autoPreprocess(OcrAutoPreprocessPageCommand command, OcrProgressListener callback) {
		checkIfOk();

		// An empty collection returns quietly here, while the range overload throws
		// InvalidOperationException.
		if (size() == 0)
			return;

		autoPreprocess(command, 0, _list.size() - 1, callback);
	}

	// Run the auto-preprocess command on the pages from firstPageIndex to
	// lastPageIndex.
	//
	// Note: first and last page indexes are zero-based.
	// LastPageIndex can be -1 (last document page).
	//
	public void autoPreprocess(OcrAutoPreprocessPageCommand command, int firstPageIndex, int lastPageIndex, OcrProgressListener callback) {
		checkIfOk();

		if (size() == 0)
			throw new InvalidOperationException("Engine contains no pages");

		int maxIndex = size() - 1;
		
		// -1 stands for the last page. With 5 pages, (2, -1) becomes 2 to 4. The check for a
		// negative lastPageIndex catches values such as -2, which are not replaced.
		if (lastPageIndex == -1)
			lastPageIndex = maxIndex;

		if (firstPageIndex < 0)
			throw new ArgumentOutOfRangeException("firstPageIndex", firstPageIndex, "Must be a value between 0 and " + maxIndex);

		if (lastPageIndex > maxIndex)
			throw new ArgumentOutOfRangeException("lastPageIndex", lastPageIndex, "Must be a value between 0 and " + maxIndex);

		if (lastPageIndex < 0)
			throw new ArgumentOutOfRangeException("lastPageIndex", lastPageIndex, "Must be a value between 0 and " + maxIndex);

		if (lastPageIndex < firstPageIndex)
			throw new ArgumentOutOfRangeException("lastPageIndex", lastPageIndex, "Must be a value between " + firstPageIndex
					+ " and " + maxIndex);

		// Start the callback helper
		ProgressCallbackHelper callbackHelper = new ProgressCallbackHelper();
		callbackHelper.start(_owner.getEngine(), _owner, callback, firstPageIndex, lastPageIndex);

		try {
			// Preprocess the pages one-by-one
			for (int pageIndex = firstPageIndex; pageIndex <= lastPageIndex && !callbackHelper.isCanceled(); pageIndex++) {
				_list.get(pageIndex).internalAutoPreprocess(command, callbackHelper, true);
			}
		} finally {
			// Stop the callback helper
			callbackHelper.stop(_owner.getEngine(), _owner);
		}
	}

	// Auto-zone every page with the default fill method; does nothing when the
	// collection is empty.
	public void autoZone(OcrProgressListener callback) {
		checkIfOk();

		if (size() == 0)
			return;

		autoZoneWithOptions(OcrZoneFillMethod.DEFAULT, 0, _list.size() - 1, callback);
	}

	// Auto-zone the pages from firstPageIndex to lastPageIndex.
	//
	// Note: first and last page indexes are zero-based.
	// LastPageIndex can be -1 (last document page).
	//
	public void autoZone(OcrZoneFillMethod fillMethod, int firstPageIndex, int lastPageIndex, OcrProgressListener callback) {
		autoZoneWithOptions(fillMethod, firstPageIndex, lastPageIndex, callback);
	}

	// Validate the page range and auto-zone each page in it.
	private void autoZoneWithOptions(OcrZoneFillMethod fillMethod, int firstPageIndex, int lastPageIndex, OcrProgressListener callback) {
		checkIfOk();

		if (size() == 0)
			throw new InvalidOperationException("Engine contains no pages");

		int maxIndex = size() - 1;
		
		if (lastPageIndex == -1)
			lastPageIndex = maxIndex;

		if (firstPageIndex < 0)
			throw new ArgumentOutOfRangeException("firstPageIndex", firstPageIndex, "Must be a value between 0 and " + maxIndex);

		if (lastPageIndex > maxIndex)
			throw new ArgumentOutOfRangeException("lastPageIndex", lastPageIndex, "Must be a value between 0 and " + maxIndex);

		if (lastPageIndex < 0)
			throw new ArgumentOutOfRangeException("lastPageIndex", lastPageIndex, "Must be a value between 0 and " + maxIndex);

		if (lastPageIndex < firstPageIndex)
			throw new ArgumentOutOfRangeException("lastPageIndex", lastPageIndex, "Must be a value between " + firstPageIndex
					+ " and " + maxIndex);

		// Start the callback helper
		ProgressCallbackHelper callbackHelper = new ProgressCallbackHelper();
		callbackHelper.start(_owner.getEngine(), _owner, callback, firstPageIndex, lastPageIndex);

		try {
			// Create the zones
			for (int pageIndex = firstPageIndex; pageIndex <= lastPageIndex && !callbackHelper.isCanceled(); pageIndex++) {
				_list.get(pageIndex).doAutoZone(fillMethod, callbackHelper);
			}
		} finally {
			// Stop the callback helper
			callbackHelper.stop(_owner.getEngine(), _owner);
		}
	}

	// Recognize every page in the collection.
	public void recognize(OcrProgressListener callback) {
		checkIfOk();
		// On an empty collection this passes -1 as the last index, which means "last page", and
		// internalRecognize then throws InvalidOperationException ("Document contains no pages").
		// autoZone and autoPreprocess return quietly in the same case.
		recognize(0, size() - 1, callback);
	}

	// Recognize the pages from firstPageIndex to lastPageIndex.
	//
	// Note: first and last page indexes are zero-based.
	// LastPageIndex can be -1 (last document page).
	//
	public void recognize(int firstPageIndex, int lastPageIndex, OcrProgressListener callback) {
		checkIfOk();

		internalRecognize(firstPageIndex, lastPageIndex, callback);
	}

	OcrPageCollection(OcrDocument owner) {
		
		this._owner = owner;
		_list = new ArrayList<OcrPage>();
	}
	
	OcrDocument getOwner() {
		return _owner;
	}

	/**
	 * Every public entry point calls this first. It throws when the collection has no owning
	 * document, and otherwise defers to the document's own check.
	 */
	void checkIfOk() {
		
		if (_owner == null)
			throw new InvalidOperationException("Page collection not part of a valid document");
		
		_owner.checkIfOk();
	}

	/**
	 * Reading the last inserted page also clears it, so a later call does not return the same page
	 * again.
	 */
	private OcrPage getLastPageInserted() {
		OcrPage page = _lastPageInserted;
		_lastPageInserted = null;
		return page;
	}

	private RasterImage getPagesFromEngine(int firstPageIndex, int lastPageIndex) {
		checkIfOk();

		if (size() == 0)
			throw new InvalidOperationException("Engine contains no pages");

		int maxIndex = size() - 1;
		
		if (lastPageIndex == -1)
			lastPageIndex = maxIndex;

		// Check first page index
		if (firstPageIndex < 0)
			throw new ArgumentOutOfRangeException("firstPageIndex", firstPageIndex, "Must be a value between 0 and " + maxIndex);

		if (lastPageIndex > maxIndex)
			throw new ArgumentOutOfRangeException("lastPageIndex", lastPageIndex, "Must be a value between 0 and " + maxIndex);

		if (lastPageIndex < 0)
			throw new ArgumentOutOfRangeException("lastPageIndex", lastPageIndex, "Must be a value between 0 and " + maxIndex);

		if (lastPageIndex < firstPageIndex)
			throw new ArgumentOutOfRangeException("lastPageIndex", lastPageIndex, "Must be a value between " + firstPageIndex
					+ " and " + maxIndex);

		RasterImage image = null;

		// The first page's image becomes the result. Each later page's image is appended to it and
		// then disposed, so only the returned image remains, and the caller owns it.
		for (int index = firstPageIndex; index <= lastPageIndex; index++) {
			
			RasterImage pageImage = _list.get(index).getRasterImage();

			if (image == null) {
				image = pageImage;
			} else {
				image.addPage(pageImage);
				pageImage.dispose();
			}
		}

		return image;
	}

	/**
	 * Adds a single page. The image's current page (image.getPage()) is taken as the source page
	 * number, and progress is reported for the one target index.
	 */
	private OcrPage insertPageDirect(int pageIndex, RasterImage image, OcrProgressListener callback, boolean shareOriginalImage) {
		checkIfOk();
		
		// Check 'image' 
		if (image == null)
			throw new ArgumentNullException("image");

		int maxIndex = _list.size();
		
		if (pageIndex == -1)
			pageIndex = maxIndex;

		if (pageIndex < 0)
			throw new ArgumentOutOfRangeException("pageIndex", pageIndex, "Must be a value between 0 and " + maxIndex);
		if (pageIndex > maxIndex)
			throw new ArgumentOutOfRangeException("pageIndex", pageIndex, "Must be a value between 0 and " + maxIndex);

		// Start the callback helper
		ProgressCallbackHelper callbackHelper = new ProgressCallbackHelper();
		callbackHelper.start(_owner.getEngine(), _owner, callback, pageIndex, pageIndex);

		OcrPage ocrPage = null;
		
		try {
			ocrPage = internalAddPageAdvantage(image, image.getPage(), pageIndex, callbackHelper, shareOriginalImage);
			
		} finally {
			// Stop the callback helper
			callbackHelper.stop(_owner.getEngine(), _owner);
		}

		return ocrPage;
	}
	
	/**
	 * Same as internalAddPageAdvantage, with the sharing flag read from the engine's
	 * "Recognition.ShareOriginalImage" setting.
	 */
	OcrPage internalAddPage(RasterImage image, int imagePageNumber, int pageIndex, ProgressCallbackHelper callbackHelper) {
		boolean shareOriginalImage = _owner.getMyEngine().getSettingManager().getBooleanValue("Recognition.ShareOriginalImage");
		return internalAddPageAdvantage(image, imagePageNumber, pageIndex, callbackHelper, shareOriginalImage);
	}
	
	OcrPage internalAddPageAdvantage(RasterImage image, int imagePageNumber, int pageIndex, ProgressCallbackHelper callbackHelper, boolean shareOriginalImage) {
		
		// The engine page is built from the given source page number. The scale passed is 1.0.
		OcrPageImage ocrImage = PagesHelper.createEnginePage(_owner.getMyEngine(), image, imagePageNumber, callbackHelper, false, 1.0, shareOriginalImage);

		// The page is inserted and remembered only when the engine page exists and progress was
		// not canceled. Otherwise null is returned and the list does not change.
		if (!callbackHelper.isCanceled() && ocrImage != null) {
			OcrPage page = new OcrPage(this, ocrImage);
			// pageIndex must already lie between 0 and size(). ArrayList.add shifts the later
			// pages up by one.
			_list.add(pageIndex, page);
			_lastPageInserted = page;
			return _lastPageInserted;
		}

		return null;
	}
	
	OcrProgressStatus internalRecognize(int firstPageIndex, int lastPageIndex, OcrProgressListener callback) {
		checkIfOk();

		if (size() == 0)
			throw new InvalidOperationException("Document contains no pages");

		int maxIndex = size() - 1;
		
		if (lastPageIndex == -1)
			lastPageIndex = maxIndex;

		if (firstPageIndex < 0)
			throw new ArgumentOutOfRangeException("firstPageIndex", firstPageIndex, "Must be a value between 0 and " + maxIndex);

		if (lastPageIndex > maxIndex)
			throw new ArgumentOutOfRangeException("lastPageIndex", lastPageIndex, "Must be a value between 0 and " + maxIndex);

		if (lastPageIndex < 0)
			throw new ArgumentOutOfRangeException("lastPageIndex", lastPageIndex, "Must be a value between 0 and " + maxIndex);

		if (lastPageIndex < firstPageIndex)
			throw new ArgumentOutOfRangeException("lastPageIndex", lastPageIndex, "Must be a value between " + firstPageIndex
					+ " and " + maxIndex);

		// Start the callback helper
		ProgressCallbackHelper callbackHelper = new ProgressCallbackHelper();
		// Progress is reported over the zero-based range firstPageIndex to lastPageIndex, after -1
		// has been resolved.
		callbackHelper.start(_owner.getEngine(), _owner, callback, firstPageIndex, lastPageIndex);

		try {
			// Recognize the pages one-by-one
			for (int pageIndex = firstPageIndex; pageIndex <= lastPageIndex && !callbackHelper.isCanceled(); pageIndex++) {
				_list.get(pageIndex).internalRecognize(callbackHelper);
			}
		} finally {
			// Stop the callback helper
			callbackHelper.stop(_owner.getEngine(), _owner);
		}
		
		// The returned status reflects the final state of the helper, including a cancel that
		// stopped the loop early.
		return callbackHelper.getStatus();
	}
}
