// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public class RasterImageProgressEvent {
	private final int _percentComplete;
	private boolean _cancel;

	public RasterImageProgressEvent(int percentComplete) {
		_percentComplete = percentComplete;
	}

	public int getPercentComplete() {
		return _percentComplete;
	}

	public boolean isCancel() {
		return _cancel;
	}

	public void setCancel(boolean value) {
		_cancel = value;
	}
}
