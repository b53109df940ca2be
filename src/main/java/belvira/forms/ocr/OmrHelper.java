/*
 * Runs optical mark recognition over the OMR zones of one page and turns the stored results into
 * recognized characters. recognize picks the page zones whose fill method is OMR, gives their
 * bounds to one OmrCommand set up from the engine's OMR options, runs it on the page image and
 * writes each zone's filled state and confidence back into the page's zone collection.
 * getRecognizedCharacters later reads those stored states and adds one character per OMR zone.
 * Progress from the command reaches the caller's ProgressCallbackHelper through the _progress
 * listener, which reads the helper that recognize keeps in _callbackHelper.
 */
package belvira.forms.ocr;

import java.util.ArrayList;

import belvira.L_ERROR;
import belvira.LeadRect;
import belvira.RasterColor;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.RasterImageProgressEvent;
import belvira.RasterImageProgressListener;
import belvira.imageprocessing.core.OmrCommand;
import belvira.imageprocessing.core.OmrFrameDetectionMethod;
import belvira.imageprocessing.core.OmrSensitivity;
import belvira.imageprocessing.core.OmrZone;
import belvira.imageprocessing.core.OmrZoneState;

//--------------------------------------------------------------------------------------------
// \class OmrHelper
//
// \brief implements OMR helper methods
//--------------------------------------------------------------------------------------------
class OmrHelper
{
   // members
   private ProgressCallbackHelper _callbackHelper;

   // constructors
   public OmrHelper()
   {
   }

   /**
    * Returns true when there are no OMR zones or the run finished, and false when the caller
    * canceled through the callback; on every exit after the image request, the finally block
    * disposes the image and closes the progress operation. callbackHelper must not be null, and an
    * unused helper such as ProgressCallbackHelper.getEmpty() turns progress and cancel off. The
    * method declares no checked exceptions, so RasterException and OcrSupportLockedException are
    * unchecked.
    */
   public final boolean recognize( OcrPage ocrPage, ProgressCallbackHelper callbackHelper )
   {
      // elaborate the zones and find out which one are the OMRs
      OcrZoneCollection zones = ocrPage.getZones();
      // zoneIndices maps position i in the command's zone list to a page zone index, and results
      // are matched back by that position, so command zones must be added in this same order.
      ArrayList<Integer> zoneIndices = new ArrayList<Integer>();
      for( int zoneIndex = 0; zoneIndex < zones.size(); ++zoneIndex )
      {
         OcrZone zone = zones.get( zoneIndex );
         if( zone.getFillMethod() == OcrZoneFillMethod.OMR )
            zoneIndices.add( zoneIndex );
      }

      // exit if no OMR
      if( zoneIndices.isEmpty() ) 
         return true;

      // save the callback helper for the processing
      _callbackHelper = callbackHelper;
      // The manual range is 0 to 100, so each percentComplete from the command maps one to one: 40
      // gives (40 - 0) * 100.0 / (100 - 0) = 40.
      if( _callbackHelper.isUsed() )
         callbackHelper.beginManualOperation( OcrProgressOperation.RECOGNIZE_OMR, 0, 100 );

      // create the OMR command and specify the options
      OmrCommand omrCommand = new OmrCommand();
      OcrOmrOptions omrOptions = ocrPage.getDocument().getEngine().getZoneManager().getOmrOptions();
      // Any frame detection value other than WITHOUT_FRAME and WITH_FRAME becomes AUTO, and below
      // any sensitivity other than HIGH, LOW and LOWEST becomes HIGHEST.
      switch( omrOptions.getFrameDetectionMethod() )
      {
         case WITHOUT_FRAME : omrCommand.setFrameDetectionMethod( OmrFrameDetectionMethod.WITHOUT_FRAME ); break;
         case WITH_FRAME : omrCommand.setFrameDetectionMethod( OmrFrameDetectionMethod.WITH_FRAME ); break;
         default : omrCommand.setFrameDetectionMethod( OmrFrameDetectionMethod.AUTO ); break;
      }
      switch( omrOptions.getSensitivity() )
      {
         case HIGH : omrCommand.setSensitivity( OmrSensitivity.HIGH ); break;
         case LOW : omrCommand.setSensitivity( OmrSensitivity.LOW ); break;
         case LOWEST : omrCommand.setSensitivity( OmrSensitivity.LOWEST ); break;
         default : omrCommand.setSensitivity( OmrSensitivity.HIGHEST ); break;
      }
      for( int zoneIndex : zoneIndices )
      {
         OmrZone omrZone = new OmrZone();
         omrZone.setBounds( zones.get( zoneIndex ).getBounds() );
         omrCommand.getZones().add( omrZone );
      }

      // do the OMR
      if( callbackHelper.isUsed() )
         omrCommand.addProgressListener( _progress );

      RasterImage pageImage = null;
      try
      {
         // pageImage is set inside the try so the finally block disposes it; if getRasterImage
         // throws, it stays null and disposal is skipped.
         pageImage = ocrPage.getRasterImage( OcrPageType.CURRENT );
         // A cancel seen after run returns false before any result is stored, leaving every zone's
         // earlier OMR state as it was.
         omrCommand.run( pageImage );

         // check if canceled
         if( _callbackHelper.isUsed() && _callbackHelper.isCanceled() )
            return false;

         // store the recognition results
         for( int i = 0; i < omrCommand.getZones().size(); ++i )
         {
            // If page zones 1 and 4 are OMR, command zone 0 updates page zone 1 and command zone 1
            // updates page zone 4.
            int zoneIndex = zoneIndices.get( i );
            OmrZone omrZone = omrCommand.getZones().get( i );
            OcrZone ocrZone = zones.get( zoneIndex );

            // Every state other than FILLED is stored as UNFILLED.
            if( omrZone.getState() == OmrZoneState.FILLED )
               ocrZone.setOmrState( OcrOmrZoneState.FILLED );
            else
               ocrZone.setOmrState( OcrOmrZoneState.UNFILLED );
            ocrZone.setOmrConfidence( omrZone.getConfidence() );
            // The zone is written back at its original index; getRecognizedCharacters reads this
            // state and confidence.
            zones.updateZoneInternal( zoneIndex, ocrZone );
         }

         return true;
      }
      catch( RasterException ex )
      {
         // The locked-OMR code becomes an OcrSupportLockedException of type OMR; any other
         // RasterException is rethrown as is.
         if( ex.getCode().getValue() == L_ERROR.ERROR_DOC_OMR_LOCKED.getValue() )
            throw new OcrSupportLockedException( OcrSupportLockedExceptionType.OMR );

         throw ex;
      }
      finally
      {
         if( pageImage != null )
         {
            pageImage.dispose();
         }

         // endManualOperation raises the reported percentage to 100 if it is lower, and the
         // listener is removed so this command stops reporting into the helper.
         if( callbackHelper.isUsed() )
         {
            callbackHelper.endManualOperation();
            omrCommand.removeProgressListener( _progress );
         }
      }
   }

