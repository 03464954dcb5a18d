package ltd.pte.wavea.thetoweroflostlove;

import android.view.View;
import android.widget.EditText;

/**
 * Posted to the UI handler when no animation sprites are shown. It shows the edit box if its
 * stored visibility value is 0.
 */
final class EditTextVisibilityZeroTask implements Runnable {
	private final int entry_id;
	private final int id;
	final GameView gameThis;

	EditTextVisibilityZeroTask(final GameView g_thisPara, final int entry_id_pa,
			final int id_pa) {
		this.gameThis = g_thisPara;
		this.entry_id = entry_id_pa;
		this.id = id_pa;
	}

	@Override
	public void run() {
		// The view lookup is done on the activity. A missing id makes this task do nothing.
		final EditText text_box = (EditText) this.gameThis.game
				.findViewById(this.entry_id);
		if (text_box != null) {
			if (this.id == 0) {
				text_box.setVisibility(View.VISIBLE);
				SampleProject.debugLog();
			} else {
				text_box.setVisibility(View.GONE);
				SampleProject.debugLog();
			}
		}
	}
}// End EditTextVisibilityZeroTask
