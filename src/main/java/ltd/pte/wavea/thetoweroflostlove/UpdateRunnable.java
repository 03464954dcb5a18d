/*
 * Calls update on the project's audio each time it is run.
 */
package ltd.pte.wavea.thetoweroflostlove;

final class UpdateRunnable implements Runnable {

	final SampleProject project;

	UpdateRunnable(SampleProject p) {
		project = p;
	}

	@Override
	public final void run() {
		project.audio.update();
	}
}
