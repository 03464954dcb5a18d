package ltd.pte.wavea.thetoweroflostlove;

import android.view.View;
import android.widget.EditText;

/**
 * Posted to the UI handler while animation sprites are shown. It shows the edit box if its stored
 * visibility value is 1.
 */
final class EditTextVisibilityOneTask implements Runnable {
	private final int entry_id;
	private final int id;
	final GameView game_this;

	EditTextVisibilityOneTask(final GameView g_thisPara, final int entry_id_pa,
			final int id_pa) {
		this.game_this = g_thisPara;
		this.entry_id = entry_id_pa;
		this.id = id_pa;
	}

	@Override
	public void run() {
		// A missing view id leaves visibility unchanged.
		final EditText text_box = (EditText) this.game_this.game
				.findViewById(this.entry_id);
		if (text_box != null) {
			if (this.id == 1) {
				text_box.setVisibility(View.VISIBLE);
				SampleProject.debugLog();
			} else {
				text_box.setVisibility(View.GONE);
				SampleProject.debugLog();
			}
		}

	}
}// End EditTextVisibilityOneTask
