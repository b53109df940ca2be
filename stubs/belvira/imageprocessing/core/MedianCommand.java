// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.core;

import java.util.Arrays;

import belvira.RasterImage;
import belvira.imageprocessing.RasterCommand;

/** Replaces each pixel by the median of its dimension x dimension neighbourhood. */
public class MedianCommand extends RasterCommand {
	private final int _dimension;

	public MedianCommand(int dimension) {
		_dimension = dimension;
	}

	@Override
	protected void runCommand(RasterImage image) {
		setRgb(image, filter(getRgb(image), image.getWidth(), image.getHeight(), _dimension, (values, count) -> {
			Arrays.sort(values, 0, count);
			return values[count / 2];
		}), false);
	}
}
