// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public class LeadPoint {
	private int _x;
	private int _y;

	public LeadPoint(int x, int y) {
		_x = x;
		_y = y;
	}

	public int getX() {
		return _x;
	}

	public int getY() {
		return _y;
	}
}
