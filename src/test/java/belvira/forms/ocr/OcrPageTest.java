/*
 * Tests page handling on a started engine. Pages are added from images and files, inserted,
 * exported to TIFF, re-imported, replaced, thumbnailed and removed. Bad arguments are shown to
 * leave the collection unchanged. Preprocessing finds and corrects skew, rotation and inversion,
 * first one page at a time and then for the whole collection. Zones are found by autoZone, edited
 * through the collection and hit-tested by point, and MICR support is shown to depend on its file
 * at startup.
 */
package belvira.forms.ocr;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import belvira.ArgumentNullException;
import belvira.ArgumentOutOfRangeException;
import belvira.InvalidOperationException;
import belvira.LeadPoint;
import belvira.LeadRect;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.codecs.CodecsSavePageMode;
import belvira.imageprocessing.core.LeadZoneType;

public class OcrPageTest extends OcrTestBase {
	static final String[] TEXT = { "Hello world from the engine", "Recognition of printed text", "The quick brown fox jumps over",
			"the lazy dog near the river bank" };
	/**
	 * Every recognized line ends in "\n", so this is the full expected text of any page drawn from
	 * TEXT.
	 */
	static final String RECOGNIZED = String.join("\n", TEXT) + "\n";

	@Test
	public void pagesComeFromImagesAndFilesAndExportBack() throws Exception {
		start();
		OcrPageCollection pages = pages();
		OcrPage page = pages.addPage(page("Hello world"), null);
		// A page added from an in-memory image records PNG and keeps no ORIGINAL image. Its
		// PROCESSING image is 1-bit.
		assertEquals(RasterImageFormat.PNG, page.getOriginalFormat());
		assertNull(page.getRasterImage(OcrPageType.ORIGINAL));
		assertEquals(1, page.getRasterImage(OcrPageType.PROCESSING).getBitsPerPixel());

		File tiff = folder.newFile("pages.tif");
		pages.insertPage(0, page("First", "page"), null);
		// Pages 0 to -1 export every page, here two, into one TIFF file.
		pages.exportPages(0, -1, file(tiff), RasterImageFormat.TIF, 1, 1, CodecsSavePageMode.OVERWRITE);
		pages.addPages(file(tiff), 1, -1, null);
		pages.addPages(pages.exportPages(0, 1), 2, 2, null);
		// The three additions bring the collection to five pages. Pages read back from the file
		// keep an ORIGINAL image.
		assertEquals(5, pages.size());
		assertEquals(1, pages.get(3).getBitsPerPixel());
		assertEquals(244, pages.get(3).getHeight());
		assertNotNull(pages.get(3).getRasterImage(OcrPageType.ORIGINAL));
		assertEquals(244, pages.exportPage(4).getHeight());

		page.setRasterImage(page("A", "B", "C"));
		// The replacement has three lines and the two-line pages are 244 high, so each extra line
		// adds 128 pixels.
		assertEquals(372, page.getRasterImage(OcrPageType.CURRENT).getHeight());
		RasterImage thumbnail = page.createThumbnail(100, 100);
		// The thumbnail is 24-bit whatever the page's depth, and it is scaled to fill the
		// 100-pixel width.
		assertEquals(24, thumbnail.getBitsPerPixel());
		assertEquals(100, thumbnail.getWidth());
		assertTrue(pages.removeAll(List.of(page)));
		// The second removeAll finds nothing, so it returns false.
		assertFalse(pages.removeAll(List.of(page)));
		assertEquals(4, pages.size());
	}

	@Test
	public void pageArgumentsAreChecked() throws Exception {
		start();
		OcrPageCollection pages = pages();
		RasterImage image = page("Hello world");
		// autoZone on an empty collection throws InvalidOperationException.
		assertThrows(InvalidOperationException.class, () -> pages.autoZone(OcrZoneFillMethod.DEFAULT, 0, -1, null));
		// Inserting at 1 into an empty collection is out of range, and so is asking for page 2 of
		// a one-page image.
		assertThrows(ArgumentOutOfRangeException.class, () -> pages.insertPage(1, image, null));
		assertThrows(ArgumentOutOfRangeException.class, () -> pages.addPages(image, 2, 2, null));
		File text = folder.newFile("page.txt");
		Files.writeString(text.toPath(), "not an image");
		assertThrows(RasterException.class, () -> pages.addPage(file(text), null));
		assertThrows(ArgumentNullException.class, () -> pages.addPage((RasterImage) null, null));
		// Every failed addition above leaves the collection empty.
		assertEquals(0, pages.size());
	}

