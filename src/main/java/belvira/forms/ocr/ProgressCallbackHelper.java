/*
 * Turns progress from OCR work into OcrProgressEvent calls on one listener and carries the cancel
 * status back. start installs the listener and creates the shared OcrProgressData; manual
 * operations report a value scaled between a stored minimum and maximum, while zone progress
 * averages the per-zone percentages set up by setZoneCount. An event is sent only when the
 * percentage rises, and after each event the status the listener left in the data is copied into
 * _status. Without a listener no events are sent.
 */
package belvira.forms.ocr;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import belvira.L_ERROR;

//--------------------------------------------------------------------------------------------
// \class ProgressCallbackHelper
//
// \brief implement an OCR progress callback helper
//--------------------------------------------------------------------------------------------
class ProgressCallbackHelper
{
   /**
    * One native bridge shared by all helpers.
    */
   static Ltocr _ltocr = new Ltocr();

   private OcrProgressListener _callback;
   private OcrProgressData _data;

   // manual progress information
   private int _manualMinimumValue;
   private int _manualMaximumValue;

   // progress information
   private OcrProgressStatus _status = OcrProgressStatus.CONTINUE;
   private OcrProgressOperation _operation = OcrProgressOperation.RECOGNIZE_FIRST_PASS;
   private int _zoneCount;
   private int _lastTotal;
   private int[] _percentages;
   private boolean _synchronized;
   private ReentrantReadWriteLock _rwlock = new ReentrantReadWriteLock();

   // constructors
   public ProgressCallbackHelper()
   {
      _callback = null;
   }

   // methods
   public static ProgressCallbackHelper getEmpty()
   {
      return new ProgressCallbackHelper();
   }

   public boolean isUsed()
   {
      return _callback != null;
   }

   void start( OcrEngine engine, OcrDocument document, OcrProgressListener callback, 
			int firstPageIndex, int lastPageIndex )
   {
      _callback = callback;
      if( _callback != null && _data == null )
      {
         _data = new OcrProgressData();
         _data.setPageIndices( firstPageIndex, lastPageIndex );
         // Data is created only once. Starting one below the first page makes the first beginPage
         // land on it: firstPageIndex 3 gives 2, then 3.
         _data.setCurrentPageIndex( firstPageIndex - 1 );
      }
   }

   /**
    * Clears only the data; the listener stays, so isUsed stays true, but no events are sent until
    * start creates new data.
    */
   public void stop( OcrEngine engine, OcrDocument document )
   {
      if( _callback != null )
         if( _data != null )
         {
            _data = null;
         }
   }

   // called back from the native recognition engine
   private final int DoCallback( long instance, int zoneIndex, int progressPercent,
         int words )
   {
      // Returns the abort code when doProgress reports an abort; instance and words are not used.
      return doProgress( zoneIndex, progressPercent ) ? L_ERROR.SUCCESS_ABORT.getValue() : L_ERROR.SUCCESS.getValue();
   }

   int startInstance( long instance, int zoneIndex )
   {
      int[] ret = new int[1];

      if( instance != 0 )
      {
         // The helper is passed only when a listener is set. Instance 0 or a null native result
         // counts as success; otherwise ret[0] holds the native result code.
         Object retObj = _ltocr.PreProcInstanceStart( instance, zoneIndex, _callback != null ? this : null, ret );
         if( retObj != null )
            return ret[0];
      }
      return L_ERROR.SUCCESS.getValue();
   }

   void stopInstance( long instance, int zoneIndex )
   {
      assert instance != 0;

      // The flag passed is true only when not aborted, percentages exist, zoneIndex is below their
      // length minus one and that zone is under 100.
      _ltocr.PreProcInstanceStop( instance, _status != OcrProgressStatus.ABORT && _percentages != null && zoneIndex < _percentages.length - 1 && _percentages[ zoneIndex ] < 100 );
   }

   public boolean isCanceled()
   {
      // Reads the status in the data, not _status, so setStatus alone does not make this true.
      return _callback != null && _data != null && _data.getStatus() == OcrProgressStatus.ABORT;
   }

