package ui.view;

import android.view.View;

/**
 * Forwards a click on "Exit" to onConfirm; clicks before setListener are ignored.
 */
final class ExitClickListener implements View.OnClickListener {
    final OptionView optionView;

    ExitClickListener(OptionView view) {
        this.optionView = view;
    }

    @Override
    public final void onClick(View view) {
        // Read on every click; while no listener is set the click does nothing.
        if (this.optionView.listener != null) {
            this.optionView.listener.onConfirm();
        }
    }
}
