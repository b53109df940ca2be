/*
 * Runs the imaging library's auto-zoning command over a page image and turns what it finds into
 * OCR zones. autoZone reads the engine's zoning setting, builds the command through
 * createAutoZoningCommand and mapAutoZoningOptions, and runs it with progress routed through a
 * per-thread helper. It then rescales the results by the scale factor and adds text, graphic,
 * table, per-cell and check-box zones to the collection, where each OcrZone added is paired with
 * one LeadZone. A very large one-cell table is drawn into a separate sub-text image and does not
 * become a zone. autoZoneTextAsian runs a text-only pass, and removeGraphicsZonesFromImage fills
 * the area of every detected zone in the image.
 */
package belvira.forms.ocr;

import java.util.ArrayList;
import java.util.List;

import belvira.InvalidOperationException;
import belvira.LeadPoint;
import belvira.LeadRect;
import belvira.RasterByteOrder;
import belvira.RasterColor;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.RasterImageProgressEvent;
import belvira.RasterImageProgressListener;
import belvira.RasterMemoryFlags;
import belvira.RasterRegionCombineMode;
import belvira.RasterViewPerspective;
import belvira.imageprocessing.FillCommand;
import belvira.imageprocessing.core.AutoZoningCommand;
import belvira.imageprocessing.core.AutoZoningOptions;
import belvira.imageprocessing.core.DitheringType;
import belvira.imageprocessing.core.DotMatrixType;
import belvira.imageprocessing.core.LeadZone;
import belvira.imageprocessing.core.LeadZoneTableData;
import belvira.imageprocessing.core.LeadZoneType;
import belvira.imageprocessing.effects.CombineCommand;
import belvira.imageprocessing.effects.CombineCommandFlags;
import belvira.ltkrn;

/**
 * Helpers for auto zone and removeGraphics
 */
class ZonesHelper {

	/**
	 * autoZone and removeGraphicsZonesFromImage store their helper here for their own thread, and
	 * the static listener reads the helper of the thread that runs the command. It must be
	 * assigned before the listener is attached.
	 */
	private static ThreadLocal<ProgressCallbackHelper> _callbackHelper = new ThreadLocal<ProgressCallbackHelper>();

	/**
	 * One shared instance serves every call that builds the sub-text bitmap in autoZone.
	 */
	private static ltkrn _ltkrn = new ltkrn();
	
	/**
	 * The listener is static and shared by all commands, so it carries no state of its own and
	 * finds its helper through the thread-local field.
	 */
	private static RasterImageProgressListener _autoZoningCommandProgress = new RasterImageProgressListener() {
		
		@Override
		public void RasterImageProgressAlert(RasterImageProgressEvent e) {
			// When the caller has canceled, the event is flagged as canceled so the running
			// command can stop.
			if (_callbackHelper.get().isCanceled()) {
				e.setCancel(true);
			}

			// The percentage is forwarded even after a cancel, against the 0 to 100 range set by
			// beginManualOperation.
			_callbackHelper.get().advanceManualOperation(e.getPercentComplete());
		}
	};

