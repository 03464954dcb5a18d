/*
 * While the button is enabled, shows its pressed image on touch down and hides it on touch up or
 * cancel; moves and other actions leave it unchanged.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.view.MotionEvent;
import android.view.View;

final class PressTouchListener implements View.OnTouchListener {
	final PressableImageView button;

	PressTouchListener(PressableImageView b) {
		button = b;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (button.enabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				button.pressedImage.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				button.pressedImage.setVisibility(View.INVISIBLE);
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
