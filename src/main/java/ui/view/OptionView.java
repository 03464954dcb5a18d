/*
 * Options panel that shows the music volume, the auto-save and push choices and three text
 * actions. onFinishInflate attaches listeners, copies the stored settings and current volume into
 * the controls, and starts a one-second delayed volume refresh through a Handler. Becoming visible
 * repeats that sync and scheduling, and any other visibility cancels the pending refresh. The
 * scheduled flag stops schedulePeriodicUpdate from queuing a second refresher post.
 */
package ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ltd.pte.wavea.thetoweroflostlove.R;
import ltd.pte.wavea.thetoweroflostlove.SampleProject;

public class OptionView extends RelativeLayout {
    Runnable refresher = new VolumeRefresher(this);
    OptionViewListener listener = null;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    Handler handler = new Handler();
    /**
     * True while a refresher post queued by schedulePeriodicUpdate may be pending; cancelScheduled
     * clears it.
     */
    boolean scheduled = false;

    /**
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet, int)
     */
    public OptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet)
     */
    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see android.view.View#View(android.content.Context)
     */
    public OptionView(Context context) {
        super(context);
    }

    /**
     * Checks whichever button matches the stored auto-save state; the listeners then see no
     * difference and write nothing.
     */
    private void updateAutoSaveState() {
        RadioButton rb_on = (RadioButton) this.findViewById(R.id.rb_on);
        RadioButton rb_off = (RadioButton) this.findViewById(R.id.rb_off);
        boolean is_auto = SampleProject.isAutoSave(getContext());
        if (!is_auto) {
            rb_off.setChecked(true);
        } else {
            rb_on.setChecked(true);
        }
    }

    private void schedulePeriodicUpdate() {
        if (!scheduled) {
            scheduled = true;
            // Posts once after 1000 ms; further calls do nothing until the flag is cleared.
            handler.postDelayed(refresher, 1000);
        }
    }

    public final void updateVolume() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        SeekBar sb = (SeekBar) this.findViewById(R.id.skbar_soundbar);
        // Max is set before progress so the new progress is not clamped to an older, smaller max.
        sb.setMax(maxVolume);
        sb.setProgress(currentVolume);
        // Converts to a whole percent: with max 15 and current 7, 7/15 is about 0.467, giving 47,
        // a sound manager volume of 0.47 and a label ending in 47.
        int numbVal = Math.round(((float) currentVolume / (float) maxVolume) * 100.0F);
        SampleProject.soundManager.setVolume(numbVal * 0.01F);
        TextView tv = (TextView) this.findViewById(R.id.txt_soundbar);
        tv.setText(getContext().getString(R.string.sound_volume) + " " + Integer.toString(numbVal));
    }

    /**
     * @see android.view.ViewGroup#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // SeekBar
        SeekBar sb = (SeekBar) this.findViewById(R.id.skbar_soundbar);
        sb.setOnSeekBarChangeListener(new SoundSeekBarListener(this, am));

        // Autosave and push
        ((RadioButton) this.findViewById(R.id.rb_on)).setOnCheckedChangeListener(new AutoSaveOnListener(this));
        ((RadioButton) this.findViewById(R.id.rb_off)).setOnCheckedChangeListener(new AutoSaveOffListener(this));
        ((RadioButton) this.findViewById(R.id.push_on)).setOnCheckedChangeListener(new PushOnListener(this));
        ((RadioButton) this.findViewById(R.id.push_off)).setOnCheckedChangeListener(new PushOffListener(this));

        // Clickables
        this.findViewById(R.id.txt_htp).setOnClickListener(new HtpClickListener(this));
        this.findViewById(R.id.txt_backtomain).setOnClickListener(new BackToMainClickListener(this));
        this.findViewById(R.id.txt_exit).setOnClickListener(new ExitClickListener(this));

        // initial states
        updateAutoSaveState();
        // Listeners are attached before these initial states, so setChecked fires them, but each
        // one writes only when the stored value differs; the push listeners still log.
        RadioButton on = (RadioButton) this.findViewById(R.id.push_on);
        RadioButton off = (RadioButton) this.findViewById(R.id.push_off);
        if (!SampleProject.isPushEnabled(getContext())) {
            off.setChecked(true);
        } else {
            on.setChecked(true);
        }
        updateVolume();

        // Periodic volume update
        schedulePeriodicUpdate();
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#onVisibilityChanged(android.view.View, int)
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor; any state other than VISIBLE, whether
        // invisible or gone, cancels the refresh.
        if (visibility == View.VISIBLE) {
            updateAutoSaveState();
            updateVolume();
            schedulePeriodicUpdate();
        } else {
            cancelScheduled();
        }
    }

    /**
     * Sets a listener reacting on user reacting events.
     *
     * @param listener the listener
     */
    public final void setListener(OptionViewListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels the scheduled volume update.
     */
    public final void cancelScheduled() {
        if (this.scheduled) {
            this.scheduled = false;
            // Removes any queued refresher post and clears the flag so the next schedule posts
            // again.
            this.handler.removeCallbacks(this.refresher);
        }
    }
}
