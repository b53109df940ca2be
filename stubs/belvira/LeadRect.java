// Stand-in for the imaging kernel's base package: a small in-memory replacement with only the members this library calls.
package belvira;

public class LeadRect {
	private int _x;
	private int _y;
	private int _width;
	private int _height;

	public LeadRect() {
	}

	public LeadRect(int x, int y, int width, int height) {
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}

	public static LeadRect fromLTRB(int left, int top, int right, int bottom) {
		return new LeadRect(left, top, right - left, bottom - top);
	}

	public static LeadRect getEmpty() {
		return new LeadRect();
	}

	public int getX() {
		return _x;
	}

	public void setX(int value) {
		_x = value;
	}

	public int getY() {
		return _y;
	}

	public void setY(int value) {
		_y = value;
	}

	public int getWidth() {
		return _width;
	}

	public void setWidth(int value) {
		_width = value;
	}

	public int getHeight() {
		return _height;
	}

	public void setHeight(int value) {
		_height = value;
	}

	public int getLeft() {
		return _x;
	}

	public int getTop() {
		return _y;
	}

	public int getRight() {
		return _x + _width;
	}

	public int getBottom() {
		return _y + _height;
	}

	public boolean isEmpty() {
		return _width <= 0 || _height <= 0;
	}

	public boolean containsPoint(LeadPoint point) {
		return point.getX() >= _x && point.getX() < getRight() && point.getY() >= _y && point.getY() < getBottom();
	}

	public boolean containsRect(LeadRect rect) {
		return rect.getLeft() >= _x && rect.getRight() <= getRight() && rect.getTop() >= _y && rect.getBottom() <= getBottom();
	}

	public boolean intersectsWith(LeadRect rect) {
		return rect.getLeft() < getRight() && _x < rect.getRight() && rect.getTop() < getBottom() && _y < rect.getBottom();
	}

	/** Grows this rectangle to hold both; an empty one takes the other's bounds. */
	public void union(LeadRect rect) {
		if (rect.isEmpty())
			return;
		if (isEmpty()) {
			_x = rect._x;
			_y = rect._y;
			_width = rect._width;
			_height = rect._height;
			return;
		}
		int right = Math.max(getRight(), rect.getRight());
		int bottom = Math.max(getBottom(), rect.getBottom());
		_x = Math.min(_x, rect._x);
		_y = Math.min(_y, rect._y);
		_width = right - _x;
		_height = bottom - _y;
	}

	@Override
	public LeadRect clone() {
		return new LeadRect(_x, _y, _width, _height);
	}
}
