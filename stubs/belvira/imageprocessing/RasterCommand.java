// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belvira.L_ERROR;
import belvira.RasterByteOrder;
import belvira.RasterColor;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.RasterImageProgressEvent;
import belvira.RasterImageProgressListener;
import belvira.ltkrn;

/** A command run on the current page of an image, with the pixel helpers the commands share. */
public abstract class RasterCommand {
	private static final ltkrn KERNEL = new ltkrn();
	private final List<RasterImageProgressListener> _listeners = new ArrayList<>();

	/** The darkest of a neighbourhood's values. */
	protected static final WindowFunction MINIMUM = (values, count) -> {
		int result = 255;
		for (int i = 0; i < count; i++) {
			result = Math.min(result, values[i]);
		}
		return result;
	};

	/** Picks one value from the count values of a neighbourhood. */
	protected interface WindowFunction {
		int apply(int[] values, int count);
	}

	public void addProgressListener(RasterImageProgressListener listener) {
		_listeners.add(listener);
	}

	public void removeProgressListener(RasterImageProgressListener listener) {
		_listeners.remove(listener);
	}

	/** Runs the command; a listener that cancels at the start stops it before any change. */
	public int run(RasterImage image) {
		if (progress(0)) {
			return L_ERROR.SUCCESS_ABORT.getValue();
		}
		runCommand(image);
		progress(100);
		return L_ERROR.SUCCESS.getValue();
	}

	private boolean progress(int percent) {
		RasterImageProgressEvent event = new RasterImageProgressEvent(percent);
		for (RasterImageProgressListener listener : new ArrayList<>(_listeners)) {
			listener.RasterImageProgressAlert(event);
		}
		return event.isCancel();
	}

	protected abstract void runCommand(RasterImage image);

	protected static int pack(RasterColor color) {
		return (color.getR() & 0xFF) << 16 | (color.getG() & 0xFF) << 8 | color.getB() & 0xFF;
	}

	protected static int gray(int rgb) {
		return ((rgb >> 16 & 0xFF) * 30 + (rgb >> 8 & 0xFF) * 59 + (rgb & 0xFF) * 11) / 100;
	}

	/** Whether a 0xRRGGBB pixel counts as ink: its gray is below the middle. */
	protected static boolean isDark(int rgb) {
		return gray(rgb) < 128;
	}

	/** Whether most pixels are ink, as on a page of white text on black. */
	protected static boolean isMostlyDark(int[] rgb) {
		int dark = 0;
		for (int value : rgb) {
			if (isDark(value)) {
				dark++;
			}
		}
		return dark * 2 > rgb.length;
	}

	private static int swap(int value) {
		return (value & 0xFF) << 16 | value & 0xFF00 | value >> 16 & 0xFF;
	}

	/** The pixels of the current page as 0xRRGGBB, row by row from the top. */
	protected static int[] getRgb(RasterImage image) {
		int width = image.getWidth(), height = image.getHeight();
		int[] rgb = new int[width * height];
		RasterColor[] palette = image.getBitsPerPixel() <= 8 ? image.getPalette() : null;
		int[] table = new int[palette == null ? 0 : palette.length];
		for (int i = 0; i < table.length; i++) {
			table[i] = pack(palette[i]);
		}
		boolean bgr = image.getOrder() == RasterByteOrder.BGR;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int value = image.getIndex(y, x);
				rgb[y * width + x] = palette != null ? table[value] : bgr ? value : swap(value);
			}
		}
		return rgb;
	}

	/** Writes 0xRRGGBB pixels to the current page; paletted pages take the nearest entry. */
	protected static void setRgb(RasterImage image, int[] rgb, boolean regionOnly) {
		int width = image.getWidth(), height = image.getHeight();
		boolean paletted = image.getBitsPerPixel() <= 8, bgr = image.getOrder() == RasterByteOrder.BGR;
		Map<Integer, Integer> indexes = new HashMap<>();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int value = rgb[y * width + x];
				if (regionOnly && !image.isInRegion(y, x)) {
					continue;
				}
				if (!paletted) {
					image.setIndex(y, x, bgr ? value : swap(value));
				} else if (indexes.containsKey(value)) {
					image.setIndex(y, x, indexes.get(value));
				} else {
					image.setPixel(y, x, new RasterColor(value >> 16, value >> 8, value));
					indexes.put(value, image.getIndex(y, x));
				}
			}
		}
	}

	/** Makes the current page a new bitmap of the given size and depth holding rgb, keeping its perspective and resolution. */
	protected static void replace(RasterImage image, int width, int height, int bitsPerPixel, RasterByteOrder order, RasterColor[] palette, int[] rgb) {
		RasterException.checkErrorCode(KERNEL.CreateBitmap(image.getCurrentBitmapHandle(), KERNEL.BITMAPHANDLE_getSizeOf(), 0, width, height, bitsPerPixel, order.getValue(), palette, image.getViewPerspective().getValue(), null, 0));
		setRgb(image, rgb, false);
	}

	/** Makes the current page a new bitmap of the given size holding rgb, keeping its depth and palette. */
	protected static void resize(RasterImage image, int width, int height, int[] rgb) {
		replace(image, width, height, image.getBitsPerPixel(), image.getOrder(), image.getBitsPerPixel() <= 8 ? image.getPalette() : null, rgb);
	}

	/** Replaces each channel of each pixel by function over its size x size neighbourhood, clipped at the edges. */
	protected static int[] filter(int[] rgb, int width, int height, int size, WindowFunction function) {
		boolean gray = true;
		for (int value : rgb) {
			gray &= (value >> 16 & 0xFF) == (value & 0xFF) && (value >> 8 & 0xFF) == (value & 0xFF);
		}
		int[] result = new int[rgb.length];
		int[] window = new int[size * size];
		for (int shift = gray ? 0 : 16; shift >= 0; shift -= 8) {
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int count = 0;
					for (int wy = Math.max(0, y - (size - 1) / 2); wy <= Math.min(height - 1, y + size / 2); wy++) {
						for (int wx = Math.max(0, x - (size - 1) / 2); wx <= Math.min(width - 1, x + size / 2); wx++) {
							window[count++] = rgb[wy * width + wx] >> shift & 0xFF;
						}
					}
					int value = function.apply(window, count);
					result[y * width + x] |= gray ? value * 0x010101 : value << shift;
				}
			}
		}
		return result;
	}
}
