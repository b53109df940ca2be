// Stand-in for the imaging kernel's codecs: image files read and written through javax.imageio, with only the members this library calls.
package belvira.codecs;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

import belvira.ILeadStream;
import belvira.RasterByteOrder;
import belvira.RasterColor;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.RasterMemoryFlags;
import belvira.RasterViewPerspective;
import belvira.imageprocessing.ColorResolutionCommand;

/** Reads and writes PNG, BMP, TIFF, JPEG and GIF files; pages are numbered from 1. */
public class RasterCodecs {
	private static final String STANDARD_METADATA = "javax_imageio_1.0";
	private static final String PNG_METADATA = "javax_imageio_png_1.0";
	private static final String JPEG_METADATA = "javax_imageio_jpeg_image_1.0";
	private static final int DEFAULT_RESOLUTION = 96;
	/**
	 * Nothing in this stub reads these options, so setting them changes neither loading nor
	 * saving.
	 */
	private CodecsOptions _options = new CodecsOptions();

	/** Nothing is loaded from the shared libraries folder. */
	public RasterCodecs(String sharedLibsFolder) {
	}

	public CodecsOptions getOptions() {
		return _options;
	}

	public void setOptions(CodecsOptions value) {
		_options = value;
	}

	private interface ReaderAction<T> {
		T apply(ImageReader reader) throws IOException;
	}

