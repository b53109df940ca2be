// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belvira.LeadRect;
import belvira.RasterColor;
import belvira.RasterImage;
import belvira.imageprocessing.RasterCommand;

/** For each rectangle, the colour most of its pixels have. */
public class GetBackgroundColorCommand extends RasterCommand {
	private final List<LeadRect> _rectangles = new ArrayList<>();
	private final List<RasterColor> _backgroundColors = new ArrayList<>();

	public List<LeadRect> getRectangles() {
		return _rectangles;
	}

	public List<RasterColor> getBackgroundColors() {
		return _backgroundColors;
	}

	@Override
	protected void runCommand(RasterImage image) {
		int width = image.getWidth();
		int[] rgb = getRgb(image);
		_backgroundColors.clear();
		for (LeadRect rect : _rectangles) {
			Map<Integer, Integer> counts = new HashMap<>();
			int background = 0xFFFFFF, most = 0;
			for (int y = Math.max(0, rect.getTop()); y < Math.min(image.getHeight(), rect.getBottom()); y++) {
				for (int x = Math.max(0, rect.getLeft()); x < Math.min(width, rect.getRight()); x++) {
					int count = counts.merge(rgb[y * width + x], 1, Integer::sum);
					if (count > most) {
						most = count;
						background = rgb[y * width + x];
					}
				}
			}
			_backgroundColors.add(new RasterColor(background >> 16, background >> 8, background));
		}
	}
}
