// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.core;

import belvira.RasterImage;
import belvira.imageprocessing.RasterCommand;

/** Replaces each pixel by the darkest of its dimension x dimension neighbourhood, which thickens dark strokes. */
public class MinimumCommand extends RasterCommand {
	private final int _dimension;

	public MinimumCommand(int dimension) {
		_dimension = dimension;
	}

	@Override
	protected void runCommand(RasterImage image) {
		setRgb(image, filter(getRgb(image), image.getWidth(), image.getHeight(), _dimension, MINIMUM), false);
	}
}
