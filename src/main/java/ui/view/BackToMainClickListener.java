package ui.view;

import android.view.View;

/**
 * Forwards a click on "Back to main" to onCancel; clicks before setListener are ignored.
 */
final class BackToMainClickListener implements View.OnClickListener {
    final OptionView optionView;

    BackToMainClickListener(OptionView view) {
        this.optionView = view;
    }

    @Override
    public final void onClick(View view) {
        // Read on every click, so a listener set after construction is picked up.
        if (this.optionView.listener != null) {
            this.optionView.listener.onCancel();
        }
    }
}
