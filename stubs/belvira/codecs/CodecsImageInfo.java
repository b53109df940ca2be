// Stand-in for the imaging kernel's codecs: image files read and written through javax.imageio, with only the members this library calls.
package belvira.codecs;

import belvira.RasterImageFormat;

public class CodecsImageInfo {
	private final RasterImageFormat _format;
	private final int _totalPages;

	CodecsImageInfo(RasterImageFormat format, int totalPages) {
		_format = format;
		_totalPages = totalPages;
	}

	public RasterImageFormat getFormat() {
		return _format;
	}

	public int getTotalPages() {
		return _totalPages;
	}
}
