// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing;

import belvira.RasterByteOrder;
import belvira.RasterColor;
import belvira.RasterDitheringMethod;
import belvira.RasterImage;

/** Changes the bits per pixel of the page in place; with USE_PALETTE the given palette is used. */
public class ColorResolutionCommand extends RasterCommand {
	private int _bitsPerPixel = 24;
	private RasterByteOrder _order = RasterByteOrder.BGR;
	private int _paletteFlags;
	private RasterColor[] _palette;

	/** The page is always changed in place. */
	public void setMode(ColorResolutionCommandMode value) {
	}

	public void setBitsPerPixel(int value) {
		_bitsPerPixel = value;
	}

	public void setOrder(RasterByteOrder value) {
		_order = value;
	}

	/** Each pixel takes the nearest colour; no dithering is done. */
	public void setDitheringMethod(RasterDitheringMethod value) {
	}

	public void setPaletteFlags(int value) {
		_paletteFlags = value;
	}

	public void setPalette(RasterColor[] value) {
		_palette = value;
	}

	@Override
	protected void runCommand(RasterImage image) {
		boolean usePalette = (_paletteFlags & ColorResolutionCommandPaletteFlags.USE_PALETTE.getValue()) != 0;
		replace(image, image.getWidth(), image.getHeight(), _bitsPerPixel, _order, usePalette ? _palette : null, getRgb(image));
	}
}
