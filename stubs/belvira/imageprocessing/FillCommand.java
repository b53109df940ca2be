// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing;

import java.util.Arrays;

import belvira.RasterColor;
import belvira.RasterImage;

/** Fills the page, or only its region when it has one, with a colour. */
public class FillCommand extends RasterCommand {
	private RasterColor _color = new RasterColor();

	public FillCommand() {
	}

	public FillCommand(RasterColor color) {
		_color = color;
	}

	public void setColor(RasterColor value) {
		_color = value;
	}

	@Override
	protected void runCommand(RasterImage image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		Arrays.fill(rgb, pack(_color));
		setRgb(image, rgb, true);
	}
}