	/**
	 * The one-element arrays are out-parameters: tableImage, ditherType and dotMatrixType receive
	 * results, and subTextImage is created here on first need and reused when it is already set.
	 * Found zones, underlines and strikeouts are appended to the passed collections. The
	 * fillMethod argument is not read here.
	 */
	static void autoZone(OcrEngine engine, RasterImage image, RasterImage[] tableImage, RasterImage[] subTextImage, OcrZoneFillMethod fillMethod, OcrZoneCollection ocrZones, List<LeadRect> autoZoneUnderlines, List<LeadRect> autoZoneStrikeouts, double scale, DitheringType[] ditherType, DotMatrixType[] dotMatrixType, ProgressCallbackHelper callbackHelper) {
		// The assert runs only when assertions are enabled, so a null helper otherwise fails at
		// the next line that uses it.
		assert callbackHelper != null;

		// Set on every call, so a helper left on this thread by an earlier call is replaced before
		// the listener can read it.
		_callbackHelper.set(callbackHelper);

		// The 0 to 100 range matches the percentages the command reports through the listener.
		callbackHelper.beginManualOperation(OcrProgressOperation.FIND_ZONES, 0, 100);

		// The engine's "Recognition.Zoning.Options" setting, which createAutoZoningCommand also
		// reads. Here it drives the TABLE_CELLS_AS_ZONES test below.
		int autoZoneOptions = engine.getSettingManager().getEnumValue("Recognition.Zoning.Options");

		AutoZoningCommand autoZoningCommand = createAutoZoningCommand(engine, autoZoneOptions);
        // The listener is attached only when the helper is in use, and it is detached after the
        // run.
        if (callbackHelper.isUsed()) {
        	autoZoningCommand.addProgressListener(_autoZoningCommandProgress);
        }

        autoZoningCommand.run(image);

        if (callbackHelper.isUsed()) {
        	autoZoningCommand.removeProgressListener(_autoZoningCommandProgress);
        }

        // After a cancel the operation is not ended and the dither and dot-matrix outputs keep
        // their old values, but the zones found so far are still processed.
        if (!callbackHelper.isCanceled()) {
        	callbackHelper.endManualOperation();

        	ditherType[0] = autoZoningCommand.getDitherType();

        	dotMatrixType[0] = autoZoningCommand.getDotMatrix();
        }

        // Null zones end the call with an exception, and nothing is added to ocrZones.
        if (autoZoningCommand.getZones() == null) {
        	throw new InvalidOperationException("Error detecting zones or image is blank.");
        }

        // The table image later sizes the sub-text bitmap and is the source for the combine step.
        tableImage[0] = autoZoningCommand.getTableImage();

        autoZoneUnderlines.addAll(autoZoningCommand.getUnderLines());
        autoZoneStrikeouts.addAll(autoZoningCommand.getStrikeLines());

        // Counts zone ids from 0, and the per-cell loop also draws on it, so ids stay unique
        // across table cells.
        int leadZonesIndex = 0;
        // The command ran on the scaled image, so its rectangles are divided back by scale. Zone
        // bounds, cells and boundsToDraw are rescaled here, and check boxes are rescaled later.
        if (scale != 1.0) {
        	for(LeadZone leadZone : autoZoningCommand.getZones()) {
        		 LeadRect bound = leadZone.getBounds();
        		 // The cast truncates toward zero: with scale 2.0, a left edge of 201 becomes
        		 // 100.5 and then 100.
        		 leadZone.setBounds(new LeadRect((int)(bound.getLeft() / scale), (int)(bound.getTop() / scale), (int)(bound.getWidth() / scale), (int)(bound.getHeight() / scale)));

        		 if (leadZone.getTableData() != null && leadZone.getTableData().getCells() != null && leadZone.getTableData().getCells().size() > 0) {
                     List<LeadRect> cells = leadZone.getTableData().getCells();
                     int count = cells.size();
                     for (int cellIndex = 0; cellIndex < count; cellIndex++) {
                    	 LeadRect cellRect = cells.get(cellIndex);

                    	 cells.set(cellIndex, new LeadRect((int)(cellRect.getLeft() / scale), (int)(cellRect.getTop() / scale), (int)(cellRect.getWidth() / scale), (int)(cellRect.getHeight() / scale)));
                     }

                     // BoundsToDraw is rescaled only when present, and it uses X and Y, which hold
                     // the same values as left and top.
                     if (leadZone.getTableData().getBoundsToDraw() != null) {
                         cells = leadZone.getTableData().getBoundsToDraw();
                         count = cells.size();

                         for (int cellIndex = 0; cellIndex < count; cellIndex++) {
                        	 LeadRect cellRect = cells.get(cellIndex);

                        	 cells.set(cellIndex, new LeadRect((int)(cellRect.getX() / scale), (int)(cellRect.getY() / scale), (int)(cellRect.getWidth() / scale), (int)(cellRect.getHeight() / scale)));
                         }
                     }
        		 }
        	}
        }

        for(LeadZone leadZone : autoZoningCommand.getZones()) {

        	OcrZone zone = updateZoneMembers(leadZone, leadZonesIndex++);

            // Cells are split into zones only when the setting asks for it and the zone's
            // converted type is TABLE with at least one cell.
            if ((autoZoneOptions & MyAutoZoneOptions.TABLE_CELLS_AS_ZONES.getValue()) == MyAutoZoneOptions.TABLE_CELLS_AS_ZONES.getValue() &&
                    zone.getZoneType() == OcrZoneType.TABLE &&
                    leadZone.getTableData() != null &&
                    leadZone.getTableData().getCells() != null &&
                    leadZone.getTableData().getCells().size() > 0) {
                if (leadZone.getTableData().getCells().size() == 1) {
                	LeadRect cellRect = leadZone.getTableData().getCells().get(0);
                    // Multiplying by scale undoes the earlier division, which puts the cell back
                    // in the pixels of image for comparison with the image size.
                    cellRect = new LeadRect((int)(cellRect.getX() * scale), (int)(cellRect.getY() * scale), (int)(cellRect.getWidth() * scale), (int)(cellRect.getHeight() * scale));

                    int minLargeTableSize = 10000;
                    int zoneArea = cellRect.getWidth() * cellRect.getHeight();
                    // For a 1000 by 800 image the threshold is 200000, so a 600 by 500 cell of
                    // area 300000 passes it.
                    int largeTableThreshold = (image.getHeight() * image.getWidth()) / 4;

                    // The table counts as large only when it covers more than a quarter of the
                    // image, exceeds 10000 pixels and has inside cells listed for its one cell.
                    if (zoneArea > largeTableThreshold && zoneArea > minLargeTableSize && leadZone.getTableData().getInsideCells().get(0) != null) {
                        List<LeadRect> insideCellsRects = leadZone.getTableData().getInsideCells().get(0);
                        int insideAreaSum = 0;

                        for(LeadRect insideCellsRect : insideCellsRects) {
                        	insideAreaSum += insideCellsRect.getWidth() * insideCellsRect.getHeight();
                        }

                        // Inside cells are summed in their stored units, then the sum is
                        // multiplied by scale squared to match zoneArea.
                        insideAreaSum = (int)(insideAreaSum * scale * scale);
                        // Integer division: an area of 300000 over inside cells totalling 50000
                        // gives 6, which passes, while 70000 gives 4 and also passes.
                        if (zoneArea / insideAreaSum >= 4) {
                            // The bitmap is built once per call chain and reused by later large
                            // tables, which draw into the same image.
                            if (subTextImage[0] == null) {
                                RasterColor[] blackOnWhitePalette = new RasterColor[] {
                                        new RasterColor(0, 0, 0, 0),
                                        new RasterColor(255, 255, 255, 0),
                                };

                                long newBitmapHandle = _ltkrn.AllocBitmapHandle();
                                // The new bitmap takes the table image's width and height and the
                                // two-entry palette.
                                int ret = _ltkrn.CreateBitmap(newBitmapHandle, _ltkrn.BITMAPHANDLE_getSizeOf(), RasterMemoryFlags.CONVENTIONAL.getValue(), tableImage[0].getWidth(), tableImage[0].getHeight(), 1, RasterByteOrder.RGB.getValue(), blackOnWhitePalette, RasterViewPerspective.TOP_LEFT.getValue(), null, 0);
                                // A failing error code throws here, so subTextImage stays null.
                                RasterException.checkErrorCode(ret);

                                // The image's resolution is copied so the sub-text image matches
                                // the page.
                                _ltkrn.BITMAPHANDLE_setXResolution(newBitmapHandle, image.getXResolution());
                                _ltkrn.BITMAPHANDLE_setYResolution(newBitmapHandle, image.getYResolution());

                                subTextImage[0] = RasterImage.createFromBitmapHandle(newBitmapHandle);

                                // The fill colour is built from (0, 0, 0).
                                FillCommand fillCmd = new FillCommand(new RasterColor(0, 0, 0));
                                fillCmd.run(subTextImage[0]);    
                            }

                            // SET starts the region as the whole cell, and each XOR then cuts an
                            // inside cell out of it, leaving the cell minus its inside cells where
                            // those do not overlap.
                            subTextImage[0].addRectangleToRegion(null, cellRect, RasterRegionCombineMode.SET);
                            for (int insideIndex = 0; insideIndex < insideCellsRects.size(); insideIndex++) {
                            	cellRect = insideCellsRects.get(insideIndex);
                                // Inside cells are scaled up the same way as the cell so both are
                                // in the same pixels.
                                cellRect = new LeadRect((int)(cellRect.getX() * scale), (int)(cellRect.getY() * scale), (int)(cellRect.getWidth() * scale), (int)(cellRect.getHeight() * scale));
                                subTextImage[0].addRectangleToRegion(null, cellRect, RasterRegionCombineMode.XOR);
                            }

                            CombineCommand combineCommand = new CombineCommand();

                            combineCommand.setSourceImage(tableImage[0]);
                            combineCommand.setDestinationRectangle(new LeadRect(0, 0, subTextImage[0].getWidth(), subTextImage[0].getHeight()));
                            combineCommand.setSourcePoint(new LeadPoint(0, 0));
                            // The table image is ANDed into the sub-text image over its full size,
                            // from the source origin.
                            combineCommand.setFlags(CombineCommandFlags.OPERATION_AND.getValue() | CombineCommandFlags.DESTINATION1.getValue());

                            combineCommand.run(subTextImage[0]);
                            // Clearing the region keeps the next table's SET from mixing with this
                            // one and leaves later operations unrestricted.
                            subTextImage[0].makeRegionEmpty();

                            // The large table adds no zone and no LeadZone, and only its pixels
                            // carry on, in the sub-text image.
                            continue;
                        }

                    }
                }

                // Each cell gets its own zone with a fresh id after the table's own id. A cell
                // marked GRAPHIC keeps that type, and every other cell is TABLE.
                for (int cellIndex = 0; cellIndex < leadZone.getTableData().getCells().size(); cellIndex++) {
                	LeadRect cellRect = leadZone.getTableData().getCells().get(cellIndex);
                    // The zone is built from the table's LeadZone, then retyped and rebounded for
                    // the cell. With the table at id 3 and two cells, the cells get ids 4 and 5,
                    // and the next zone gets 6.
                    zone = updateZoneMembers(leadZone, leadZonesIndex++);

                    zone.setZoneType(OcrZoneType.TABLE);
                    // CellTypes must hold an entry for every cell index.
                    if (leadZone.getTableData().getCellTypes().get(cellIndex) == LeadZoneType.GRAPHIC) {
                        zone.setZoneType(OcrZoneType.GRAPHIC);
                    }

                    zone.setBounds(cellRect);
                    zone.setFillMethod(OcrZoneFillMethod.DEFAULT);
                    zone.setRecognitionModule(OcrZoneRecognitionModule.AUTO);
                    // The InsideCells list needs an entry at this index, and a null entry means
                    // the cell has nothing to exclude.
                    if (leadZone.getTableData().getInsideCells() != null &&
                        leadZone.getTableData().getInsideCells().get(cellIndex) != null) {
                        // The list is created on first need, so a cell with no inside cells keeps
                        // a null list.
                        if (zone.getExcludeRectangles() == null) {
                            zone.setExcludeRectangles(new ArrayList<LeadRect>());
                        }

                        List<LeadRect> insideCellsRects =leadZone.getTableData().getInsideCells().get(cellIndex);
                        for (int insideCellIndex = 0; insideCellIndex < insideCellsRects.size(); insideCellIndex++) {
                            zone.getExcludeRectangles().add(insideCellsRects.get(insideCellIndex));
                        }
                    }


                    // A TEXT LeadZone is built for each cell so the LeadZone list holds one entry
                    // for each cell zone added.
                    LeadZone cellLeadZone = new LeadZone();
                    cellLeadZone.setType(LeadZoneType.TEXT);
                    cellLeadZone.setBounds(leadZone.getTableData().getCells().get(cellIndex));
                    cellLeadZone.setTableData(new LeadZoneTableData());
                    cellLeadZone.getTableData().setRows(1);
                    cellLeadZone.getTableData().setColumns(1);
                    cellLeadZone.getTableData().getCells().add(cellLeadZone.getBounds());
                    // BoundsToDraw must have at least as many entries as there are cells.
                    cellLeadZone.getTableData().getBoundsToDraw().add(leadZone.getTableData().getBoundsToDraw().get(cellIndex));

                    // Table and text data are cleared before the cell's LeadZone is stored, so
                    // only its type and bounds remain.
                    cellLeadZone.setTableData(null);
                    cellLeadZone.setTextData(null);
                    ocrZones.getLeadZones().add(cellLeadZone);

                    OcrZoneCell[] cells = new OcrZoneCell[1];

                    OcrZoneCell cell = new OcrZoneCell();
                    cell.setBounds(cellRect);

                    cells[0] = cell;
                    zone.setCells(cells);

                    ocrZones.addZoneInternal(zone);
                }

                // The table zone built at the top of the loop is not added, so its id is skipped
                // and only its cells appear.
                continue;
            }

            // If this zone is a table zone, then it need to create cells
            if (leadZone.getType() == LeadZoneType.TABLE &&
                leadZone.getTableData() != null &&
                leadZone.getTableData().getCells() != null &&
                leadZone.getTableData().getCells().size() > 0) {
                // One OcrZoneCell is made per table cell, in the same order, with the rescaled
                // bounds.
                OcrZoneCell[] cells = new OcrZoneCell[leadZone.getTableData().getCells().size()];

                for (int cellIndex = 0; cellIndex < leadZone.getTableData().getCells().size(); cellIndex++) {
                	OcrZoneCell cell = new OcrZoneCell();
                	LeadRect cellRect = leadZone.getTableData().getCells().get(cellIndex);
                    cell.setBounds(cellRect);

                    cells[cellIndex] = cell;
                }

                zone.setCells(cells);
            }

            // The OcrZone and its source LeadZone are added together.
            ocrZones.addZoneInternal(zone);
            ocrZones.getLeadZones().add(leadZone);
        }

        // Check boxes are not touched by the earlier scale loop, so they are divided here. A scale
        // of 1.0 leaves them unchanged.
        for (int i = 0; i < autoZoningCommand.getCheckBoxes().size(); i++) {
        	LeadRect checkBox = autoZoningCommand.getCheckBoxes().get(i);

            OcrZone zone = new OcrZone();

            LeadRect bound = new LeadRect((int)(checkBox.getX() / scale), (int)(checkBox.getY() / scale), (int)(checkBox.getWidth() / scale), (int)(checkBox.getHeight() / scale));

            zone.setBounds(bound);
            zone.setZoneType(OcrZoneType.TEXT);
            // Check boxes become TEXT zones with the OMR fill method, and they get no id from
            // updateZoneMembers.
            zone.setFillMethod(OcrZoneFillMethod.OMR);

            LeadZone checkBoxLeadZone = new LeadZone();
            checkBoxLeadZone.setType(LeadZoneType.TEXT);
            checkBoxLeadZone.setBounds(bound);
            checkBoxLeadZone.setTableData(null);

            ocrZones.addZoneInternal(zone);
            ocrZones.getLeadZones().add(checkBoxLeadZone);
        }
	}

