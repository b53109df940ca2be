/*
 * Immutable event carrying an instance value, a zone index and a progress percent, all set once in
 * the constructor and read through getters; EventObject keeps the source.
 */
package belvira.forms.ocr;

import java.util.EventObject;

public class ProgressCallbackEvent  extends EventObject
{
	private static final long serialVersionUID = 1L;
	private int _instance;
	private int _zoneIndex;
	private int _progressPercent;

	public ProgressCallbackEvent( Object source, int instance, int zoneIndex, 
			int progressPercent )
	{
		super( source );
		_instance = instance;
		_zoneIndex = zoneIndex;
		_progressPercent = progressPercent;
	}

	public int getInstance(  )
	{
		return _instance;
	}

	public int getZoneIndex(  )
	{
		return _zoneIndex;
	}

	public int getProgressPercent(  )
	{
		return _progressPercent;
	}
}
