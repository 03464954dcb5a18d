/*
 * A FrameLayout button that stacks a normal image, a pressed image that PressTouchListener shows
 * while it is touched, and an optional selected overlay. The constructor sizes the button from the
 * normal bitmap and writes that bitmap's height into the owning PageLayout's itemHeight, then uses
 * that value for the vertical margins. setActive switches between the normal image and the
 * overlay.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class PressableImageView extends FrameLayout {

	private ImageView normalImage;
	
	ImageView pressedImage;
	
	boolean enabled;
	
	private ImageView selectedOverlay;
	/**
	 * Margins are (int)(itemHeight * 0.02 + 0.5), which rounds to the nearest pixel: an itemHeight
	 * of 130 gives (int)3.1 = 3 above and below.
	 */
	private float marginScale = 0.02f;
	final PageLayout owner;

	public PressableImageView(PageLayout page, Context ctx, int normalResource, int pressedResource) {
		super(ctx);

		owner = page;

		BitmapDrawable normal = (BitmapDrawable) ctx.getResources()
				.getDrawable(normalResource);

		// Overwrites page.itemHeight with this bitmap's unscaled height, so the button built last
		// sets the page's value.
		page.itemHeight = normal.getBitmap().getHeight();

		// Three quarters of the bitmap size, truncated: a 200x80 bitmap gives a 150x60 button.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				(int) (normal.getBitmap().getWidth() * 0.75f),
				(int) (normal.getBitmap().getHeight() * 0.75f));

		int margins = (int) ((page.itemHeight * marginScale) + 0.5f);
		buttonParams.setMargins(0, margins, 0, margins);
		setLayoutParams(buttonParams);

		normalImage = new ImageView(ctx);
		normalImage.setImageDrawable(normal);
		addView(normalImage, new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		pressedImage = new ImageView(ctx);
		pressedImage.setImageResource(pressedResource);
		pressedImage.setVisibility(View.INVISIBLE);
		// Added after the normal image and filling the same area, so when it is visible it covers
		// the normal image.
		addView(pressedImage, new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		setOnTouchListener(new PressTouchListener(this));

		enabled = true;
	}

	/**
	 * Each call adds another overlay and replaces the field, so setActive then controls only the
	 * newest one.
	 */
	public final void addSelectedOverlay(Context ctx) {
		selectedOverlay = new ImageView(ctx);
		selectedOverlay.setImageResource(R.drawable.b2_3);
		selectedOverlay.setVisibility(View.INVISIBLE);
		addView(selectedOverlay, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Inactive hides both images, shows the overlay if there is one and makes PressTouchListener
	 * ignore touches; active shows the normal image again and hides the overlay.
	 */
	public final void setActive(boolean isActive) {

		enabled = isActive;

		if (!isActive) {
			normalImage.setVisibility(View.INVISIBLE);
			pressedImage.setVisibility(View.INVISIBLE);
			if (selectedOverlay != null) {
				selectedOverlay.setVisibility(View.VISIBLE);
			}
		} else {
			normalImage.setVisibility(View.VISIBLE);
			if (selectedOverlay != null) {
				selectedOverlay.setVisibility(View.INVISIBLE);
			}
		}

	}
}
