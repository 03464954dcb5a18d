/*
 * Holds music and sound on/off choices taken at construction and applies both to the project's
 * audio when run, music first.
 */
package ltd.pte.wavea.thetoweroflostlove;

final class ApplySettingsRunnable implements Runnable {

	final SampleProject project;

	private final boolean music;
	private final boolean sounds;

	ApplySettingsRunnable(SampleProject project, boolean music, boolean sounds) {
		this.project = project;
		this.music = music;
		this.sounds = sounds;
	}

	@Override
	public final void run() {
		project.audio.setMusicEnabled(music);
		project.audio.setSoundEnabled(sounds);
	}

}
