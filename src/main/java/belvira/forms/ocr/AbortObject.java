/*
 * Keeps one abort flag, false at start, behind a read-write lock so many threads can read it at
 * once while a writer changes it; getAbort and setAbort each take the matching lock and release it
 * in a finally block.
 */
package belvira.forms.ocr;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class AbortObject
{
	// ==========================================================================
	private ReadWriteLock _lock = new ReentrantReadWriteLock();
	private boolean _aborted = false;
	// ==========================================================================

	public AbortObject()
	{
	}

	// ==========================================================================
	public boolean getAbort()
	{
		_lock.readLock().lock();
		try
		{
			return _aborted;
		}
		finally
		{
			_lock.readLock().unlock();
		}
	}

	// ==========================================================================
	public void setAbort(boolean value)
	{
		_lock.writeLock().lock();
		try
		{
			// The write lock shuts out all readers while the flag changes, so a reader never
			// overlaps a write in progress.
			_aborted = value;
		}
		finally
		{
			_lock.writeLock().unlock();
		}
	}
}
