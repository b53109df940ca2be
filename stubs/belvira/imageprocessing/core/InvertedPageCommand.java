// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.core;

import belvira.RasterImage;
import belvira.imageprocessing.RasterCommand;

/** Tells a page whose pixels are mostly dark, as white text on black is; with NO_PROCESS the page is left as it is. */
public class InvertedPageCommand extends RasterCommand {
	private boolean _inverted;

	public InvertedPageCommand(int flags) {
	}

	public boolean isInverted() {
		return _inverted;
	}

	@Override
	protected void runCommand(RasterImage image) {
		_inverted = isMostlyDark(getRgb(image));
	}
}
