// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.color;

import belvira.RasterImage;
import belvira.imageprocessing.RasterCommand;

public class InvertCommand extends RasterCommand {
	@Override
	protected void runCommand(RasterImage image) {
		int[] rgb = getRgb(image);
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] ^= 0xFFFFFF;
		}
		setRgb(image, rgb, false);
	}
}
