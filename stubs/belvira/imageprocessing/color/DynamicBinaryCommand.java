// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.color;

import belvira.RasterImage;
import belvira.imageprocessing.RasterCommand;

/**
 * Makes the page black and white by local thresholds: where the neighbourhood's contrast reaches
 * the local contrast, a pixel is white above the middle of its neighbourhood's range; elsewhere it
 * is white when bright.
 */
public class DynamicBinaryCommand extends RasterCommand {
	private int _dimension = 8;
	private int _localContrast = 15;

	public void setDimension(int value) {
		_dimension = value;
	}

	public void setLocalContrast(int value) {
		_localContrast = value;
	}

	@Override
	protected void runCommand(RasterImage image) {
		int width = image.getWidth(), height = image.getHeight();
		int[] rgb = getRgb(image);
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = gray(rgb[i]) * 0x010101;
		}
		int[] minimum = filter(rgb, width, height, _dimension, MINIMUM);
		int[] maximum = filter(rgb, width, height, _dimension, (values, count) -> {
			int result = 0;
			for (int i = 0; i < count; i++) {
				result = Math.max(result, values[i]);
			}
			return result;
		});
		for (int i = 0; i < rgb.length; i++) {
			int value = rgb[i] & 0xFF, low = minimum[i] & 0xFF, high = maximum[i] & 0xFF;
			boolean white = high - low >= _localContrast ? value > (low + high) / 2 : value >= 128;
			rgb[i] = white ? 0xFFFFFF : 0;
		}
		setRgb(image, rgb, false);
	}
}
