// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing;

import belvira.RasterColor;
import belvira.RasterImage;

/** Rotates the page clockwise by an angle in hundredths of a degree; RESIZE grows the page to hold it all, else it is cropped. */
public class RotateCommand extends RasterCommand {
	private int _angle;
	private final int _flags;
	private final RasterColor _fillColor;

	public RotateCommand(int angle, int flags, RasterColor fillColor) {
		_angle = angle;
		_flags = flags;
		_fillColor = fillColor;
	}

	public void setAngle(int value) {
		_angle = value;
	}

	@Override
	protected void runCommand(RasterImage image) {
		int width = image.getWidth(), height = image.getHeight();
		double radians = Math.toRadians(_angle / 100.0), cos = Math.cos(radians), sin = Math.sin(radians);
		int newWidth = width, newHeight = height;
		if ((_flags & RotateCommandFlags.RESIZE.getValue()) != 0) {
			newWidth = (int) Math.round(Math.abs(width * cos) + Math.abs(height * sin));
			newHeight = (int) Math.round(Math.abs(width * sin) + Math.abs(height * cos));
		}
		int[] source = getRgb(image);
		int[] rgb = new int[newWidth * newHeight];
		int fill = pack(_fillColor);
		for (int y = 0; y < newHeight; y++) {
			for (int x = 0; x < newWidth; x++) {
				double dx = x + 0.5 - newWidth / 2.0, dy = y + 0.5 - newHeight / 2.0;
				int sx = (int) Math.floor(dx * cos + dy * sin + width / 2.0 + 1e-9);
				int sy = (int) Math.floor(-dx * sin + dy * cos + height / 2.0 + 1e-9);
				rgb[y * newWidth + x] = sx >= 0 && sy >= 0 && sx < width && sy < height ? source[sy * width + sx] : fill;
			}
		}
		resize(image, newWidth, newHeight, rgb);
	}
}
