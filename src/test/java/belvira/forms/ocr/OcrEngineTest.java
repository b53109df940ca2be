package belvira.forms.ocr;

import static org.junit.Assert.*;

import org.junit.Test;

public class OcrEngineTest extends OcrTestBase {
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
