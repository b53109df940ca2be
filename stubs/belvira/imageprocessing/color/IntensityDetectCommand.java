// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.color;

import belvira.RasterColor;
import belvira.RasterImage;
import belvira.imageprocessing.RasterCommand;

/** Pixels whose intensity lies from the low to the high threshold take the in colour, the others the out colour. */
public class IntensityDetectCommand extends RasterCommand {
	private int _lowThreshold, _highThreshold = 255;
	private RasterColor _inColor = new RasterColor(255, 255, 255), _outColor = new RasterColor();

	public void setLowThreshold(int value) {
		_lowThreshold = value;
	}

	public void setHighThreshold(int value) {
		_highThreshold = value;
	}

	public void setInColor(RasterColor value) {
		_inColor = value;
	}

	public void setOutColor(RasterColor value) {
		_outColor = value;
	}

	/** Only the master channel (the pixel's intensity) is measured. */
	public void setChannel(int value) {
	}

	@Override
	protected void runCommand(RasterImage image) {
		int[] rgb = getRgb(image);
		for (int i = 0; i < rgb.length; i++) {
			int intensity = gray(rgb[i]);
			rgb[i] = pack(intensity >= _lowThreshold && intensity <= _highThreshold ? _inColor : _outColor);
		}
		setRgb(image, rgb, false);
	}
}