	/**
	 * Builds a zone with the given id, the converted type and the LeadZone's bounds, using the
	 * default fill method and the auto recognition module.
	 */
	private static OcrZone updateZoneMembers(LeadZone z, int index) {
		OcrZone zone = new OcrZone();

        zone.setId(index);
        zone.setZoneType(convert(z.getType()));
        zone.setBounds(z.getBounds());
        zone.setFillMethod(OcrZoneFillMethod.DEFAULT);
        zone.setRecognitionModule(OcrZoneRecognitionModule.AUTO);

        return zone;
	}


    /**
     * TEXT and GRAPHIC keep their type. Every other type becomes TABLE.
     */
    private static OcrZoneType convert(LeadZoneType type) {
        // A null type throws NullPointerException at the switch.
        switch (type) {
            case TEXT: return OcrZoneType.TEXT;
            case GRAPHIC: return OcrZoneType.GRAPHIC;
        }

        return OcrZoneType.TABLE;
    }

    /**
     * Translates the engine setting's flags into the command's flags one bit at a time. For
     * example, DETECT_TEXT and DETECT_TABLE alone give DETECT_TEXT, DETECT_TABLE and
     * DETECT_GENERAL_ZONES.
     */
    private static int mapAutoZoningOptions(int flags) {
    	int mappedFlags = AutoZoningOptions.NONE.getValue();

        if ((flags & MyAutoZoneOptions.DETECT_TEXT.getValue()) == MyAutoZoneOptions.DETECT_TEXT.getValue()) {
            mappedFlags |= AutoZoningOptions.DETECT_TEXT.getValue();
        }

        if ((flags & MyAutoZoneOptions.DETECT_GRAPHICS.getValue()) == MyAutoZoneOptions.DETECT_GRAPHICS.getValue()) {
            mappedFlags |= AutoZoningOptions.DETECT_GRAPHICS.getValue();
        }

        if ((flags & MyAutoZoneOptions.DETECT_TABLE.getValue()) == MyAutoZoneOptions.DETECT_TABLE.getValue()) {
            mappedFlags |= AutoZoningOptions.DETECT_TABLE.getValue();
        }

        if ((flags & MyAutoZoneOptions.DETECT_CHECKBOX.getValue()) == MyAutoZoneOptions.DETECT_CHECKBOX.getValue()) {
            mappedFlags |= AutoZoningOptions.DETECT_CHECK_BOX.getValue();
        }

        if ((flags & MyAutoZoneOptions.ALLOW_OVERLAP.getValue()) == MyAutoZoneOptions.ALLOW_OVERLAP.getValue()) {
            mappedFlags |= AutoZoningOptions.ALLOW_OVERLAP.getValue();
        }

        // This test is inverted: general zoning is requested whenever the accurate-zones flag is
        // absent.
        if ((flags & MyAutoZoneOptions.DETECT_ACCURATE_ZONES.getValue()) != MyAutoZoneOptions.DETECT_ACCURATE_ZONES.getValue()) {
            mappedFlags |= AutoZoningOptions.DETECT_GENERAL_ZONES.getValue();
        }

        if ((flags & MyAutoZoneOptions.RECOGNIZE_ONE_CELL_TABLE.getValue()) == MyAutoZoneOptions.RECOGNIZE_ONE_CELL_TABLE.getValue()) {
            mappedFlags |= AutoZoningOptions.RECOGNIZE_ONE_CELL_TABLE.getValue();
        }

        // Advanced table detection is added only when table detection was also mapped, whatever
        // the advanced flag says.
        if ((mappedFlags & AutoZoningOptions.DETECT_TABLE.getValue()) == AutoZoningOptions.DETECT_TABLE.getValue() &&
            (flags & MyAutoZoneOptions.USE_ADVNACED_TABLE_DETECTION.getValue()) == MyAutoZoneOptions.USE_ADVNACED_TABLE_DETECTION.getValue()) {
            mappedFlags |= AutoZoningOptions.USE_ADVANCED_TABLE_DETECTION.getValue();
        }

        return mappedFlags;
    }

