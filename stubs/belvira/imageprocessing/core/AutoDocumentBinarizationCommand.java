// Stand-in for the imaging kernel's image processing: commands that work on the in-memory pixels, with only the members this library calls.
package belvira.imageprocessing.core;

import belvira.RasterImage;
import belvira.imageprocessing.RasterCommand;

/** Makes the page black and white at the threshold that best splits its intensities into two classes (Otsu). */
public class AutoDocumentBinarizationCommand extends RasterCommand {
	@Override
	protected void runCommand(RasterImage image) {
		int[] rgb = getRgb(image);
		long[] histogram = new long[256];
		long sum = 0;
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = gray(rgb[i]);
			histogram[rgb[i]]++;
			sum += rgb[i];
		}
		long countBelow = 0, sumBelow = 0;
		double best = -1;
		int threshold = 128;
		for (int t = 0; t < 255; t++) {
			countBelow += histogram[t];
			sumBelow += (long) t * histogram[t];
			long countAbove = rgb.length - countBelow;
			if (countBelow == 0 || countAbove == 0) {
				continue;
			}
			double difference = (double) sumBelow / countBelow - (double) (sum - sumBelow) / countAbove;
			double between = (double) countBelow * countAbove * difference * difference;
			if (between > best) {
				best = between;
				threshold = t;
			}
		}
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = rgb[i] > threshold ? 0xFFFFFF : 0;
		}
		setRgb(image, rgb, false);
	}
}
