// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

/** Features behind a licence. Every type is locked; nothing here unlocks it. */
public enum RasterSupportType {
	OCRADVANTAGE,
	OMR;

	private boolean _locked = true;

	public boolean isLocked() {
		return _locked;
	}
}
