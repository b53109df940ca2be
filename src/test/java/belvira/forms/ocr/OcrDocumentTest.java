/*
 * Tests the document-level features on a started engine. The setting manager is checked through
 * text and typed accessors, and a confidence setting is shown to change what recognition returns.
 * A document of two pages is saved to text. OMR zones are recognized only while the OMR licence
 * switch is open. A MICR zone is split into its cheque fields. The zone helper at the end adds one
 * TEXT zone with a chosen fill method to a page.
 */
package belvira.forms.ocr;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import belvira.ArgumentOutOfRangeException;
import belvira.LeadRect;
import belvira.RasterSupportType;

public class OcrDocumentTest extends OcrTestBase {
	@Test
	public void settingsAreTypedTakeTextAndChangeRecognition() throws Exception {
		start();
		OcrSettingManager settings = engine.getSettingManager();
		String zoning = "Recognition.Zoning.Options", confidence = "Recognition.Words.LowWordConfidence";
		// Bits 0 and 1 give 3, and getValue returns the names joined by ", " rather than the
		// number.
		settings.setValue(zoning, "DetectText, DetectGraphics");
		assertEquals(3, settings.getEnumValue(zoning));
		assertEquals("DetectText, DetectGraphics", settings.getValue(zoning));
		settings.setEnumValue("Recognition.RecognitionModuleTradeoff", "Fast");
		assertEquals("Fast", settings.getEnumValueAsString("Recognition.RecognitionModuleTradeoff"));

		OcrPage page = pages().addPage(page("Hello world"), null);
		settings.setValue(confidence, "100");
		assertEquals(100, settings.getIntegerValue(confidence));
		assertEquals("", page.recognizeText(null));
		settings.setValue("Recognition.Words.DiscardLowConfidenceWords", "false");
		assertFalse(settings.getBooleanValue("Recognition.Words.DiscardLowConfidenceWords"));
		assertEquals("Hello world\n", page.recognizeText(null));

		// Reading with the wrong type, naming an unknown setting or giving text that does not
		// parse all throw IllegalArgumentException. Only the out-of-range integer gets the
		// narrower ArgumentOutOfRangeException.
		assertThrows(IllegalArgumentException.class, () -> settings.getBooleanValue(confidence));
		assertThrows(IllegalArgumentException.class, () -> settings.getValue("Recognition.Unknown"));
		assertThrows(IllegalArgumentException.class, () -> settings.setValue(confidence, "high"));
		assertThrows(ArgumentOutOfRangeException.class, () -> settings.setIntegerValue(confidence, 101));
		assertThrows(IllegalArgumentException.class, () -> settings.setEnumValue("Recognition.RecognitionModuleTradeoff", "Fast, Accurate"));
		assertThrows(IllegalArgumentException.class, () -> settings.getRectangleValue(zoning));
	}

	@Test
	public void documentSavesEachRecognizedLineOfItsPages() throws Exception {
		start();
		OcrDocumentManager manager = engine.getDocumentManager();
		OcrDocument document = manager.createDocument();
		document.getPages().addPage(page("Hello world from the engine"), null);
		document.getPages().addPage(page("Recognition of printed text", "The quick brown fox"), null);
		// One recognize call on the collection covers both pages, and the saved file holds each
		// line once, page after page.
		document.getPages().recognize(null);
		File text = folder.newFile("document.txt");
		document.save(text.getPath(), null);
		assertEquals("Hello world from the engine\nRecognition of printed text\nThe quick brown fox\n", Files.readString(text.toPath()));
	}

	@Test
	public void omrZonesGiveTheirStateCharactersBehindTheOmrLicence() throws Exception {
		start();
		BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 600, 300);
		g.setColor(Color.BLACK);
		// The left box is outlined and filled while the right box is only outlined. With the
		// filled character set to 'X', the expected text "X0" reads left to right, so the unfilled
		// box comes out as '0'.
		g.drawRect(100, 100, 60, 60);
		g.fillRect(110, 110, 40, 40);
		g.drawRect(300, 100, 60, 60);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 40));
		g.drawString("Total", 100, 250);
		OcrPage page = pages().addPage(load(image), null);
		zone(page, new LeadRect(100, 100, 61, 61), OcrZoneFillMethod.OMR);
		zone(page, new LeadRect(300, 100, 61, 61), OcrZoneFillMethod.OMR);
		OcrOmrOptions options = engine.getZoneManager().getOmrOptions();
		options.setStateRecognitionCharacter(OcrOmrZoneState.FILLED, 'X');
		// The OMR switch starts locked, so recognizing a page with OMR zones throws before any
		// result exists.
		assertThrows(OcrSupportLockedException.class, () -> page.recognize(null));

		// Relocking in finally keeps the switch locked for later tests even if an assertion here
		// fails.
		setLocked(RasterSupportType.OMR, false);
		try {
			assertEquals("X0", page.recognizeText(null));
			zone(page, new LeadRect(80, 200, 300, 80), OcrZoneFillMethod.DEFAULT);
			page.recognize(null);
			// findZoneCharacters takes zone id 2, which is the DEFAULT zone added third, after the
			// two OMR boxes.
			assertEquals("Total", page.getRecognizedCharacters().findZoneCharacters(2).getWords().get(0).getValue());
		} finally {
			setLocked(RasterSupportType.OMR, true);
		}
		// The OMR state stays on the zone after the switch is locked again, and the outlined-only
		// box is UNFILLED.
		assertEquals(OcrOmrZoneState.UNFILLED, page.getZones().get(1).getOmrState());
	}

	@Test
	public void micrZoneGivesItsFields() throws Exception {
		start();
		// The MICR language file stand-in reads the transit and on-us symbols as A and C.
		OcrPage page = pages().addPage(page("A021000021A 123456789C 1001"), null);
		zone(page, new LeadRect(20, 40, 960, 120), OcrZoneFillMethod.MICR);
		page.recognize(null);
		// The drawn A and C come back as the escaped symbols. The fields then asserted are the
		// digits between the two transit symbols, the digits before the on-us symbol and the
		// number after it.
		assertEquals("\u2446021000021\u2446 123456789\u2448 1001\n", page.recognizeText(null));
		OcrMicrData micr = page.getRecognizedCharacters().get(0).extractMicrData();
		assertEquals("021000021", micr.getRouting());
		assertEquals("123456789", micr.getAccount());
		assertEquals("1001", micr.getCheckNumber());
	}

	static void zone(OcrPage page, LeadRect bounds, OcrZoneFillMethod fillMethod) {
		OcrZone zone = new OcrZone();
		zone.setBounds(bounds);
		zone.setZoneType(OcrZoneType.TEXT);
		zone.setFillMethod(fillMethod);
		// Passing a one-element list goes through the collection's addAll path rather than add.
		page.getZones().addAll(List.of(zone));
	}
}
