// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Bitmap handles over pixels kept in memory. Rows are stored top-down, each padded to a 32-bit
 * boundary; images of 8 bits per pixel or less hold palette indexes (1 bit: most significant bit
 * first), deeper images hold the bytes in their byte order.
 */
public class ltkrn {
	static final class Bitmap {
		int width, height, bitsPerPixel, bytesPerLine, order, viewPerspective, xResolution, yResolution;
		RasterColor[] palette;
		byte[] data;
	}

	private static final Map<Long, Bitmap> BITMAPS = new ConcurrentHashMap<>();
	private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
	private static final int BITMAPHANDLE_SIZE = 64;

	static Bitmap bitmap(long handle) {
		Bitmap bitmap = BITMAPS.get(handle);
		if (bitmap == null) {
			throw new InvalidOperationException("Invalid bitmap handle");
		}
		return bitmap;
	}

	static int bytesPerLine(int width, int bitsPerPixel) {
		return (int) (((long) width * bitsPerPixel + 31) / 32 * 4);
	}

	public long AllocBitmapHandle() {
		long handle = NEXT_HANDLE.getAndIncrement();
		BITMAPS.put(handle, new Bitmap());
		return handle;
	}

	public int BITMAPHANDLE_getSizeOf() {
		return BITMAPHANDLE_SIZE;
	}

	public int CreateBitmap(long handle, int sizeOf, int memoryType, int width, int height, int bitsPerPixel, int order, RasterColor[] palette, int viewPerspective, byte[] data, long dataSize) {
		if (width <= 0 || height <= 0 || (bitsPerPixel != 1 && bitsPerPixel != 4 && bitsPerPixel != 8 && bitsPerPixel != 24 && bitsPerPixel != 32)) {
			return L_ERROR.INV_PARAMETER.getValue();
		}
		Bitmap bitmap = bitmap(handle);
		bitmap.width = width;
		bitmap.height = height;
		bitmap.bitsPerPixel = bitsPerPixel;
		bitmap.bytesPerLine = bytesPerLine(width, bitsPerPixel);
		bitmap.order = bitsPerPixel <= 8 ? RasterByteOrder.RGB.getValue() : order;
		bitmap.viewPerspective = viewPerspective;
		if (bitsPerPixel <= 8) {
			bitmap.palette = new RasterColor[1 << bitsPerPixel];
			for (int i = 0; i < bitmap.palette.length; i++) {
				int gray = i * 255 / (bitmap.palette.length - 1);
				bitmap.palette[i] = palette != null && i < palette.length ? palette[i].clone() : new RasterColor(gray, gray, gray);
			}
		}
		bitmap.data = new byte[bitmap.bytesPerLine * height];
		if (data != null) {
			System.arraycopy(data, 0, bitmap.data, 0, Math.min(data.length, bitmap.data.length));
		}
		return L_ERROR.SUCCESS.getValue();
	}

	public int BITMAPHANDLE_getWidth(long handle) {
		return bitmap(handle).width;
	}

	public int BITMAPHANDLE_getHeight(long handle) {
		return bitmap(handle).height;
	}

	public int BITMAPHANDLE_getBitsPerPixel(long handle) {
		return bitmap(handle).bitsPerPixel;
	}

	public int BITMAPHANDLE_getBytesPerLine(long handle) {
		return bitmap(handle).bytesPerLine;
	}

	public int BITMAPHANDLE_getOrder(long handle) {
		return bitmap(handle).order;
	}

	public int BITMAPHANDLE_getViewPerspective(long handle) {
		return bitmap(handle).viewPerspective;
	}

	public RasterColor[] BITMAPHANDLE_getPalette(long handle) {
		RasterColor[] palette = bitmap(handle).palette;
		return palette == null ? null : palette.clone();
	}

	public int BITMAPHANDLE_getXResolution(long handle) {
		return bitmap(handle).xResolution;
	}

	public int BITMAPHANDLE_getYResolution(long handle) {
		return bitmap(handle).yResolution;
	}

	public void BITMAPHANDLE_setXResolution(long handle, int value) {
		bitmap(handle).xResolution = value;
	}

	public void BITMAPHANDLE_setYResolution(long handle, int value) {
		bitmap(handle).yResolution = value;
	}

	public boolean BITMAPHANDLE_getFlagsAllocated(long handle) {
		Bitmap bitmap = BITMAPS.get(handle);
		return bitmap != null && bitmap.data != null;
	}

	public int BITMAPHANDLE_getLowBit(long handle) {
		return 0;
	}

	public int BITMAPHANDLE_getHighBit(long handle) {
		return bitmap(handle).bitsPerPixel - 1;
	}

	public int AccessBitmap(long handle) {
		return BITMAPS.containsKey(handle) ? L_ERROR.SUCCESS.getValue() : L_ERROR.INV_PARAMETER.getValue();
	}

	public int ReleaseBitmap(long handle) {
		return AccessBitmap(handle);
	}

	/** Copies up to bytes of the row into buffer at offset; answers the byte count. */
	public long GetBitmapRow(long handle, byte[] buffer, int offset, int row, int bytes) {
		Bitmap bitmap = bitmap(handle);
		if (row < 0 || row >= bitmap.height) {
			return L_ERROR.INV_PARAMETER.getValue();
		}
		int count = Math.min(Math.min(bytes, bitmap.bytesPerLine), buffer.length - offset);
		System.arraycopy(bitmap.data, row * bitmap.bytesPerLine, buffer, offset, count);
		return count;
	}

	/** Copies up to bytes from buffer at offset into the row; answers the byte count. */
	public long PutBitmapRow(long handle, byte[] buffer, int offset, int row, int bytes) {
		Bitmap bitmap = bitmap(handle);
		if (row < 0 || row >= bitmap.height) {
			return L_ERROR.INV_PARAMETER.getValue();
		}
		int count = Math.min(Math.min(bytes, bitmap.bytesPerLine), buffer.length - offset);
		System.arraycopy(buffer, offset, bitmap.data, row * bitmap.bytesPerLine, count);
		return count;
	}

	/** Converts a row in place; this stand-in keeps rows whose depth and byte order stay the same. */
	public int ConvertBufferExt(byte[] buffer, int width, int bitsPerPixelIn, int bitsPerPixelOut, int orderIn, int orderOut, RasterColor[] paletteIn, RasterColor[] paletteOut, int flags, int lowBit, int highBit) {
		return bitsPerPixelIn == bitsPerPixelOut && orderIn == orderOut ? L_ERROR.SUCCESS.getValue() : L_ERROR.INV_PARAMETER.getValue();
	}

	public int FreeBitmap(long handle) {
		return BITMAPS.remove(handle) != null ? L_ERROR.SUCCESS.getValue() : L_ERROR.INV_PARAMETER.getValue();
	}
}
