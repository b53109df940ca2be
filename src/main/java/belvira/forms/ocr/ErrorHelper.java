/*
 * Turns engine error codes into English messages and reads the last error code of a native
 * preprocessing instance. getString switches over OCR_ERR_CODE constants and returns a fixed text
 * for each case, falling back to "Unknown error." for any constant without one.
 * getTesseractLastError asks the shared Ltocr object for an instance's numeric code and converts
 * it to the enum, so its result can be passed straight to getString. The static Ltocr field is
 * created when the class is first used, which runs Ltocr's native library loading.
 */
package belvira.forms.ocr;

class ErrorHelper {
	
	/**
	 * One shared wrapper serves every call, and each native method takes the instance handle as an
	 * argument, so no per-instance state is kept here. If the native libraries fail to load,
	 * initializing this class throws, and after that no method here can be called, getString
	 * included.
	 */
	static Ltocr _ltocr = new Ltocr();
	
	// ==========================================================================
	public static String getString(OCR_ERR_CODE err)
		{
			// A null err throws NullPointerException at the switch instead of reaching default,
			// because a switch on an enum reads the constant's ordinal.
			switch (err)
			{
				// OCR_ERR_NONE and OCR_ERR_CLEAN_EXIT both mean success but have different texts,
				// so a caller testing for success has to check the code, not the message.
				case OCR_ERR_NONE:
					return "Successful operation: no error.";
				case OCR_ERR_CLEAN_EXIT:
					return "no error";
				// OCR_ERR_NO_MEM and OCR_ERR_MEMORY_OUT give texts that differ only in
				// capitalization, so a case-insensitive comparison of messages cannot tell them
				// apart.
				case OCR_ERR_NO_MEM:
					return "out of memory";
				case OCR_ERR_FILE_READ:
					return "failed to read data file";
				case OCR_ERR_TMP_WRITE:
					return "failed to write temp file";
				case OCR_ERR_TMP_READ:
					return "failed to read temp file";
				case OCR_ERR_BAD_DLL:
					return "missing or invalid dll subcomponent";
				case OCR_ERR_BAD_EXE:
					return "missing or invalid exe subcomponent";
				case OCR_ERR_BAD_LOAD:
					return "failed to load subcomponent";
				case OCR_ERR_BAD_LANG:
					return "unable to recognize requested language";
				case OCR_ERR_BAD_STATE:
					return "engine did call out of sequence";
				case OCR_ERR_TIMEOUT:
					return "timed out in comms";
				case OCR_ERR_INIT:
					return "Engine initialization error: or no appropriate license.";
				// The cases from here through OCR_ERR_EXECFAILED report file, pipe and
				// child-process failures, as opposed to the engine-state errors above.
				case OCR_ERR_CANTOPENFILE:
					return "Can't open file";
				case OCR_ERR_CANTCREATEFILE:
					return "Can't create file";
				case OCR_ERR_CANTMAKEPIPE:
					return "Can't create pipe";
				case OCR_ERR_CANTCONNECTPIPE:
					return "Can't reconnect pipes to stdin/stdout";
				case OCR_ERR_READFAILED:
					return "Read of file failed";
				case OCR_ERR_WRITEFAILED:
					return "Write of file failed";
				case OCR_ERR_SELECTFAILED:
					return "Select failed";
				case OCR_ERR_EXECFAILED:
					return "Could not exec new process";
				case OCR_ERR_NETINIT:
					return "NN init error";
				// The cases from here through OCR_ERR_SERIALISE_LINKS deal with block, list and
				// serialisation misuse inside the engine, not with input files.
				case OCR_ERR_EMPTYBLOCKLIST:
					return "No blocks to edit";
				case OCR_ERR_NO_VARIABLES_TO_EDIT:
					return "No Variables defined to edit";
				case OCR_ERR_EMPTY_LLSQ:
					return "Can't delete from an empty LLSQ";
				case OCR_ERR_EMPTY_QLSQ:
					return "Can't delete from an empty QLSQ";
				case OCR_ERR_CANT_SCALE_EDGESTEPS:
					return "Attempted to scale an edgestep format word";
				case OCR_ERR_BADBLOCKLINE:
					return "Y coordinate in block out of bounds";
				case OCR_ERR_LOSTBLOCKLINE:
					return "Can't find rectangle for line";
				case OCR_ERR_ILLEGAL_GRADIENT:
					return "Gradient wrong side of edge step!";
				case OCR_ERR_WRONG_WORD:
					return "Word doesn't have blobs of that type";
				case OCR_ERR_LIST_NOT_EMPTY:
					return "Destination list must be empty before extracting a sublist";
				case OCR_ERR_DONT_EXCHANGE_DELETED:
					return "Can't exchange deleted elements of lists";
				case OCR_ERR_BAD_SUBLIST:
					return "Can't find sublist end point in original list";
				case OCR_ERR_BADERRACTION:
					return "Illegal error action";
				// OCR_ERR_NO_PATH returns a text beginning with "Warning:", as
				// OCR_ERR_BLOCKLESS_BLOBS does, so a message from this method does not always
				// describe a failure.
				case OCR_ERR_NO_PATH:
					return "Warning:explicit path for executable will not be used for configs";
				case OCR_ERR_DONT_CONSTRUCT_LIST_BY_COPY:
					return "Can't create a list by assignment";
				case OCR_ERR_DONT_ASSIGN_LISTS:
					return "Can't assign to lists";
				case OCR_ERR_SERIALISE_LINKS:
					return "Attempted to (de)serialise a link element";
				// The cases from here through OCR_ERR_NOTASTRING report problems in the memory
				// allocator's own bookkeeping, apart from the plain out-of-memory codes.
				case OCR_ERR_MEMTOOBIG:
					return "Memory request too big";
				case OCR_ERR_NOMOREBLOCKS:
					return "Max total memory blocks exceeded";
				case OCR_ERR_FREENULLPTR:
					return "Attempt to free memory NULL pointer";
				case OCR_ERR_NOTMALLOCMEM:
					return "Attempt to free memory not belonging to memalloc";
				case OCR_ERR_FREEILLEGALPTR:
					return "Pointer or memory corrupted";
				case OCR_ERR_FREEFREEDBLOCK:
					return "Memory block already marked free";
				case OCR_ERR_BADMEMCHUNKS:
					return "Inconsistency in memory chunks";
				case OCR_ERR_BADSTRUCTCOUNT:
					return "Memory incorrect freelist length";
				case OCR_ERR_NEGATIVE_USED_STRUCTS:
					return "Negative number of used memory structures";
				case OCR_ERR_NOTASTRING:
					return "Illegal pointer for memory strfree";
				case OCR_ERR_MEMORY_OUT:
					return "Out of memory";
				// The cases from here through OCR_ERR_BADWINDOW cover image type, bounds, seeking,
				// size, format, bit depth and convolution window problems.
				case OCR_ERR_BADIMAGETYPE:
					return "Unrecognized image type";
				case OCR_ERR_CANTREADIMAGETYPE:
					return "Can't read this image type";
				case OCR_ERR_CANTWRITEIMAGETYPE:
					return "Can't write this image type";
				case OCR_ERR_IMAGEUNDEFINED:
					return "Attempt to operate on undefined image";
				case OCR_ERR_BADIMAGECOORDS:
					return "Coordinates in image out of bounds";
				case OCR_ERR_BADIMAGESEEK:
					return "Can't seek backwards in a buffered image!";
				case OCR_ERR_BADIMAGESIZE:
					return "Illegal image size";
				case OCR_ERR_BADIMAGEFORMAT:
					return "Illegal image format";
				case OCR_ERR_BADBPP:
					return "Only 1,2,4,5,6,8 bpp are supported";
				case OCR_ERR_BADWINDOW:
					return "Convolution window must have odd dimensions";
				case OCR_ERR_CANTFINDPOINTBAND:
					return "Can't find point's band";
				case OCR_ERR_UNMATCHEDBLOCKRIGHT:
					return "Unmatched block right";
				case OCR_ERR_UNMATCHEDBLOCKLEFT:
					return "Unmatched block left";
				case OCR_ERR_UNMATCHEDBLOCKRIGHTREMAINING:
					return "Unmatched block right remaining";
				case OCR_ERR_ED_ILLEGAL_SUM:
					return "Illegal sum of chain codes";
				case OCR_ERR_BLOCKLESS_BLOBS:
					return "Warning:some blobs assigned to no block";
				case OCR_ERR_ALREADYCLUSTERED:
					return "Can't add samples after they have been clustered";
				// OCR_ERR_NO_LIST through OCR_ERR_STILL_LINKED describe list and iterator misuse.
				// OCR_ERR_BAD_PARAMETER is worded as a list error, while OCR_ERR_INVALIDPARAMETER
				// further down has a general wording.
				case OCR_ERR_NO_LIST:
					return "Iterator not set to a list";
				case OCR_ERR_NULL_OBJECT:
					return "List found this = NULL!";
				case OCR_ERR_NULL_DATA:
					return "List would have returned a NULL data pointer";
				case OCR_ERR_NULL_CURRENT:
					return "List current position is NULL";
				case OCR_ERR_NULL_NEXT:
					return "Next element on the list is NULL";
				case OCR_ERR_NULL_PREV:
					return "Previous element on the list is NULL";
				case OCR_ERR_EMPTY_LIST:
					return "List is empty";
				case OCR_ERR_BAD_PARAMETER:
					return "List parameter error";
				case OCR_ERR_BAD_EXTRACTION_PTS:
					return "Can't extract sublist from points on different lists";
				case OCR_ERR_DONT_EXTRACT_DELETED:
					return "Can't extract a sublist marked by deleted points";
				case OCR_ERR_STILL_LINKED:
					return "Attempting to add an element with non NULL links, to a list";
				// The cases from here through OCR_ERR_ILLEGAL_NUM_FEATURES reject bad sample,
				// prototype and feature specifications for clustering.
				case OCR_ERR_ILLEGALSAMPLESIZE:
					return "Illegal sample size";
				case OCR_ERR_ILLEGALCIRCULARSPEC:
					return "Illegal circular/linear specification";
				case OCR_ERR_ILLEGALESSENTIALSPEC:
					return "Illegal essential/non-essential spec";
				case OCR_ERR_ILLEGALMINMAXSPEC:
					return "Illegal min or max specification";
				case OCR_ERR_ILLEGALSAMPLECOUNT:
					return "Illegal sample count";
				case OCR_ERR_ILLEGALMEANSPEC:
					return "Illegal prototype mean";
				case OCR_ERR_ILLEGALVARIANCESPEC:
					return "Illegal prototype variance";
				case OCR_ERR_ILLEGALDISTRIBUTION:
					return "Illegal prototype distribution";
				case OCR_ERR_ILLEGALSIGNIFICANCESPEC:
					return "Illegal significance specification";
				case OCR_ERR_ILLEGALSTYLESPEC:
					return "Illegal prototype style specification";
				case OCR_ERR_ILLEGALFLOAT:
					return "Illegal float specification";
				case OCR_ERR_ILLEGAL_NUM_SETS:
					return "Illegal number of feature sets";
				case OCR_ERR_ILLEGAL_SHORT_NAME:
					return "Illegal short name for a feature";
				case OCR_ERR_ILLEGAL_FEATURE_PARAM:
					return "Illegal feature parameter spec";
				case OCR_ERR_ILLEGAL_NUM_FEATURES:
					return "Illegal number of features in set";
				case OCR_ERR_ERRORTRAPDEPTH:
					return "Error trap depth exceeded";
				case OCR_ERR_ILLEGALMALLOCREQUEST:
					return "Illegal malloc request size";
				case OCR_ERR_INVALIDPARAMETER:
					return "Invalid parameter passed";
				case OCR_ERR_HEAPFULL:
					return "Heap size exceeded";
				case OCR_ERR_ILLEGALAMBIGUITYSPECIFICATION:
					return "Illegal ambiguity specification!";
				case OCR_ERR_INVALIDUNICODECHARSET:
					return "Invalid Unicode character set";
				case OCR_ERR_BADOKMODE:
					return "Bad OK mode";
				case OCR_ERR_BADREJECTMODE:
					return "Bad reject mode";
				case OCR_ERR_NEUTRALNETMATCHFAILED:
					return "Neutral Net match failed";
				case OCR_ERR_READINGTEMPLATEFILE:
					return "Error reading template file";
				case OCR_ERR_VARIABLENOTFOUND:
					return "Could not find variable";
				case OCR_ERR_READINGDAWGFILE:
					return "Error while reading edges from DAWG file";
				case OCR_ERR_CANTFINDEDGETOREMOVE:
					return "Could not find the edge to remove";
				case OCR_ERR_CANTOPENBOXFILE:
					return "Could not open box file";
				case OCR_ERR_CANTOPENCHOICEFILE:
					return "Could not open choice file";
				// OCR_ERR_FREEOFNULLPOINTER means much the same as OCR_ERR_FREENULLPTR, but each
				// code keeps its own text.
				case OCR_ERR_ALLOCATIONOFZEROBYTES:
					return "Allocation of 0 bytes";
				case OCR_ERR_FREEOFNULLPOINTER:
					return "Free of NULL pointer";
				// Covers every enum constant without a case above. A switch statement in Java need
				// not cover every constant, so a constant added to OCR_ERR_CODE without a case
				// here gets this text instead of a compile error.
				default:
					return "Unknown error.";
			}
		}
		
		// ==========================================================================
		public static OCR_ERR_CODE getTesseractLastError(long instance)
		{
			// instance is passed as the preProcInstance handle, the kind NewPreProcInstance
			// returns. How an int with no matching constant is handled is up to
			// OCR_ERR_CODE.forValue.
			return OCR_ERR_CODE.forValue(_ltocr.PreProcInstanceGetLastErrorCode(instance));
		}
}
