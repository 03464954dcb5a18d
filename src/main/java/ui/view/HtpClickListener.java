package ui.view;

import android.view.View;

/**
 * Forwards a click on "How to play" to onHowToPlay; clicks before setListener are ignored.
 */
final class HtpClickListener implements View.OnClickListener {
    final OptionView optionView;

    HtpClickListener(OptionView view) {
        this.optionView = view;
    }

    @Override
    public final void onClick(View view) {
        // Checked on each click, so clicks before a listener exists do nothing.
        if (this.optionView.listener != null) {
            this.optionView.listener.onHowToPlay();
        }
    }
}
