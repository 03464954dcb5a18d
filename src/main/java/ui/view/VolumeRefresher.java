package ui.view;

/**
 * Re-reads the volume and schedules the next run while the panel is shown.
 */
final class VolumeRefresher implements Runnable {
    final OptionView optionView;

    VolumeRefresher(OptionView view) {
        this.optionView = view;
    }

    @Override
    public final void run() {
        this.optionView.updateVolume();
        // Cleared before the check, so scheduled stays true only while a next run is posted.
        this.optionView.scheduled = false;
        if (this.optionView.isShown()) {
            this.optionView.scheduled = true;
            this.optionView.handler.postDelayed(this, 1000);
        }
    }
}
