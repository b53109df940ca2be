/*
 * A fixed table that defines every setting the OCR engine accepts. Each entry comes from a factory
 * for one of four kinds: boolean; integer, with a unit label and an inclusive minimum and maximum;
 * enum, whose comma-separated names come with a flag for whether several can be combined; and
 * string. The tests bear out the integer range: LowWordConfidence accepts 100 but rejects 101 with
 * ArgumentOutOfRangeException. They also show that a non-flags enum such as
 * RecognitionModuleTradeoff rejects "Fast, Accurate".
 */
package belvira.forms.ocr;

/**
 * The descriptor of every setting. OcrSettingManager uses a setting's position here as its index,
 * so the order must stay the same as its names. For a flags enum, name i stands for bit (i - 1).
 */
class MySettings {
	/**
	 * Zoning.Options and DetectFontStyles are the two flags enums, so their leading names come
	 * first in bit order. For example, "DetectText, DetectGraphics" is names 1 and 2, which are
	 * bits 0 and 1, giving the value 1 + 2 = 3 that the document test expects. DetectCheckbox is
	 * name 10, so it is bit 9 (512). Inserting a name anywhere but the end of a list shifts every
	 * later bit. Inserting an entry anywhere but the end of this array shifts the index of every
	 * later setting.
	 */
	static final OcrSettingDescriptor[] Settings = new OcrSettingDescriptor[] {
		OcrSettingDescriptor.fromBoolean("Recognition.Zoning.DisableMultiThreading", "Disable multi-threaded zoning"),
		OcrSettingDescriptor.fromInteger("Recognition.Threading.MaximumThreads", "Maximum threads (0 for one per processor)", "Threads", 0, 64),
		OcrSettingDescriptor.fromBoolean("Recognition.Threading.UseThreadPool", "Use thread pool"),
		OcrSettingDescriptor.fromBoolean("Recognition.Zoning.CropZoneImage", "Crop zone image"),
		OcrSettingDescriptor.fromBoolean("Recognition.Zoning.EnableDoubleZoning", "Enable double zoning"),
		OcrSettingDescriptor.fromEnum("Recognition.Zoning.Options", "Auto zone options", true,
				"None,DetectText,DetectGraphics,DetectTable,AllowOverlap,DetectAccurateZones,RecognizeOneCellTable,TableCellsAsZones,UseAdvancedTableDetection,UseTextExtractor,DetectCheckbox"),
		OcrSettingDescriptor.fromBoolean("Recognition.Words.DiscardLowConfidenceWords", "Discard low confidence words"),
		OcrSettingDescriptor.fromInteger("Recognition.Words.LowWordConfidence", "Low word confidence", "Percent", 0, 100),
		OcrSettingDescriptor.fromBoolean("Recognition.Words.DiscardLowConfidenceZones", "Discard low confidence zones"),
		OcrSettingDescriptor.fromString("Recognition.Adaption.AdaptedDataFilePath", "Adapted data file path", true, 260),
		OcrSettingDescriptor.fromInteger("Recognition.CharacterFilter.MinimumPixelWidth", "Minimum character width", "Pixels", 0, 1000),
		OcrSettingDescriptor.fromInteger("Recognition.CharacterFilter.MinimumPixelHeight", "Minimum character height", "Pixels", 0, 1000),
		OcrSettingDescriptor.fromString("Recognition.CharacterFilter.MinimumPixelSizeExcludeCharacters", "Characters kept below the minimum size", true, 256),
		OcrSettingDescriptor.fromBoolean("Recognition.CharacterFilter.DiscardNoiseLikeCharacters", "Discard noise-like characters"),
		OcrSettingDescriptor.fromBoolean("Recognition.CharacterFilter.PostprocessMICR", "Postprocess MICR"),
		OcrSettingDescriptor.fromBoolean("Recognition.Fonts.EnableCapsCaps", "Enable caps-caps"),
		OcrSettingDescriptor.fromBoolean("Recognition.Fonts.RecognizeFontAttributes", "Recognize font attributes"),
		OcrSettingDescriptor.fromInteger("Recognition.Preprocess.BlackWhiteImageConversionThreshold", "Black and white conversion threshold", "Intensity", 0, 255),
		OcrSettingDescriptor.fromInteger("Recognition.Preprocess.MinimumAutoRotateConfidence", "Minimum auto-rotate confidence", "Percent", 0, 100),
		OcrSettingDescriptor.fromEnum("Recognition.Preprocess.BlackWhiteImageConversionMethod", "Black and white conversion method", false, "Default,Dynamic,User"),
		OcrSettingDescriptor.fromBoolean("Recognition.Preprocess.MobileImagePreprocess", "Mobile image preprocess"),
		OcrSettingDescriptor.fromBoolean("Recognition.Preprocess.DownSampleLargeImage", "Down-sample large images"),
		OcrSettingDescriptor.fromBoolean("Recognition.Preprocess.UseZoningEngine", "Use the zoning engine"),
		OcrSettingDescriptor.fromBoolean("Recognition.ShareOriginalImage", "Share the original image"),
		OcrSettingDescriptor.fromBoolean("Recognition.ModifyProcessingImage", "Modify the processing image"),
		OcrSettingDescriptor.fromEnum("Recognition.Fonts.DetectFontStyles", "Detected font styles", true,
				"Regular,Bold,Italic,Underline,SansSerif,Serif,Proportional,Superscript,Subscript,Strikeout"),
		OcrSettingDescriptor.fromEnum("Recognition.RecognitionModuleTradeoff", "Recognition module trade-off", false, "Accurate,Balanced,Fast"),
		OcrSettingDescriptor.fromBoolean("Recognition.AutoRecognizeManager.FormatSpeedOptimized", "Optimize formatting for speed"),
		OcrSettingDescriptor.fromEnum("Recognition.AutoRecognizeManager.DefaultDocumentOrientation", "Default document orientation", false, "Portrait,Landscape"),
		OcrSettingDescriptor.fromBoolean("Recognition.AutoSecondPass", "Automatic second pass"),
		OcrSettingDescriptor.fromString("Language.LanguageFileTemplate", "Language file name template", false, 260),
	};
}