   public void setPageIndex( int pageIndex )
   {
      // check data
      if( _callback != null && _data != null )
         _data.setCurrentPageIndex( pageIndex );
   }

   public void beginPage()
   {
      // increment
      if( _callback != null && _data != null )
      {
         _data.setCurrentPageIndex( _data.getCurrentPageIndex() + 1 );
         _data.setPercentage( 0 );
         assert _data.getCurrentPageIndex() <= _data.getLastPageIndex();
      }
   }

   public void endPage()
   {
   }

   public void beginManualOperation( OcrProgressOperation operation, 
			int minimumValue, int maximumValue )
   {
      if( _callback != null )
      {
         _manualMinimumValue = minimumValue;
         _manualMaximumValue = maximumValue;
         if( _data != null )
         {
            // set it
            _data.setOperation( operation );
            _data.setPercentage( 0 );
            _callback.onProgressEvent( new OcrProgressEvent( this, _data ) );
            _status = _data.getStatus();
         }
      }
   }

   public void advanceManualOperation( int value )
   {
      if( _callback != null && _data != null )
      {
         // Scales value into the stored range: minimum 0, maximum 200 and value 50 give 25. Equal
         // bounds divide by zero in floating point, which casts to 0 at the minimum and to
         // Integer.MAX_VALUE above it.
         int newPercentage = ( int )( ( value - _manualMinimumValue ) * 100.0 / ( _manualMaximumValue - _manualMinimumValue ) );
         if( newPercentage > _data.getPercentage() )
         {
            // set it
            _data.setPercentage( newPercentage );
            _callback.onProgressEvent( new OcrProgressEvent( this, _data ) );
            _status = _data.getStatus();
         }
      }
   }

   public void endManualOperation()
   {
      if( _callback != null && _data != null )
         if( _data.getPercentage() < 100 )
         {
            // Completion is reported once; a percentage already at 100 sends nothing.
            _data.setPercentage( 100 );
            _callback.onProgressEvent( new OcrProgressEvent( this, _data ) );
            _status = _data.getStatus();
         }
   }

   public OcrProgressStatus getStatus()
   {
      return _status;
   }

   public void setStatus( OcrProgressStatus value )
   {
      _status = value;
   }

   public void setZoneCount( int zoneCount )
   {
      this._zoneCount = zoneCount;
      this._percentages = new int[ _zoneCount ];
      // -1 lets the first doProgress report even a total of 0. setZoneCount must run before
      // doProgress, which indexes _percentages.
      this._lastTotal = -1;
   }

   public void setSynchronized( boolean synchronizedFlag )
   {
      this._synchronized = synchronizedFlag;
   }

   public void finishZone( int zoneIndex )
   {
      doProgress( zoneIndex, 100 );
   }

   public OcrProgressOperation getOperation()
   {
      return _operation;
   }

   public void setOperation( OcrProgressOperation value )
   {
      _operation = value;
   }

   private boolean doProgress( int zoneIndex, int percent )
   {
      // check data
      if( _data != null && _callback != null )
      {
         // lock if needed
         if( _synchronized )
            _rwlock.writeLock().lock();
         try
         {
            // change
            _percentages[ zoneIndex ] = percent;

            // get the total
            int total = 0;
            for( int i = 0; i < _zoneCount; ++i )
               total += _percentages[ i ];

            // if we have different
            int newTotal = ( int )( ( double )total / _zoneCount );
            if( newTotal > _lastTotal )
            {
               // callback
               _lastTotal = newTotal;
               _data.setOperation( _operation );
               _data.setPercentage( _lastTotal );
               _callback.onProgressEvent( new OcrProgressEvent( this, _data ) );

               // handle status
               _status = _data.getStatus();
               // True here makes DoCallback return the abort code.
               if( _data.getStatus() == OcrProgressStatus.ABORT )
                  return true;
            }
         }
         finally
         {
            if( _synchronized )
               _rwlock.writeLock().unlock();
         }
      }

      return false;
   }
}
