/*
 * Acts only when the off button becomes checked while auto-save is on, passing 2 to setAutoSave;
 * unchecking, or checking while already off, writes nothing.
 */
package ui.view;

import android.widget.CompoundButton;

import ltd.pte.wavea.thetoweroflostlove.SampleProject;

final class AutoSaveOffListener implements CompoundButton.OnCheckedChangeListener {
    final OptionView optionView;

    AutoSaveOffListener(OptionView view) {
        this.optionView = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && SampleProject.isAutoSave(this.optionView.getContext())) {
            SampleProject.setAutoSave(this.optionView.getContext(), 2);
        }
    }
}