    /**
     * The flags are read from the engine's setting, mapped, and then extended with the
     * multi-threading, text-extractor and language options.
     */
    static AutoZoningCommand createAutoZoningCommand(OcrEngine engine, int options) {
        options = engine.getSettingManager().getEnumValue("Recognition.Zoning.Options");

        int autoZoningOptions = mapAutoZoningOptions(options);

        boolean zoningDisableMultiThreading = engine.getSettingManager().getBooleanValue("Recognition.Zoning.DisableMultiThreading");
        if (zoningDisableMultiThreading) {
            autoZoningOptions |= AutoZoningOptions.DONT_USE_MULTI_THREADING.getValue();
        }

        if ((options & MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue()) == MyAutoZoneOptions.USE_TEXT_EXTRACTOR.getValue()) {
            autoZoningOptions |= AutoZoningOptions.USE_TEXT_DETECTION_VERSION.getValue();
        }

        String mainLanguage = engine.getMainLanguage();
        // The Japanese, Korean and both Chinese language codes turn on Asian zoning. Other
        // languages leave it off.
        if (mainLanguage.equals("ja") || mainLanguage.equals("ko") || mainLanguage.equals("zh-Hans") || mainLanguage.equals("zh-Hant")) {
            autoZoningOptions |= AutoZoningOptions.ASIAN_AUTO_ZONE.getValue();
        }

        return new AutoZoningCommand(autoZoningOptions);
    }

