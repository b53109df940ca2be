package belvira.forms.ocr;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belvira.ILeadStream;
import belvira.RasterImage;
import belvira.RasterSupportType;
import belvira.codecs.CodecsLoadByteOrder;
import belvira.codecs.RasterCodecs;

/** Starts an engine on the shipped language files behind the unlocked licence, and makes pages. */
@RunWith(RobolectricTestRunner.class)
public abstract class OcrTestBase {
	static final String ENGINE_DIRECTORY = "target/engine";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	OcrEngine engine;

	/** The kernel stand-in's licence switch; only tests turn it. */
	static void setLocked(RasterSupportType type, boolean locked) throws Exception {
		Field field = RasterSupportType.class.getDeclaredField("_locked");
		field.setAccessible(true);
		field.setBoolean(type, locked);
	}

	@Before
	public void unlock() throws Exception {
		setLocked(RasterSupportType.OCRADVANTAGE, false);
		engine = OcrEngineManager.createEngine(OcrEngineType.Advantage);
	}

	@After
	public void lock() throws Exception {
		if (engine.isStarted()) {
			engine.shutdown();
		}
		setLocked(RasterSupportType.OCRADVANTAGE, true);
	}

	static ILeadStream file(File file) {
		return new ILeadStream() {
			public java.io.InputStream getInputStream() throws java.io.IOException {
				return Files.newInputStream(file.toPath());
			}

			public java.io.OutputStream getOutputStream() throws java.io.IOException {
				return Files.newOutputStream(file.toPath());
			}
		};
	}

	/** A white page with one line of serif text per string, read back through the codecs. */
	RasterImage page(String... lines) throws Exception {
		return page(180 + 64 * lines.length, 0, false, lines);
	}

	/** The lines on a page of the given height, turned clockwise by degrees, white on black when inverted. */
	RasterImage page(int height, double degrees, boolean inverted, String... lines) throws Exception {
		BufferedImage image = new BufferedImage(1400, height, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = image.createGraphics();
		g.setColor(inverted ? Color.BLACK : Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(inverted ? Color.WHITE : Color.BLACK);
		g.setFont(new Font(Font.SERIF, Font.PLAIN, 48));
		g.rotate(Math.toRadians(degrees), 700, height / 2.0);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 60, 120 + 64 * i);
		}
		return load(image);
	}

	RasterImage load(BufferedImage image) throws Exception {
		File file = folder.newFile();
		ImageIO.write(image, "png", file);
		return new RasterCodecs(null).load(file(file), 0, CodecsLoadByteOrder.BGR_OR_GRAY, 1, 1);
	}

	OcrPageCollection pages() {
		return engine.getDocumentManager().createDocument().getPages();
	}

	OcrPage addPage() throws Exception {
		return pages().addPage(page("Hello world from the engine", "Recognition of printed text"), null);
	}

	void start() {
		engine.startup(null, folder.getRoot().getPath(), ENGINE_DIRECTORY, null);
	}
}
