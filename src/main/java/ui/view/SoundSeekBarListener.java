/*
 * Applies the volume bar to the music stream and lets the option view re-read the volume.
 */
package ui.view;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Moving the bar sets the music stream volume.
 */
final class SoundSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final OptionView optionView;
    private final AudioManager audioManager;

    SoundSeekBarListener(OptionView view, AudioManager am) {
        this.optionView = view;
        this.audioManager = am;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user set the volume; changes made by code pass false and are ignored.
        if (fromUser) {
            // A flag of 0 sets the volume without showing the system volume UI or playing a sound.
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            this.optionView.updateVolume();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
