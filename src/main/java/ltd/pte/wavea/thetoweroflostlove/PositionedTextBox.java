package ltd.pte.wavea.thetoweroflostlove;

/**
 * The top left corner of a text box.
 */
final class PositionedTextBox {
	/**
	 * These are screen pixels when set by the box command, which scales both values first.
	 */
	private final int x;
	private final int y;

	PositionedTextBox(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}
}
