/*
 * Tests the engine's life cycle and its core recognition. Startup is shown to need language files
 * and a licence, and nested startups are counted. Languages can be enabled only when their files
 * exist. Recognized characters carry bounds and word and line flags, and the dictionary step mends
 * confused letters. Results can be replaced or removed, progress events can abort recognition, and
 * language detection picks between English and German.
 */
package belvira.forms.ocr;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.os.Environment;
import belvira.ArgumentNullException;
import belvira.InvalidOperationException;
import belvira.RasterSupportType;

public class OcrEngineTest extends OcrTestBase {
	@Test
	public void startsOnTheLanguageFilesAndShutsDown() {
		start();
		assertTrue(engine.isStarted());
		// The supported languages are those with files in the engine directory, listed in the
		// order "en" then "de".
		assertArrayEquals(new String[] { "en", "de" }, engine.getLanguageManager().getSupportedLanguages());
		engine.shutdown();
		assertFalse(engine.isStarted());
	}

	@Test(expected = OcrComponentMissingException.class)
	public void startupWithoutLanguageFilesFails() {
		// The temporary folder holds no language files, so startup fails with
		// OcrComponentMissingException.
		engine.startup(null, folder.getRoot().getPath(), folder.getRoot().getPath(), null);
	}

	@Test
	public void startupChecksTheLicenceFirstAndCountsNestedStarts() throws Exception {
		// The licence is checked before anything else, so a locked switch makes startup throw.
		setLocked(RasterSupportType.OCRADVANTAGE, true);
		assertThrows(OcrSupportLockedException.class, this::start);
		setLocked(RasterSupportType.OCRADVANTAGE, false);
		// Asking for pages before any startup throws InvalidOperationException.
		assertThrows(InvalidOperationException.class, this::pages);
		// An empty work directory falls back to Android's external storage directory.
		engine.startup(null, "", ENGINE_DIRECTORY, null);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), engine.getWorkDirectory());
		// This is the second startup, so one shutdown leaves the engine running; the other
		// shutdown is left to the test base.
		start();
		engine.shutdown();
		assertTrue(engine.isStarted());
		assertEquals("unable to recognize requested language", engine.getErrorCodeString(9));
	}

	@Test
	public void enablesLanguagesThatHaveFiles() throws Exception {
		File directory = folder.newFolder("engine");
		for (String language : new String[] { "en", "de" }) {
			// The English file is copied under both names, so "de" has a file even though its
			// content is English.
			Files.copy(new File(ENGINE_DIRECTORY, "Advantage.en.bin").toPath(), new File(directory, "Advantage." + language + ".bin").toPath());
		}
		engine.startup(null, folder.getRoot().getPath(), directory.getPath(), null);
		OcrLanguageManager languages = engine.getLanguageManager();
		assertArrayEquals(new String[] { "en", "de" }, languages.getSupportedLanguages());
		// "fr" has no file, so it shows up only among the additional languages.
		assertTrue(Arrays.asList(languages.getAdditionalLanguages()).contains("fr"));
		// The enabled order is kept as given, and the first enabled language, "de", is what the
		// recognized characters report.
		languages.enableLanguages(new String[] { "de", "en" });
		assertArrayEquals(new String[] { "de", "en" }, languages.getEnabledLanguages());
		OcrPage page = addPage();
		page.recognize(null);
		assertEquals("de", page.getRecognizedCharacters().get(0).get(0).getLanguage1());

		// A known language without a file, an unknown code and an empty array each throw. After
		// these failures the enabled list is still "de", "en".
		assertThrows(OcrComponentMissingException.class, () -> languages.enableLanguages(new String[] { "fr" }));
		assertThrows(IllegalArgumentException.class, () -> languages.enableLanguages(new String[] { "xx" }));
		assertThrows(IllegalArgumentException.class, () -> languages.enableLanguages(new String[0]));
		assertArrayEquals(new String[] { "de", "en" }, languages.getEnabledLanguages());
	}

	@Test
	public void recognizesTheWordsOfEachLine() throws Exception {
		start();
		OcrPage page = addPage();
		assertEquals("Hello world from the engine\nRecognition of printed text\n", page.recognizeText(null));
		OcrZoneCharacters characters = page.getRecognizedCharacters().get(0);
		// Characters hold no spaces, so index 4 is the last letter of "Hello" and index 5 is the
		// "w" of "world", which starts at or right of it.
		OcrCharacter o = characters.get(4), w = characters.get(5);
		assertEquals('o', o.getCode());
		assertTrue(o.getBounds().getRight() <= w.getBounds().getLeft());
		// The position is a bit set, so each flag is tested by masking.
		assertEquals(OcrCharacterPosition.END_OF_WORD.getValue(), o.getPosition() & OcrCharacterPosition.END_OF_WORD.getValue());
		// There are 23 letters in the first line without spaces, so index 22 is the final "e" of
		// "engine".
		OcrCharacter lineEnd = characters.get("Helloworldfromtheengine".length() - 1);
		assertEquals('e', lineEnd.getCode());
		assertEquals(OcrCharacterPosition.END_OF_LINE.getValue(), lineEnd.getPosition() & OcrCharacterPosition.END_OF_LINE.getValue());
		assertEquals("world", characters.getWords().get(1).getValue());
		// 47 is the letter count of both lines without spaces: 23 plus 24 for
		// "Recognitionofprintedtext". 9 is 5 words plus 4 words.
		assertEquals(47, engine.getLastStatistic().getRecognizedCharacters());
		assertEquals(9, engine.getLastStatistic().getRecognizedWords());
	}

	@Test
	public void dictionaryMendsConfusedLettersInsidePunctuation() {
		OcrZoneCharacters characters = new OcrZoneCharacters(0);
		for (String word : new String[] { "lf!", "aII", "iT" }) {
			for (int i = 0; i < word.length(); i++) {
				OcrCharacter character = new OcrCharacter();
				character.setCode(word.charAt(i));
				// Only the last letter of each word carries END_OF_WORD, which is what splits the
				// flat character list into three words.
				character.setPosition(i == word.length() - 1 ? OcrCharacterPosition.END_OF_WORD.getValue() : 0);
				characters.add(character);
			}
		}
		// With "en", the dictionary step turns "lf!" into "If!", "aII" into "all" and "iT" into
		// "IT", keeping the "!".
		PagesHelper.postRecognitionOcrZoneCharacters(null, characters, engine, "en");
		assertEquals(List.of("If!", "all", "IT"), characters.getWords().stream().map(OcrWord::getValue).toList());
	}

	@Test
	public void recognitionResultsCanBeReplacedAndRemoved() throws Exception {
		start();
		OcrPage page = addPage();
		// Reading results before recognize throws InvalidOperationException.
		assertThrows(InvalidOperationException.class, page::getRecognizedCharacters);
		page.recognize(null);
		OcrPageCharacters characters = page.getRecognizedCharacters();
		OcrZoneCharacters zone = characters.get(0);
		// Cutting the zone down to its first five characters leaves "Hello". Setting the result
		// back then yields exactly one word.
		zone.subList(5, zone.size()).clear();
		page.setRecognizedCharacters(characters);
		List<OcrWord> words = page.getRecognizedCharacters().get(0).getWords();
		assertEquals("Hello", words.get(0).getValue());
		assertEquals(1, words.size());
		assertThrows(ArgumentNullException.class, () -> page.setRecognizedCharacters(null));
		page.unrecognize();
		assertFalse(page.isRecognized());
	}

	@Test
	public void progressReachesTheListenerAndItsAbortStopsRecognition() throws Exception {
		start();
		OcrPage page = addPage();
		List<Integer> percentages = new ArrayList<>();
		page.recognize(e -> percentages.add(e.getData().getPercentage()));
		// The last event reports 100 percent.
		assertEquals(100, (int) percentages.get(percentages.size() - 1));
		page.unrecognize();
		percentages.clear();
		page.recognize(e -> {
			percentages.add(e.getData().getPercentage());
			// Setting ABORT in the first event stops recognition: no further event arrives and the
			// page stays unrecognized.
			e.getData().setStatus(OcrProgressStatus.ABORT);
		});
		assertEquals(1, percentages.size());
		assertFalse(page.isRecognized());
	}

	@Test
	public void detectsEnglishAndGerman() throws Exception {
		start();
		String[] languages = { "en", "de" };
		int[] confidences = new int[2];
		OcrPage english = pages().addPage(page("Second page of the report", "Signed by the warehouse manager"), null);
		// The result is an index into the candidate array, 0 for "en" and 1 for "de".
		assertEquals(0, engine.getLanguageManager().detectLanguage(english, languages, confidences, 100));
		OcrPage german = pages().addPage(page("Gesamtbetrag zuzüglich Mehrwertsteuer", "Unterschrift des Lagerleiters"), null);
		assertEquals(1, engine.getLanguageManager().detectLanguage(german, languages, confidences, 100));
		assertThrows(IllegalArgumentException.class, () -> engine.getLanguageManager().detectLanguage(german, new String[] { "en" }, confidences, 50));
	}
}
