/*
 * Hides the soft keyboard for one tracked text input, then drops that input from the project's
 * textInputs whether or not its EditText was found.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideKeyboardTask implements Runnable {
    final SampleProject project;
    private final int viewId;

    HideKeyboardTask(SampleProject project, int viewId) {
        this.project = project;
        this.viewId = viewId;
    }

    @Override
    public final void run() {
        // The stored id is translated through textInputs before the view lookup; a null view skips
        // hiding.
        int nviewId = this.project.textInputs.getViewId(viewId);

        EditText textBox = (EditText) this.project.findViewById(nviewId);
        if (textBox != null) {
            InputMethodManager imm = (InputMethodManager) project.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textBox.getWindowToken(), 0);
        }

        this.project.textInputs.removeEditText(viewId);
    }
}
