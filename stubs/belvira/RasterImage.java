// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

/** One or more pages, each an ltkrn bitmap handle; page numbers start at 1. */
public class RasterImage {
	private static final ltkrn KERNEL = new ltkrn();

	private final List<Long> _pages = new ArrayList<>();
	private int _page = 1;
	private RasterImageFormat _originalFormat = RasterImageFormat.UNKNOWN;
	private Area _region;

	private RasterImage() {
	}

	public RasterImage(int memoryFlags, int width, int height, int bitsPerPixel, RasterByteOrder order, RasterViewPerspective viewPerspective, RasterColor[] palette, byte[] data, long dataSize) {
		long handle = KERNEL.AllocBitmapHandle();
		int ret = KERNEL.CreateBitmap(handle, KERNEL.BITMAPHANDLE_getSizeOf(), memoryFlags, width, height, bitsPerPixel, order.getValue(), palette, viewPerspective.getValue(), data, dataSize);
		if (ret != L_ERROR.SUCCESS.getValue()) {
			KERNEL.FreeBitmap(handle);
			RasterException.checkErrorCode(ret);
		}
		_pages.add(handle);
	}

	public static RasterImage createFromBitmapHandle(long handle) {
		RasterImage image = new RasterImage();
		image._pages.add(handle);
		return image;
	}

	private ltkrn.Bitmap bitmap() {
		return ltkrn.bitmap(getCurrentBitmapHandle());
	}

	public long getCurrentBitmapHandle() {
		return _pages.get(_page - 1);
	}

	/** Pixels live behind the handle, so there is nothing to reload. */
	public void updateCurrentBitmapHandle() {
	}

	public int getWidth() {
		return bitmap().width;
	}

	public int getHeight() {
		return bitmap().height;
	}

	/** Pages are never stored rotated, so the image size is the page size. */
	public int getImageWidth() {
		return getWidth();
	}

	public int getImageHeight() {
		return getHeight();
	}

	public boolean isRotated() {
		return false;
	}

	public int getBitsPerPixel() {
		return bitmap().bitsPerPixel;
	}

	public int getBytesPerLine() {
		return bitmap().bytesPerLine;
	}

	public RasterByteOrder getOrder() {
		return RasterByteOrder.forValue(bitmap().order);
	}

	public RasterViewPerspective getViewPerspective() {
		return RasterViewPerspective.forValue(bitmap().viewPerspective);
	}

	/** Rows are always kept top-down; only the recorded perspective changes. */
	public void changeViewPerspective(RasterViewPerspective viewPerspective) {
		bitmap().viewPerspective = viewPerspective.getValue();
	}

	public RasterColor[] getPalette() {
		return KERNEL.BITMAPHANDLE_getPalette(getCurrentBitmapHandle());
	}

	public int getXResolution() {
		return bitmap().xResolution;
	}

	public void setXResolution(int value) {
		bitmap().xResolution = value;
	}

	public int getYResolution() {
		return bitmap().yResolution;
	}

	public void setYResolution(int value) {
		bitmap().yResolution = value;
	}

	public RasterImageFormat getOriginalFormat() {
		return _originalFormat;
	}

	public void setOriginalFormat(RasterImageFormat value) {
		_originalFormat = value;
	}

	public int getPage() {
		return _page;
	}

	public void setPage(int value) {
		if (value < 1 || value > _pages.size()) {
			throw new ArgumentOutOfRangeException("Page");
		}
		_page = value;
	}

	public int getPageCount() {
		return _pages.size();
	}

	/** Appends the pages of image; they then belong to this image. */
	public void addPage(RasterImage image) {
		_pages.addAll(image._pages);
		image._pages.clear();
	}

	/**
	 * The body is empty because this stub raises no events, so there is nothing to hold back or
	 * resume.
	 */
	public void disableEvents() {
	}

	public void enableEvents() {
	}

	public void dispose() {
		for (long handle : _pages) {
			KERNEL.FreeBitmap(handle);
		}
		_pages.clear();
	}

	@Override
	public RasterImage clone() {
		ltkrn.Bitmap source = bitmap();
		return clone(new LeadRect(0, 0, source.width, source.height));
	}

	/** Copies the given rectangle of the current page into a new one-page image. */
	public RasterImage clone(LeadRect rect) {
		ltkrn.Bitmap source = bitmap();
		if (rect.getLeft() < 0 || rect.getTop() < 0 || rect.getRight() > source.width || rect.getBottom() > source.height || rect.isEmpty()) {
			throw new ArgumentOutOfRangeException("rect");
		}
		RasterImage copy = new RasterImage(RasterMemoryFlags.CONVENTIONAL.getValue(), rect.getWidth(), rect.getHeight(), source.bitsPerPixel, getOrder(), getViewPerspective(), source.palette, null, 0);
		ltkrn.Bitmap target = copy.bitmap();
		target.xResolution = source.xResolution;
		target.yResolution = source.yResolution;
		copy._originalFormat = _originalFormat;
		if (rect.getX() * source.bitsPerPixel % 8 == 0) {
			int offset = rect.getX() * source.bitsPerPixel / 8;
			int count = (rect.getWidth() * source.bitsPerPixel + 7) / 8;
			for (int y = 0; y < rect.getHeight(); y++) {
				System.arraycopy(source.data, (rect.getY() + y) * source.bytesPerLine + offset, target.data, y * target.bytesPerLine, count);
			}
			if (source.bitsPerPixel < 8) {
				copy.clearPadding();
			}
		} else {
			for (int y = 0; y < rect.getHeight(); y++) {
				for (int x = 0; x < rect.getWidth(); x++) {
					copy.setIndex(y, x, getIndex(rect.getY() + y, rect.getX() + x));
				}
			}
		}
		return copy;
	}

