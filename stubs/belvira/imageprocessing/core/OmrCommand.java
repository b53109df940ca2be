// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.core;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadRect;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.RasterSupportType;
import belvira.imageprocessing.RasterCommand;

/**
 * Marks each zone FILLED when its share of dark pixels reaches the sensitivity's threshold. A
 * framed zone is measured on its middle half, inside the frame; AUTO takes a zone as framed when
 * its outer part is more than twice as dark as its middle.
 */
public class OmrCommand extends RasterCommand {
	/** Dark share a filled zone needs, by OmrSensitivity: the higher the sensitivity, the lighter the mark. */
	private static final double[] FILLED_SHARE = { 0.15, 0.25, 0.4, 0.55 };
	private final List<OmrZone> _zones = new ArrayList<>();
	private OmrFrameDetectionMethod _frameDetectionMethod = OmrFrameDetectionMethod.AUTO;
	private OmrSensitivity _sensitivity = OmrSensitivity.HIGHEST;

	public void setFrameDetectionMethod(OmrFrameDetectionMethod value) {
		_frameDetectionMethod = value;
	}

	public void setSensitivity(OmrSensitivity value) {
		_sensitivity = value;
	}

	public List<OmrZone> getZones() {
		return _zones;
	}

	@Override
	protected void runCommand(RasterImage image) {
		if (RasterSupportType.OMR.isLocked()) {
			throw new RasterException(RasterExceptionCode.DOC_OMR_LOCKED);
		}
		int[] rgb = getRgb(image);
		double threshold = FILLED_SHARE[_sensitivity.ordinal()];
		for (OmrZone zone : _zones) {
			LeadRect bounds = zone._bounds;
			int left = Math.max(0, bounds.getLeft()), top = Math.max(0, bounds.getTop());
			int right = Math.min(image.getWidth(), bounds.getRight()), bottom = Math.min(image.getHeight(), bounds.getBottom());
			int[] whole = darkCount(rgb, image.getWidth(), left, top, right, bottom);
			int[] middle = darkCount(rgb, image.getWidth(), left + (right - left) / 4, top + (bottom - top) / 4, right - (right - left) / 4, bottom - (bottom - top) / 4);
			double middleShare = share(middle[0], middle[1]);
			boolean framed = _frameDetectionMethod == OmrFrameDetectionMethod.WITH_FRAME
					|| _frameDetectionMethod == OmrFrameDetectionMethod.AUTO && share(whole[0] - middle[0], whole[1] - middle[1]) > 2 * middleShare;
			double dark = framed ? middleShare : share(whole[0], whole[1]);
			zone._state = dark >= threshold ? OmrZoneState.FILLED : OmrZoneState.UNFILLED;
			zone._confidence = (int)Math.round(50 + 50 * (dark >= threshold ? (dark - threshold) / (1 - threshold) : (threshold - dark) / threshold));
		}
	}

	/** The dark pixels and all pixels of a rectangle, right and bottom excluded. */
	private static int[] darkCount(int[] rgb, int width, int left, int top, int right, int bottom) {
		int[] counts = new int[2];
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				counts[0] += isDark(rgb[y * width + x]) ? 1 : 0;
				counts[1]++;
			}
		}
		return counts;
	}

	private static double share(int part, int total) {
		return total == 0 ? 0 : (double)part / total;
	}
}