	@Test
	public void preprocessingFindsAndMendsSkewRotationAndInversion() throws Exception {
		start();
		OcrPage skewed = pages().addPage(page(1400, 3, false, TEXT), null);
		assertEquals(30, skewed.getDeskewAngle(), 5);
		assertFalse(skewed.isInverted());
		skewed.autoPreprocess(OcrAutoPreprocessPageCommand.DESKEW, null);
		assertTrue(skewed.recognizeText(null).startsWith(TEXT[0] + "\n"));

		OcrPageCollection pages = pages();
		OcrPage turned = pages.addPage(page(1400, 90, false, TEXT), null);
		OcrPage inverted = pages.addPage(page(1400, 0, true, TEXT), null);
		OcrPage skewedForAll = pages.addPage(page(1400, 4, false, TEXT), null);
		assertEquals(40, skewedForAll.getDeskewAngle(), 5);
		int angle = turned.getRotateAngleWithConfidence();
		// The packed value holds the angle in the low 16 bits and the confidence above them.
		assertEquals(270, angle & 0xFFFF);
		assertTrue(angle >> 16 > 50);
		assertTrue(inverted.isInverted());
		// ALL applies deskew, rotation and inversion to every page in one call.
		pages.autoPreprocess(OcrAutoPreprocessPageCommand.ALL, null);
		assertEquals(0, turned.getRotateAngle());
		assertFalse(inverted.isInverted());
		assertEquals(RECOGNIZED, turned.recognizeText(null));
		assertEquals(RECOGNIZED, inverted.recognizeText(null));
		assertEquals(0, skewedForAll.getDeskewAngle(), 5);
		assertEquals(RECOGNIZED, skewedForAll.recognizeText(null));

		engine.getSettingManager().setBooleanValue("Recognition.Preprocess.UseZoningEngine", true);
		OcrPage blank = pages.addPage(page(), null);
		// A blank page gives no evidence of rotation, so its angle stays 0.
		blank.autoPreprocess(OcrAutoPreprocessPageCommand.ROTATE, null);
		assertEquals(0, blank.getRotateAngle());
	}

	@Test
	public void zonesAreFoundEditedAndHitTested() throws Exception {
		start();
		OcrPageCollection pages = pages();
		// The six empty lines open a gap that autoZone treats as a break, giving two zones: one
		// ending above 250 and one starting below 500.
		RasterImage twoParagraphs = page(1400, 0, false, TEXT[0], TEXT[1], "", "", "", "", "", "", TEXT[2], TEXT[3]);
		OcrPage page = pages.addPage(twoParagraphs, null);
		page.autoZone(null);
		OcrZoneCollection zones = page.getZones();
		assertEquals(2, zones.size());
		LeadRect first = page.getZoneBoundsInPixels(0), second = page.getZoneBoundsInPixels(1);
		assertEquals(OcrZoneType.TEXT, zones.get(1).getZoneType());
		assertTrue(first.getBottom() < 250 && second.getTop() > 500);
		assertEquals(1, page.hitTestZone(new LeadPoint(second.getLeft() + 10, second.getTop() + 10)));
		// A point in the gap between the zones hits nothing, which gives -1.
		assertEquals(-1, page.hitTestZone(new LeadPoint(700, 400)));
		assertEquals(RECOGNIZED, page.recognizeText(null));

		OcrZone zone = new OcrZone();
		zone.setBounds(new LeadRect(600, 300, 200, 200));
		zones.add(1, zone);
		// After the insertion at 1, the old second zone sits at index 2 and reports id 2.
		assertEquals(2, zones.get(2).getId());
		assertEquals(1, page.hitTestZone(new LeadPoint(700, 400)));
		zones.remove(0);
		// Removing zone 0 shifts the inserted zone to index 0.
		assertEquals(0, page.hitTestZone(new LeadPoint(700, 400)));
		assertTrue(zones.containsAll(List.of(zone)));
		assertTrue(zones.containsAll(List.of()));
		// Keeping only the paragraph zone removes the other, so the call returns true and
		// recognition starts at the third line.
		assertTrue(zones.retainAll(List.of(zones.get(1))));
		assertTrue(page.recognizeText(null).startsWith("The quick brown fox"));
		OcrZone graphic = new OcrZone();
		graphic.setZoneType(OcrZoneType.GRAPHIC);
		graphic.setBounds(second);
		zones.set(0, graphic);
		// The zone's GRAPHIC type carries over to the kernel zone type.
		assertEquals(LeadZoneType.GRAPHIC, zones.getLeadZones().get(0).getType());
		zones.clear();
		assertEquals(-1, page.hitTestZone(new LeadPoint(700, 400)));

		pages.addPage(twoParagraphs, null);
		// Collection autoZone zones every page, including the first page, which was cleared above.
		pages.autoZone(null);
		assertEquals(2, pages.get(0).getZones().size());
		assertEquals(2, pages.get(1).getZones().size());
	}

	@Test
	public void zoneManagerOffersMicrOnlyWithItsFile() throws Exception {
		start();
		OcrZoneManager manager = engine.getZoneManager();
		assertTrue(manager.isFillMethodSupported(OcrZoneFillMethod.MICR));
		engine.shutdown();

		File withoutMicr = folder.newFolder("engine");
		Files.copy(new File(ENGINE_DIRECTORY, "Advantage.en.bin").toPath(), new File(withoutMicr, "Advantage.en.bin").toPath());
		engine.startup(null, folder.getRoot().getPath(), withoutMicr.getPath(), null);
		// The manager taken before shutdown now reflects the restart without the MICR file, so
		// MICR moves to the additional fill methods.
		assertFalse(manager.isFillMethodSupported(OcrZoneFillMethod.MICR));
		assertArrayEquals(new OcrZoneFillMethod[] { OcrZoneFillMethod.MICR }, manager.getAdditionalFillMethods());
	}
}