   /**
    * Returns a new OcrPageCharacters with every entry of pageCharacters (none when it is null),
    * followed by one single-character entry per OMR zone whose confidence is above 0; these are
    * appended in zone order, not merged with the copied entries.
    */
   public final OcrPageCharacters getRecognizedCharacters( OcrPage ocrPage, OcrPageCharacters pageCharacters )
   {
      // A null zoneManager means the templates are not built yet; they are built once, at the
      // first qualifying zone, replacing these placeholders.
      OcrZoneManager zoneManager = null;
      OcrCharacter unfilledCharacter = new OcrCharacter();
      OcrCharacter filledCharacter = new OcrCharacter();

      // copy all the characters into the list
      ArrayList<OcrZoneCharacters> list = new ArrayList<OcrZoneCharacters>();
      if( pageCharacters != null )
      {
         for( OcrZoneCharacters zoneCharacters : pageCharacters )
            list.add( zoneCharacters );
      }

      // do the OMR zones now
      for( int zoneIndex = 0; zoneIndex < ocrPage.getZones().size(); ++zoneIndex )
      {
         OcrZone zone = ocrPage.getZones().get( zoneIndex );
         if( zone.getFillMethod() == OcrZoneFillMethod.OMR && zone.getOmrConfidence() > 0 )
         {
            // initialize the OMR character template
            if( zoneManager == null )
            {
               zoneManager = ocrPage.getDocument().getEngine().getZoneManager();
               OcrCharacter character = new OcrCharacter();
               character.setCode( ( char )0 );
               character.setConfidence( 0 );
               character.setBounds( new LeadRect( 0, 0, 0, 0 ) );
               character.setBase( 0 );
               character.setWordIsCertain( true );
               character.setGuessCode2( ( char )0 );
               character.setGuessCode3( ( char )0 );
               // Each OMR zone yields exactly one character, so the template marks it as both end
               // of word and end of zone.
               character.setPosition( OcrCharacterPosition.END_OF_WORD.getValue() | OcrCharacterPosition.END_OF_ZONE.getValue() );
               character.setCellIndex( 0 );
               character.setLeadingSpaces( 0 );
               character.setLeadingSpacesConfidence( 0 );
               character.setFontSize( 9 );
               character.setFontStyle( OcrCharacterFontStyle.REGULAR.getValue() );
               character.setColor( new RasterColor( 0, 0, 0 ) );

               unfilledCharacter = character.internalClone();
               // The two templates differ only in the code, taken from the OMR options' character
               // for each state.
               unfilledCharacter.setCode( zoneManager.getOmrOptions().getStateRecognitionCharacter( OcrOmrZoneState.UNFILLED ) );
               filledCharacter = character.internalClone();
               filledCharacter.setCode( zoneManager.getOmrOptions().getStateRecognitionCharacter( OcrOmrZoneState.FILLED ) );
            }

            // create a new character for this zone
            OcrCharacter character;
            if( zone.getOmrState() == OcrOmrZoneState.FILLED )
               character = filledCharacter.internalClone();
            else
               character = unfilledCharacter.internalClone();
            character.setConfidence( zone.getOmrConfidence() );
            character.setBounds( zone.getBounds() );
            // Base is two thirds of the zone height, truncated: height 30 gives 20, height 10
            // gives 6.
            character.setBase( ( int )( zone.getBounds().getHeight() * 2.0 / 3.0 ) );
            OcrZoneCharacters zoneCharacters = new OcrZoneCharacters( zoneIndex );
            zoneCharacters.add( character );
            list.add( zoneCharacters );
         }
      }

      // create a new page characters
      return new OcrPageCharacters( ocrPage, list );
   }

   /**
    * Forwards percentComplete to the stored helper and sets cancel on the event once the helper
    * reports a cancel; the null check covers events arriving before recognize has stored a helper.
    */
   private RasterImageProgressListener _progress = new RasterImageProgressListener() {
		public void RasterImageProgressAlert( RasterImageProgressEvent e ) {
			// elaborate the callback helper
			if( _callbackHelper != null && _callbackHelper.isUsed() )
			{
				_callbackHelper.advanceManualOperation( e.getPercentComplete() );
				if( _callbackHelper.isCanceled() )
					e.setCancel(true);
			}

		}
	};

}