	private void clearPadding() {
		ltkrn.Bitmap bitmap = bitmap();
		for (int y = 0; y < bitmap.height; y++) {
			for (int x = bitmap.width; x < bitmap.bytesPerLine * 8 / bitmap.bitsPerPixel; x++) {
				setIndex(y, x, 0);
			}
		}
	}

	/** Scales the current page to fit width x height, keeping its aspect ratio. */
	public RasterImage createThumbnail(int width, int height, int bitsPerPixel, RasterViewPerspective viewPerspective, RasterSizeFlags flags) {
		// The flags argument is ignored in this stub: each thumbnail pixel is copied from the
		// nearest source pixel, so BICUBIC gives no smoothing here. Width and height larger than
		// the page also enlarge it.
		double factor = Math.min((double) width / getWidth(), (double) height / getHeight());
		int thumbWidth = Math.max(1, (int) Math.round(getWidth() * factor));
		int thumbHeight = Math.max(1, (int) Math.round(getHeight() * factor));
		RasterImage thumbnail = new RasterImage(RasterMemoryFlags.CONVENTIONAL.getValue(), thumbWidth, thumbHeight, bitsPerPixel, RasterByteOrder.BGR, viewPerspective, null, null, 0);
		for (int y = 0; y < thumbHeight; y++) {
			for (int x = 0; x < thumbWidth; x++) {
				thumbnail.setPixel(y, x, getPixel(Math.min(getHeight() - 1, (int) (y / factor)), Math.min(getWidth() - 1, (int) (x / factor))));
			}
		}
		return thumbnail;
	}

	/** Palette index (8 bits per pixel or less) or packed bytes of the pixel. */
	public int getIndex(int row, int column) {
		ltkrn.Bitmap bitmap = bitmap();
		int bpp = bitmap.bitsPerPixel;
		int offset = row * bitmap.bytesPerLine;
		if (bpp <= 8) {
			int bit = column * bpp;
			int value = bitmap.data[offset + bit / 8] & 0xFF;
			return (value >> (8 - bpp - bit % 8)) & ((1 << bpp) - 1);
		}
		offset += column * (bpp / 8);
		return (bitmap.data[offset] & 0xFF) | (bitmap.data[offset + 1] & 0xFF) << 8 | (bitmap.data[offset + 2] & 0xFF) << 16;
	}

	public void setIndex(int row, int column, int value) {
		ltkrn.Bitmap bitmap = bitmap();
		int bpp = bitmap.bitsPerPixel;
		int offset = row * bitmap.bytesPerLine;
		if (bpp <= 8) {
			int bit = column * bpp;
			int shift = 8 - bpp - bit % 8;
			int mask = ((1 << bpp) - 1) << shift;
			bitmap.data[offset + bit / 8] = (byte) ((bitmap.data[offset + bit / 8] & ~mask) | ((value << shift) & mask));
			return;
		}
		offset += column * (bpp / 8);
		bitmap.data[offset] = (byte) value;
		bitmap.data[offset + 1] = (byte) (value >> 8);
		bitmap.data[offset + 2] = (byte) (value >> 16);
	}

	public RasterColor getPixel(int row, int column) {
		ltkrn.Bitmap bitmap = bitmap();
		int value = getIndex(row, column);
		if (bitmap.bitsPerPixel <= 8) {
			return bitmap.palette[value];
		}
		int first = value & 0xFF, second = (value >> 8) & 0xFF, third = (value >> 16) & 0xFF;
		return bitmap.order == RasterByteOrder.BGR.getValue() ? new RasterColor(third, second, first) : new RasterColor(first, second, third);
	}

	/** Sets the pixel; paletted images take the nearest palette entry. */
	public void setPixel(int row, int column, RasterColor color) {
		ltkrn.Bitmap bitmap = bitmap();
		int r = color.getR() & 0xFF, g = color.getG() & 0xFF, b = color.getB() & 0xFF;
		if (bitmap.bitsPerPixel <= 8) {
			int best = 0, bestDistance = Integer.MAX_VALUE;
			for (int i = 0; i < bitmap.palette.length; i++) {
				RasterColor entry = bitmap.palette[i];
				int dr = (entry.getR() & 0xFF) - r, dg = (entry.getG() & 0xFF) - g, db = (entry.getB() & 0xFF) - b;
				int distance = dr * dr + dg * dg + db * db;
				if (distance < bestDistance) {
					best = i;
					bestDistance = distance;
				}
			}
			setIndex(row, column, best);
		} else if (bitmap.order == RasterByteOrder.BGR.getValue()) {
			setIndex(row, column, b | g << 8 | r << 16);
		} else {
			setIndex(row, column, r | g << 8 | b << 16);
		}
	}

	/**
	 * The xform argument is ignored in this stub, so rect is used untransformed in pixel
	 * coordinates. Any mode other than SET or OR acts as XOR.
	 */
	public void addRectangleToRegion(Object xform, LeadRect rect, RasterRegionCombineMode mode) {
		Area area = new Area(new Rectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
		if (_region == null || mode == RasterRegionCombineMode.SET) {
			_region = area;
		} else if (mode == RasterRegionCombineMode.OR) {
			_region.add(area);
		} else {
			_region.exclusiveOr(area);
		}
	}

	public void makeRegionEmpty() {
		_region = null;
	}

	/** True inside the region, or everywhere when there is none. */
	public boolean isInRegion(int row, int column) {
		return _region == null || _region.contains(column + 0.5, row + 0.5);
	}
}
