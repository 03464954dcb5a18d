/*
 * Immutable drawable bitmap at a position, with a layer and an order that decide how GameView's
 * sorted sets iterate and draw it. Layer 99 and orders 6–9 and 101–103 get special handling in
 * GameView.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.graphics.Bitmap;

final class Sprite implements Comparable<Sprite> {

	private Bitmap bitmap;
	private float x;
	private int layer;
	private int order;
	private String fileName;

	final SampleProject game;

	public Sprite(final SampleProject game,
			final Bitmap bitmap, final float x, final float y, final int layer,
			final int order, final String fileName) {
		this.game = game;
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.layer = layer;
		this.order = order;
		this.fileName = fileName;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	public float getX() {
		return this.x;
	}

	float y;

	public float getY() {
		return this.y;
	}

	@Override
	public int compareTo(final Sprite other) {
		// Sorts by ascending layer; within a layer a higher order comes first. It never returns 0
		// for equal layers, so a TreeSet keeps every same-layer sprite, even ones equal in all
		// fields.
		int result = Integer.compare(this.layer, other.layer);
		result = result == 0 ? Integer.compare(this.order, other.order) > 0 ? -1 : 1 : result;
		return result;
	}

	public int getLayer() {
		return this.layer;
	}

	public int getOrder() {
		return this.order;
	}

	public String getFileName() {
		return this.fileName;
	}
}// End Sprite