	/** Runs action with a reader on the stream, or with null when no reader knows its format. */
	private static <T> T read(ILeadStream stream, ReaderAction<T> action) {
		try (InputStream input = stream.getInputStream(); ImageInputStream imageInput = ImageIO.createImageInputStream(input)) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(imageInput);
			if (!readers.hasNext()) {
				return action.apply(null);
			}
			ImageReader reader = readers.next();
			try {
				reader.setInput(imageInput);
				return action.apply(reader);
			} finally {
				reader.dispose();
			}
		} catch (IOException ex) {
			throw new RasterException(RasterExceptionCode.FILE_FORMAT);
		}
	}

	private static RasterImageFormat formatOf(String name) {
		switch (name.toLowerCase()) {
		case "png": return RasterImageFormat.PNG;
		case "bmp": return RasterImageFormat.BMP;
		case "tif": case "tiff": return RasterImageFormat.TIF;
		case "jpg": case "jpeg": return RasterImageFormat.JPEG;
		case "gif": return RasterImageFormat.GIF;
		default: return RasterImageFormat.UNKNOWN;
		}
	}

	/** The file's format, UNKNOWN when no reader knows it, and its page count. */
	public CodecsImageInfo getInformation(ILeadStream stream, boolean totalPages) {
		// The totalPages argument is ignored in this stub: the page count is always worked out
		// with getNumImages(true), which may read the whole stream.
		return read(stream, reader -> reader == null ? new CodecsImageInfo(RasterImageFormat.UNKNOWN, 0)
				: new CodecsImageInfo(formatOf(reader.getFormatName()), reader.getNumImages(true)));
	}

	/** Loads pages firstPage to lastPage; bitsPerPixel 0 keeps each page's own depth (colour as 24-bit BGR, grey as 8-bit). */
	public RasterImage load(ILeadStream stream, int bitsPerPixel, CodecsLoadByteOrder order, int firstPage, int lastPage) {
		// The order argument is ignored in this stub: colour pages always come out as BGR,
		// whatever is asked for.
		return read(stream, reader -> {
			if (reader == null) {
				throw new RasterException(RasterExceptionCode.FILE_FORMAT);
			}
			RasterImage image = null;
			for (int page = firstPage; page <= lastPage; page++) {
				RasterImage pageImage = toRasterImage(reader.read(page - 1), reader.getImageMetadata(page - 1));
				pageImage.setOriginalFormat(formatOf(reader.getFormatName()));
				convert(pageImage, bitsPerPixel);
				if (image == null) {
					image = pageImage;
				} else {
					image.addPage(pageImage);
				}
			}
			return image;
		});
	}

	/** Changes the image to bitsPerPixel unless that is 0 or its own depth. */
	private static void convert(RasterImage image, int bitsPerPixel) {
		if (bitsPerPixel != 0 && bitsPerPixel != image.getBitsPerPixel()) {
			ColorResolutionCommand command = new ColorResolutionCommand();
			command.setBitsPerPixel(bitsPerPixel);
			command.run(image);
		}
	}

	private static RasterImage toRasterImage(BufferedImage source, IIOMetadata metadata) {
		int width = source.getWidth(), height = source.getHeight();
		RasterColor[] palette = null;
		int bitsPerPixel = 24;
		if (source.getColorModel() instanceof IndexColorModel) {
			IndexColorModel model = (IndexColorModel) source.getColorModel();
			bitsPerPixel = model.getPixelSize() == 1 ? 1 : model.getPixelSize() <= 4 ? 4 : 8;
			palette = new RasterColor[model.getMapSize()];
			for (int i = 0; i < palette.length; i++) {
				palette[i] = new RasterColor(model.getRed(i), model.getGreen(i), model.getBlue(i));
			}
		} else if (source.getColorModel().getNumComponents() == 1) {
			bitsPerPixel = 8;
		}
		RasterImage image = new RasterImage(RasterMemoryFlags.CONVENTIONAL.getValue(), width, height, bitsPerPixel, RasterByteOrder.BGR, RasterViewPerspective.TOP_LEFT, palette, null, 0);
		int shift = source.getColorModel().getComponentSize(0) - 8;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setIndex(y, x, palette != null ? source.getRaster().getSample(x, y, 0)
						: bitsPerPixel == 8 ? source.getRaster().getSample(x, y, 0) >> shift : source.getRGB(x, y) & 0xFFFFFF);
			}
		}
		int[] resolution = resolution(metadata);
		image.setXResolution(resolution[0]);
		image.setYResolution(resolution[1]);
		return image;
	}

	private static IIOMetadataNode find(Node node, String name) {
		if (node == null || node.getNodeName().equals(name)) {
			return (IIOMetadataNode) node;
		}
		IIOMetadataNode found = null;
		for (Node child = node.getFirstChild(); child != null && found == null; child = child.getNextSibling()) {
			found = find(child, name);
		}
		return found;
	}

	private static IIOMetadataNode find(IIOMetadata metadata, String format, String name) {
		return metadata != null && Arrays.asList(metadata.getMetadataFormatNames()).contains(format) ? find(metadata.getAsTree(format), name) : null;
	}

	/** Dots per inch across and down, read where each format keeps them, else DEFAULT_RESOLUTION. */
	private static int[] resolution(IIOMetadata metadata) {
		IIOMetadataNode node = find(metadata, PNG_METADATA, "pHYs");
		double x = 0, y = 0;
		if (node != null && node.getAttribute("unitSpecifier").equals("meter")) {
			x = Double.parseDouble(node.getAttribute("pixelsPerUnitXAxis")) * 0.0254;
			y = Double.parseDouble(node.getAttribute("pixelsPerUnitYAxis")) * 0.0254;
		} else if ((node = find(metadata, JPEG_METADATA, "app0JFIF")) != null) {
			double factor = node.getAttribute("resUnits").equals("1") ? 1 : node.getAttribute("resUnits").equals("2") ? 2.54 : 0;
			x = Double.parseDouble(node.getAttribute("Xdensity")) * factor;
			y = Double.parseDouble(node.getAttribute("Ydensity")) * factor;
		} else if ((node = find(metadata, STANDARD_METADATA, "HorizontalPixelSize")) != null) {
			x = 25.4 / Double.parseDouble(node.getAttribute("value"));
			y = 25.4 / Double.parseDouble(find(metadata, STANDARD_METADATA, "VerticalPixelSize").getAttribute("value"));
		}
		return new int[] { x >= 1 ? (int) Math.round(x) : DEFAULT_RESOLUTION, y >= 1 ? (int) Math.round(y) : DEFAULT_RESOLUTION };
	}

	/** Writes the resolution where PNG, JPEG and TIFF keep it; other formats go without. */
	private static void setResolution(IIOMetadata metadata, RasterImageFormat format, int x, int y) throws IOException {
		if (x <= 0 || y <= 0) {
			return;
		}
		if (format == RasterImageFormat.PNG) {
			IIOMetadataNode root = new IIOMetadataNode(PNG_METADATA), node = new IIOMetadataNode("pHYs");
			node.setAttribute("pixelsPerUnitXAxis", Long.toString(Math.round(x / 0.0254)));
			node.setAttribute("pixelsPerUnitYAxis", Long.toString(Math.round(y / 0.0254)));
			node.setAttribute("unitSpecifier", "meter");
			root.appendChild(node);
			metadata.mergeTree(PNG_METADATA, root);
		} else if (format == RasterImageFormat.JPEG) {
			Node root = metadata.getAsTree(JPEG_METADATA);
			IIOMetadataNode node = find(root, "app0JFIF");
			node.setAttribute("resUnits", "1");
			node.setAttribute("Xdensity", Integer.toString(x));
			node.setAttribute("Ydensity", Integer.toString(y));
			metadata.setFromTree(JPEG_METADATA, root);
		} else if (format == RasterImageFormat.TIF) {
			IIOMetadataNode root = new IIOMetadataNode(STANDARD_METADATA), dimension = new IIOMetadataNode("Dimension");
			IIOMetadataNode across = new IIOMetadataNode("HorizontalPixelSize"), down = new IIOMetadataNode("VerticalPixelSize");
			across.setAttribute("value", Double.toString(25.4 / x));
			down.setAttribute("value", Double.toString(25.4 / y));
			dimension.appendChild(across);
			dimension.appendChild(down);
			root.appendChild(dimension);
			metadata.mergeTree(STANDARD_METADATA, root);
		}
	}

	/**
	 * Saves pages firstPage to lastPage (-1: the last) of image, at bitsPerPixel (0: their own),
	 * over whatever the stream held; more than one page needs a format that holds several (TIFF, GIF).
	 */
	public void save(RasterImage image, ILeadStream stream, RasterImageFormat format, int bitsPerPixel, int firstPage, int lastPage, int firstSavePageNumber, CodecsSavePageMode pageMode) {
		// The firstSavePageNumber and pageMode arguments are never read in this stub, so saved
		// pages always start the output rather than being inserted or appended at a page number.
		if (lastPage == -1) {
			lastPage = image.getPageCount();
		}
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(format == RasterImageFormat.TIF ? "tiff" : format.name().toLowerCase());
		if (!writers.hasNext()) {
			throw new RasterException(RasterExceptionCode.FILE_FORMAT);
		}
		ImageWriter writer = writers.next();
		int savedPage = image.getPage();
		try (ImageOutputStream output = ImageIO.createImageOutputStream(stream.getOutputStream())) {
			writer.setOutput(output);
			if (lastPage > firstPage) {
				writer.prepareWriteSequence(null);
			}
			for (int page = firstPage; page <= lastPage; page++) {
				image.setPage(page);
				RasterImage pageImage = image.clone();
				convert(pageImage, bitsPerPixel);
				BufferedImage target = toBufferedImage(pageImage, format == RasterImageFormat.JPEG);
				pageImage.dispose();
				IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(target), writer.getDefaultWriteParam());
				setResolution(metadata, format, image.getXResolution(), image.getYResolution());
				if (lastPage > firstPage) {
					writer.writeToSequence(new IIOImage(target, null, metadata), null);
				} else {
					writer.write(null, new IIOImage(target, null, metadata), null);
				}
			}
			if (lastPage > firstPage) {
				writer.endWriteSequence();
			}
		} catch (IOException ex) {
			throw new RasterException(RasterExceptionCode.FAILURE);
		} finally {
			writer.dispose();
			image.setPage(savedPage);
		}
	}

	/** Paletted pages keep their palette, except for JPEG, which takes colour. */
	private static BufferedImage toBufferedImage(RasterImage image, boolean color) {
		int width = image.getWidth(), height = image.getHeight(), bitsPerPixel = image.getBitsPerPixel();
		BufferedImage target;
		if (bitsPerPixel <= 8 && !color) {
			RasterColor[] palette = image.getPalette();
			byte[] r = new byte[palette.length], g = new byte[palette.length], b = new byte[palette.length];
			for (int i = 0; i < palette.length; i++) {
				r[i] = palette[i].getR();
				g[i] = palette[i].getG();
				b[i] = palette[i].getB();
			}
			target = new BufferedImage(width, height, bitsPerPixel < 8 ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(bitsPerPixel, palette.length, r, g, b));
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					target.getRaster().setSample(x, y, 0, image.getIndex(y, x));
				}
			}
		} else {
			target = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					RasterColor pixel = image.getPixel(y, x);
					target.setRGB(x, y, (pixel.getR() & 0xFF) << 16 | (pixel.getG() & 0xFF) << 8 | pixel.getB() & 0xFF);
				}
			}
		}
		return target;
	}
}
