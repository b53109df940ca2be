package belvira.forms.ocr;

import java.io.File;
import java.nio.file.Files;

/** The README's example: recognizes the image file given as the first argument, saves its text and prints it. */
public class Example {
	public static void main(String[] args) throws Exception {
		OcrEngine engine = OcrEngineManager.createEngine(OcrEngineType.Advantage);
		engine.startup(null, System.getProperty("java.io.tmpdir"), "target/engine", null);
		try {
			OcrDocument document = engine.getDocumentManager().createDocument();
			OcrPage page = document.getPages().addPage(OcrTestBase.file(new File(args[0])), null);
			page.autoZone(null);
			page.recognize(null);
			File text = new File("target/example.txt");
			document.save(text.getPath(), null);
			System.out.print(Files.readString(text.toPath()));
		} finally {
			engine.shutdown();
		}
	}
}
