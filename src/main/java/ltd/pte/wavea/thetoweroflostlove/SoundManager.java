package ltd.pte.wavea.thetoweroflostlove;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public final class SoundManager
{
    private static SoundManager instance;
    private static SoundPool soundPool;
    private static HashMap soundIds;
    private static AudioManager audioManager;
    private static Context appContext;

    private SoundManager()
    {
    }

    public static synchronized SoundManager getInstance()
    {
        if (instance == null)
        {
            instance = new SoundManager();
        }

        return instance;
    }

    /**
     * Must run before loadSounds, which needs the pool and context. The pool plays up to four
     * streams on the music stream.
     */
    public static void init(Context context)
    {
        appContext = context;
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap();
        audioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    private static float volume = 1.0F;

    /**
     * Plays the sound loaded under key 1 at the set volume.
     */
    public final void play()
    {
        Integer soundId = soundIds == null ? null : (Integer)soundIds.get(1);
        if (soundId != null)
        {
            soundPool.play(soundId.intValue(), volume, volume, 1, 0, 1.0F);
        }
    }

    public final void setVolume(float volume)
    {
        SoundManager.volume = volume;
    }

    public static void loadSounds()
    {
        // Registers se02 under key 1; SoundPool.load is asynchronous, so the sound may not be
        // ready right away.
        soundIds.put(1, Integer.valueOf(soundPool.load(appContext, R.raw.se02, 1)));
    }
}
