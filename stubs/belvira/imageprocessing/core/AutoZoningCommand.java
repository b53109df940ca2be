// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.core;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadRect;
import belvira.RasterImage;
import belvira.imageprocessing.RasterCommand;

/**
 * Finds the blocks of a page by cutting it again and again at bands free of ink (dark pixels, or
 * light ones on a mostly dark page): across at bands higher than the block's median line height,
 * else down at bands wider than twice that height. A block that is at least half ink is GRAPHIC,
 * any other TEXT, and it is kept when its type is asked for; with USE_TEXT_DETECTION_VERSION text
 * is left to the OCR engine's text detection. Tables, check boxes, underlines, strike lines,
 * dithering and dot-matrix print are not detected. getZones() is null before a run and after one
 * on a blank page.
 */
public class AutoZoningCommand extends RasterCommand {
	private final int _options;
	private List<LeadZone> _zones;

	public AutoZoningCommand(int options) {
		_options = options;
	}

	public List<LeadZone> getZones() {
		return _zones;
	}

	public DitheringType getDitherType() {
		return DitheringType.UNDITHERED;
	}

	public DotMatrixType getDotMatrix() {
		return DotMatrixType.NONE;
	}

	public RasterImage getTableImage() {
		return null;
	}

	public List<LeadRect> getUnderLines() {
		return new ArrayList<>();
	}

	public List<LeadRect> getStrikeLines() {
		return new ArrayList<>();
	}

	public List<LeadRect> getCheckBoxes() {
		return new ArrayList<>();
	}

	@Override
	protected void runCommand(RasterImage image) {
		int[] rgb = getRgb(image);
		boolean[] dark = new boolean[rgb.length];
		// On a mostly dark page, as InvertedPageCommand tells it, the light pixels are the ink.
		boolean inverted = isMostlyDark(rgb), blank = true;
		for (int i = 0; i < rgb.length; i++) {
			dark[i] = isDark(rgb[i]) != inverted;
			blank &= !dark[i];
		}
		List<LeadZone> zones = new ArrayList<>();
		cut(dark, image.getWidth(), 0, 0, image.getWidth(), image.getHeight(), zones);
		_zones = blank ? null : zones;
	}

	/** Adds the blocks of a rectangle, right and bottom excluded, to zones. */
	private void cut(boolean[] dark, int width, int left, int top, int right, int bottom, List<LeadZone> zones) {
		int[] rows = new int[bottom - top], columns = new int[right - left];
		int count = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				if (dark[y * width + x]) {
					rows[y - top]++;
					columns[x - left]++;
					count++;
				}
			}
		}
		if (count == 0) {
			return;
		}
		List<int[]> lines = runs(rows, top), bands = runs(columns, left);
		int lineHeight = lines.stream().mapToInt(line -> line[1] - line[0]).sorted().toArray()[lines.size() / 2];
		top = lines.get(0)[0];
		bottom = lines.get(lines.size() - 1)[1];
		left = bands.get(0)[0];
		right = bands.get(bands.size() - 1)[1];
		List<int[]> pieces = group(lines, lineHeight);
		if (pieces.size() > 1) {
			for (int[] piece : pieces) {
				cut(dark, width, left, piece[0], right, piece[1], zones);
			}
			return;
		}
		pieces = group(bands, 2 * lineHeight);
		if (pieces.size() > 1) {
			for (int[] piece : pieces) {
				cut(dark, width, piece[0], top, piece[1], bottom, zones);
			}
			return;
		}
		boolean graphic = count * 2 >= (right - left) * (bottom - top);
		if (graphic ? (_options & AutoZoningOptions.DETECT_GRAPHICS.getValue()) != 0
				: (_options & (AutoZoningOptions.DETECT_TEXT.getValue() | AutoZoningOptions.USE_TEXT_DETECTION_VERSION.getValue())) == AutoZoningOptions.DETECT_TEXT.getValue()) {
			LeadZone zone = new LeadZone();
			zone.setType(graphic ? LeadZoneType.GRAPHIC : LeadZoneType.TEXT);
			zone.setBounds(LeadRect.fromLTRB(left, top, right, bottom));
			zones.add(zone);
		}
	}

	/** The runs of non-zero counts as [start, end), offset by origin. */
	private static List<int[]> runs(int[] counts, int origin) {
		List<int[]> runs = new ArrayList<>();
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] != 0 && (i == 0 || counts[i - 1] == 0)) {
				runs.add(new int[] { origin + i, origin + i + 1 });
			} else if (counts[i] != 0) {
				runs.get(runs.size() - 1)[1] = origin + i + 1;
			}
		}
		return runs;
	}

	/** Joins the runs whose gaps are at most maxGap into pieces. */
	private static List<int[]> group(List<int[]> runs, int maxGap) {
		List<int[]> pieces = new ArrayList<>();
		for (int[] run : runs) {
			if (!pieces.isEmpty() && run[0] - pieces.get(pieces.size() - 1)[1] <= maxGap) {
				pieces.get(pieces.size() - 1)[1] = run[1];
			} else {
				pieces.add(new int[] { run[0], run[1] });
			}
		}
		return pieces;
	}
}
