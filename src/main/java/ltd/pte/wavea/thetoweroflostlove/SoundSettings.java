package ltd.pte.wavea.thetoweroflostlove;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the wanted music and sound states; update() puts them in force: the music into the
 * "music" preference that SePlayer reads, the sounds off as isMuted().
 */
final class SoundSettings {
	/**
	 * This is static, so isMuted() reports the last update() made by any instance.
	 */
	private static boolean muted = false;
	private final Context context;
	private boolean musicEnabled = true;
	private boolean soundEnabled = true;

	SoundSettings(final Context context) {
		this.context = context;
	}

	public static boolean isMuted() {
		return muted;
	}

	public void setMusicEnabled(final boolean enabled) {
		this.musicEnabled = enabled;
	}

	public void setSoundEnabled(final boolean enabled) {
		this.soundEnabled = enabled;
	}

	public void update() {
		PreferenceManager.getDefaultSharedPreferences(this.context).edit()
				.putBoolean("music", this.musicEnabled).commit();
		// Sounds change only here, never in setSoundEnabled.
		muted = !this.soundEnabled;
	}
}
