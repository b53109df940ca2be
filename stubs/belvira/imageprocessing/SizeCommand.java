// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import belvira.RasterImage;
import belvira.RasterSizeFlags;

/** Resizes the page: NONE takes the nearest pixel, BICUBIC and RESAMPLE interpolate. */
public class SizeCommand extends RasterCommand {
	private int _width, _height;
	private RasterSizeFlags _flags = RasterSizeFlags.NONE;

	public void setWidth(int value) {
		_width = value;
	}

	public void setHeight(int value) {
		_height = value;
	}

	public void setFlags(RasterSizeFlags value) {
		_flags = value;
	}

	@Override
	protected void runCommand(RasterImage image) {
		int width = image.getWidth(), height = image.getHeight();
		BufferedImage source = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		source.setRGB(0, 0, width, height, getRgb(image), 0, width);
		BufferedImage target = new BufferedImage(_width, _height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = target.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, _flags == RasterSizeFlags.BICUBIC ? RenderingHints.VALUE_INTERPOLATION_BICUBIC
				: RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		graphics.drawImage(source, 0, 0, _width, _height, null);
		graphics.dispose();
		int[] rgb = target.getRGB(0, 0, _width, _height, null, 0, _width);
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] &= 0xFFFFFF;
		}
		resize(image, _width, _height, rgb);
	}
}