    /**
     * Detects text zones only, with Asian zoning always on, and reports no progress.
     */
    static void autoZoneTextAsian(OcrEngine engine, RasterImage image, OcrZoneCollection ocrZones, double scale) {

        int autoZoningOptions = AutoZoningOptions.DETECT_TEXT.getValue();

        boolean zoningDisableMultiThreading = engine.getSettingManager().getBooleanValue("Recognition.Zoning.DisableMultiThreading");
        if (zoningDisableMultiThreading) {
            autoZoningOptions |= AutoZoningOptions.DONT_USE_MULTI_THREADING.getValue();
        }
        autoZoningOptions |= AutoZoningOptions.ASIAN_AUTO_ZONE.getValue();

        AutoZoningCommand autoZoningCommand = new AutoZoningCommand(autoZoningOptions);
        autoZoningCommand.run(image);

        // Unlike autoZone, an empty result returns quietly and adds nothing.
        if (autoZoningCommand.getZones() == null) {
            return;
        }

        int leadZonesIndex = 0;
        if (scale != 1.0) {

            // Only bounds are rescaled, because this pass asks for text zones only.
            for(int i=0; i < autoZoningCommand.getZones().size(); i++) {
            	LeadZone leadZone = autoZoningCommand.getZones().get(i);

                LeadRect bound = leadZone.getBounds();
                leadZone.setBounds(new LeadRect((int)(bound.getX() / scale), (int)(bound.getY() / scale), (int)(bound.getWidth() / scale), (int)(bound.getHeight() / scale)));
            }
        }

        for (int i = 0; i < autoZoningCommand.getZones().size(); i++) {
        	LeadZone leadZone = autoZoningCommand.getZones().get(i);

            // Ids start at 0 for this call, and each zone is paired with its LeadZone.
            OcrZone zone = updateZoneMembers(leadZone, leadZonesIndex++);
            ocrZones.addZoneInternal(zone);
            ocrZones.getLeadZones().add(leadZone);
        }
	}

