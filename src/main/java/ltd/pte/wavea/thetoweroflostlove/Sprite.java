package ltd.pte.wavea.thetoweroflostlove;

import android.graphics.Bitmap;

/**
 * Sets sort by layer ascending. On an equal layer, the higher order comes first. compareTo never
 * returns 0, so equal sprites are never merged as duplicates.
 */
final class Sprite implements Comparable {

	private Bitmap bitmap;
	private float x;
	private int layer;
	private int order;
	private String file_name;

	final SampleProject game;

	public Sprite(final SampleProject game_pa,
			final Bitmap bitmap, final float x, final float y, final int z,
			final int s_number, final String file_name_pa) {
		this.game = game_pa;
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.layer = z;
		this.order = s_number;
		this.file_name = file_name_pa;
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
	public int compareTo(final Object obj) {
		final Sprite sprite_b = (Sprite) obj;
		Integer b1 = new Integer(this.layer);
		int x = b1.compareTo(new Integer(sprite_b.layer));
		// Returning 1 for equal orders breaks the compareTo contract, because a sprite compared
		// with itself is not equal.
		x = x == 0 ? new Integer(this.order).compareTo(new Integer(sprite_b.order)) > 0 ? -1 : 1 : x;
		return x;
	}

	public int getLayer() {
		return this.layer;
	}

	public int getOrder() {
		return this.order;
	}

	public String getFileName() {
		return this.file_name;
	}
}// End Sprite
