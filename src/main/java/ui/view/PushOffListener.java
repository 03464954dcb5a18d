/*
 * When the off button becomes checked, logs at error level with an empty tag and, if push is
 * enabled, disables it through SampleProject; unchecking does nothing.
 */
package ui.view;

import android.util.Log;
import android.widget.CompoundButton;

import ltd.pte.wavea.thetoweroflostlove.SampleProject;

final class PushOffListener implements CompoundButton.OnCheckedChangeListener {
    final OptionView optionView;

    PushOffListener(OptionView view) {
        this.optionView = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Log.e("", "push_off");
            if (SampleProject.isPushEnabled(this.optionView.getContext())) {
                SampleProject.setPushEnabled(this.optionView.getContext(), false);
            }
        }
    }
}