	/**
	 * Detects text and graphic zones and fills the bounds of every zone the command returns.
	 * Modified receives whether the image was changed.
	 */
	static void removeGraphicsZonesFromImage(OcrEngine engine, RasterImage image, boolean[] modified, ProgressCallbackHelper callbackHelper) {
        int autoZoningOptions = AutoZoningOptions.NONE.getValue();
        autoZoningOptions |= AutoZoningOptions.DETECT_TEXT.getValue();
        autoZoningOptions |= AutoZoningOptions.DETECT_GRAPHICS.getValue();
        autoZoningOptions |= AutoZoningOptions.ALLOW_OVERLAP.getValue();
        autoZoningOptions |= AutoZoningOptions.USE_TEXT_DETECTION_VERSION.getValue();

        boolean zoningDisableMultiThreading = engine.getSettingManager().getBooleanValue("Recognition.Zoning.DisableMultiThreading");
        if (zoningDisableMultiThreading) {
            autoZoningOptions |= AutoZoningOptions.DONT_USE_MULTI_THREADING.getValue();
        }

        // The helper must be set before the listener can be attached below.
        _callbackHelper.set(callbackHelper);

        AutoZoningCommand autoZoningCommand = new AutoZoningCommand(autoZoningOptions);
        if (callbackHelper.isUsed()) {
        	autoZoningCommand.addProgressListener(_autoZoningCommandProgress);
        }
        autoZoningCommand.run(image);
        if (callbackHelper.isUsed()) {
        	autoZoningCommand.removeProgressListener(_autoZoningCommandProgress);
        }

        // Ends the operation unless canceled. The detected zones are filled either way.
        if (!callbackHelper.isCanceled()) {
        	callbackHelper.endManualOperation();
        }


        // The first zone replaces any existing region and later zones are ORed into it, so after
        // the loop the mode shows whether any zone was added.
        RasterRegionCombineMode mode = RasterRegionCombineMode.SET;
        for (int i = 0; autoZoningCommand.getZones() != null && i < autoZoningCommand.getZones().size(); i++) {
        	LeadZone leadZone = autoZoningCommand.getZones().get(i);

            // A clone of the bounds is passed, so the command's rectangle is not handed to the
            // region call.
            image.addRectangleToRegion(null, leadZone.getBounds().clone(), mode);
            mode = RasterRegionCombineMode.OR;
        }

        // With at least one zone, the region is filled with the colour from that ColorRef. With
        // none, the image is left as it was.
        if (mode == RasterRegionCombineMode.OR) {
            FillCommand cmd = new FillCommand(RasterColor.fromColorRef(0xFFFFFFFF));
            cmd.run(image);
            modified[0] = true;
        } else {
            modified[0] = false;
        }
    }
}
