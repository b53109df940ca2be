package belvira.forms.ocr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import belvira.InvalidOperationException;
import belvira.codecs.RasterCodecs;

/**
 * Holds recognized pages for one engine, with its own RasterCodecs whose options start from the
 * engine's.
 */
public class OcrDocument{
	
	private OcrEngine _engine;
	private RasterCodecs _rasterCodecs; // We use RasterCodecs internally only, so never reveal a setter to this object...
	private boolean _useEngineInstanceOptions;

	private OcrPageCollection _pages;
		
	// Dispose
	public void dispose() {
		try {
			finalize();
		} catch (Throwable e) {
		}
	}
	
	//This method needed for dispose
	@Override
	protected void finalize() throws Throwable {
		if(_pages != null) {
			_pages.clear();
			_pages = null;
		}
		
		_rasterCodecs = null;
		
		_engine = null;
		
		super.finalize();
	}
		
	// Engine Property
	public OcrEngine getEngine() {
		return _engine;
	}
	
	// Pages Property
	public OcrPageCollection getPages() {
		return _pages;
	}
	
	// Internal Use
	public RasterCodecs getRasterCodecsInstance() {		
		// Each access needs a started engine and pushes current settings into it through
		// checkStarted(true).
		checkIfOk();
		return _rasterCodecs;
	}
	
	// UseEngineInstanceOptions
	//When set to true (default), RasterCodecs options set at Engine level will be taken into account (set at OcrEngine.RasterCodecsInstance.Options)
	public boolean getUseEngineInstanceOptions() {
		checkIfOk();
		return _useEngineInstanceOptions;
	}
	
	// Set UseEngineInstanceOptions
	public void setUseEngineInstanceOptions(boolean value) {
		checkIfOk();
		_useEngineInstanceOptions = value;
	}
	
	// Constructor
	private OcrDocument(){
		
	}
	
	OcrDocument(OcrEngine engine){		
		_engine = engine;
		_pages = new OcrPageCollection(this);
		_useEngineInstanceOptions = true;		
		// Needs a started engine, since the engine's codecs instance supplies the initial options.
		_rasterCodecs = new RasterCodecs(_engine._sharedLibsFolder);		
		_rasterCodecs.setOptions(engine.getRasterCodecsInstance().getOptions());
	}
		
	// Other Internal Use
	OcrEngine getMyEngine() {
		return _engine;
	}
	
	void checkIfOk() {
		_engine.checkStarted(true);
	}
	
	void prepareRasterCodecs() {
		// When true, engine-level codec options replace any set on this document before use.
		if(getUseEngineInstanceOptions())
			_rasterCodecs.setOptions(_engine.getRasterCodecsInstance().getOptions());
	}
	
	/**
	 * Writes plain text. Each character is preceded by its leading spaces, and a line is written
	 * when the END_OF_LINE bit is set, across zone and page boundaries. Characters after the last
	 * end-of-line mark are not written.
	 */
	public void save(String fileName, OcrProgressListener callback) 
	{
		File file = new File(fileName);
		
		//false: overwrite any existing file; both streams are closed however the loop ends
		try (FileOutputStream fileStream = new FileOutputStream(file, false);
			 PrintStream printStream = new PrintStream(fileStream)) {
			 
			 int pageIndex;
			 StringBuilder line = new StringBuilder();
			 
			 for(pageIndex = 0 ; pageIndex < _pages.size() ; pageIndex++) {
				 OcrPageCharacters pageCharacters = _pages.get(pageIndex).getRecognizedCharacters();
				 if(pageCharacters != null && pageCharacters.size() > 0) {
					 for (OcrZoneCharacters zoneCharacters : pageCharacters) {
						 for (OcrCharacter ocrCharacter : zoneCharacters) {
							 if(ocrCharacter.getLeadingSpaces() > 0) {
								 for(int i = 0 ; i < ocrCharacter.getLeadingSpaces() ; i++) {
									line.append(' '); 
								 }
							 }
							 
							 line.append(ocrCharacter.getCode());
							 
							 // Bit test, so a position like 5 (END_OF_LINE and END_OF_WORD) still
							 // ends the line.
							 if( (ocrCharacter.getPosition() & OcrCharacterPosition.END_OF_LINE.getValue()) == OcrCharacterPosition.END_OF_LINE.getValue()) {
								 printStream.println(line);
								 line.setLength(0);
							 }
						 }
					 }
				 }
			 }
			 // PrintStream keeps write errors to itself, so a failed write is asked for here.
			 if (printStream.checkError())
				 throw new IOException("Error writing " + fileName);
		} catch (FileNotFoundException e) {
			 // File errors surface as InvalidOperationException carrying only the message.
			 throw new InvalidOperationException(e.getMessage());
		}
		catch (IOException e) {
			 throw new InvalidOperationException(e.getMessage());
		}
	}
}
