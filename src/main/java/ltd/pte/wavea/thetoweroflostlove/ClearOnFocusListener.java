/*
 * Logs each focus change with SampleProject.logEvent, once on entry and once more in either
 * branch, and on gaining focus compares the view's id with the number in the "R19" register.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.view.View;
import android.widget.EditText;

/**
 * Clears the text field registered under "R19" when it gains focus.
 */
final class ClearOnFocusListener implements
		android.view.View.OnFocusChangeListener {
	
	final SampleProject project;

	ClearOnFocusListener(SampleProject project) {
		this.project = project;
	}

	@Override
	public final void onFocusChange(final View view, final boolean focused) {

		SampleProject.logEvent();

		if (focused) {
			SampleProject.logEvent();

			final int viewId = view.getId();
			// A missing register counts as 0, and a non-numeric value makes parseInt throw
			// NumberFormatException.
			int id = Integer
					.parseInt(project.registers.get("R19") == null ? "0"
							: project.registers.get("R19"));

			if (viewId == id) {
				((EditText) project.findViewById(id)).setText("");
			}
		} else {
			SampleProject.logEvent();
		}
	}
}
