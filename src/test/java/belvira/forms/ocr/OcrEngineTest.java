package belvira.forms.ocr;

import static org.junit.Assert.*;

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
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belvira.ILeadStream;
import belvira.RasterImage;
import belvira.RasterSupportType;
import belvira.codecs.CodecsLoadByteOrder;
import belvira.codecs.RasterCodecs;

@RunWith(RobolectricTestRunner.class)
public class OcrEngineTest {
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
		BufferedImage image = new BufferedImage(1400, 180 + 64 * lines.length, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SERIF, Font.PLAIN, 48));
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 60, 120 + 64 * i);
		}
		File file = folder.newFile();
		ImageIO.write(image, "png", file);
		return new RasterCodecs(null).load(file(file), 0, CodecsLoadByteOrder.BGR_OR_GRAY, 1, 1);
	}

	OcrPage addPage() throws Exception {
		return engine.getDocumentManager().createDocument().getPages().addPage(page("Hello world from the engine", "Recognition of printed text"), null);
	}

	void start() {
		engine.startup(null, folder.getRoot().getPath(), ENGINE_DIRECTORY, null);
	}

	@Test
	public void startsOnTheLanguageFilesAndShutsDown() {
		start();
		assertTrue(engine.isStarted());
		assertArrayEquals(new String[] { "en" }, engine.getLanguageManager().getSupportedLanguages());
		engine.shutdown();
		assertFalse(engine.isStarted());
	}

	@Test(expected = OcrComponentMissingException.class)
	public void startupWithoutLanguageFilesFails() {
		engine.startup(null, folder.getRoot().getPath(), folder.getRoot().getPath(), null);
	}

	@Test
	public void recognizesTheWordsOfEachLine() throws Exception {
		start();
		OcrPage page = addPage();
		assertEquals("Hello world from the engine\nRecognition of printed text\n", page.recognizeText(null));
		OcrZoneCharacters characters = page.getRecognizedCharacters().get(0);
		OcrCharacter o = characters.get(4), w = characters.get(5);
		assertEquals('o', o.getCode());
		assertTrue(o.getBounds().getRight() <= w.getBounds().getLeft());
		assertEquals(OcrCharacterPosition.END_OF_WORD.getValue(), o.getPosition() & OcrCharacterPosition.END_OF_WORD.getValue());
		OcrCharacter lineEnd = characters.get("Helloworldfromtheengine".length() - 1);
		assertEquals('e', lineEnd.getCode());
		assertEquals(OcrCharacterPosition.END_OF_LINE.getValue(), lineEnd.getPosition() & OcrCharacterPosition.END_OF_LINE.getValue());
	}

	@Test
	public void detectsEnglish() throws Exception {
		start();
		OcrPage page = addPage();
		int[] confidences = new int[2];
		assertEquals(1, engine.getLanguageManager().detectLanguage(page, new String[] { "de", "en" }, confidences, 50));
		assertTrue(confidences[1] > 50);
	}
}
