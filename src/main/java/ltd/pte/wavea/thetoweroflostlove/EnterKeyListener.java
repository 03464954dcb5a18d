package ltd.pte.wavea.thetoweroflostlove;

import android.view.KeyEvent;
import android.view.View;

/**
 * Consumes the enter key-down event.
 */
final class EnterKeyListener implements View.OnKeyListener {

	final SampleProject project;

	EnterKeyListener(SampleProject project) {
		this.project = project;
	}

	/**
	 * Returns true only for an Enter key-down, which consumes it. All other keys pass through.
	 */
	@Override
	public final boolean onKey(View v, final int keyCode, KeyEvent event) {
		// If the event is a key-down event on the "enter" button
		return (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_ENTER);

	}
}
