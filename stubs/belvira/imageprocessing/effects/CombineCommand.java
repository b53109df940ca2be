// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.effects;

import belvira.LeadPoint;
import belvira.LeadRect;
import belvira.RasterImage;
import belvira.imageprocessing.RasterCommand;

/** Combines the source image, from the source point on, into the destination rectangle of the page, channel by channel. */
public class CombineCommand extends RasterCommand {
	private RasterImage _sourceImage;
	private LeadRect _destinationRectangle = new LeadRect();
	private LeadPoint _sourcePoint = new LeadPoint(0, 0);
	private int _flags;

	public void setSourceImage(RasterImage value) {
		_sourceImage = value;
	}

	public void setDestinationRectangle(LeadRect value) {
		_destinationRectangle = value;
	}

	public void setSourcePoint(LeadPoint value) {
		_sourcePoint = value;
	}

	public void setFlags(int value) {
		_flags = value;
	}

	@Override
	protected void runCommand(RasterImage image) {
		int width = image.getWidth(), sourceWidth = _sourceImage.getWidth();
		int[] rgb = getRgb(image), source = getRgb(_sourceImage);
		boolean and = (_flags & 0xFF) == CombineCommandFlags.OPERATION_AND.getValue();
		for (int y = Math.max(0, _destinationRectangle.getTop()); y < Math.min(image.getHeight(), _destinationRectangle.getBottom()); y++) {
			int sy = _sourcePoint.getY() + y - _destinationRectangle.getTop();
			for (int x = Math.max(0, _destinationRectangle.getLeft()); x < Math.min(width, _destinationRectangle.getRight()); x++) {
				int sx = _sourcePoint.getX() + x - _destinationRectangle.getLeft();
				if (sx < 0 || sy < 0 || sx >= sourceWidth || sy >= _sourceImage.getHeight()) {
					continue;
				}
				int s = source[sy * sourceWidth + sx];
				int d = (_flags & CombineCommandFlags.DESTINATION0.getValue()) != 0 ? 0 : (_flags & CombineCommandFlags.DESTINATION1.getValue()) != 0 ? 0xFFFFFF : rgb[y * width + x];
				if (and) {
					rgb[y * width + x] = s & d;
				} else {
					int sum = 0;
					for (int shift = 0; shift <= 16; shift += 8) {
						sum |= Math.min(255, (s >> shift & 0xFF) + (d >> shift & 0xFF)) << shift;
					}
					rgb[y * width + x] = sum;
				}
			}
		}
		setRgb(image, rgb, false);
	}
}
