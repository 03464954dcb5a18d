/*
 * Runnable, posted from GameView's draw loop when animation sprites are on screen, that finds an
 * EditText by id in the game activity and shows it only when its position is 1, otherwise removes
 * it from layout.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.view.View;
import android.widget.EditText;

final class EditTextVisibilityOneTask implements Runnable {
	private final int viewId;
	private final int position;
	final GameView gameView;

	EditTextVisibilityOneTask(final GameView gameView, final int viewId,
			final int position) {
		this.gameView = gameView;
		this.viewId = viewId;
		this.position = position;
	}

	@Override
	public void run() {
		final EditText textBox = (EditText) this.gameView.game
				.findViewById(this.viewId);
		// An id with no matching view is skipped silently.
		if (textBox != null) {
			if (this.position == 1) {
				textBox.setVisibility(View.VISIBLE);
				SampleProject.debugLog();
			} else {
				textBox.setVisibility(View.GONE);
				SampleProject.debugLog();
			}
		}

	}
}// End EditTextVisibilityOneTask
