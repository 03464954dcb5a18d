/*
 * Immutable text for one caption or overlay line, with its position and colour components.
 */
package ltd.pte.wavea.thetoweroflostlove;

/**
 * A text drawn at x, y in the colour red, green, blue.
 */
final class TextLabel {
	private final String text;
	private final int x;
	private final int y;
	private final int red;
	private final int green;
	private final int blue;

	/**
	 * x and y arrive already scaled to pixels; red, green and blue are kept as written in the
	 * script, without range checks.
	 */
	TextLabel(final String text, final int x, final int y, final int red, final int green, final int blue) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public String getText() {
		return this.text;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public int getRed() {
		return this.red;
	}

	public int getGreen() {
		return this.green;
	}

	public int getBlue() {
		return this.blue;
	}
}
