/*
 * Acts only when the on button becomes checked while auto-save is off, passing 1 to setAutoSave;
 * unchecking, or checking while already on, writes nothing.
 */
package ui.view;

import android.widget.CompoundButton;

import ltd.pte.wavea.thetoweroflostlove.SampleProject;

final class AutoSaveOnListener implements CompoundButton.OnCheckedChangeListener {
    final OptionView optionView;

    AutoSaveOnListener(OptionView view) {
        this.optionView = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && !SampleProject.isAutoSave(this.optionView.getContext())) {
            SampleProject.setAutoSave(this.optionView.getContext(), 1);
        }
    }
}
