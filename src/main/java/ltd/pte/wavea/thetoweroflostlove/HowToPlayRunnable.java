package ltd.pte.wavea.thetoweroflostlove;

/**
 * Shows How to play from the handler.
 */
final class HowToPlayRunnable implements Runnable {

	/**
	 * The listener is kept, not its project, so run shows How to play for whatever project it
	 * holds at that moment.
	 */
	final ProjectViewListener pvl;

	HowToPlayRunnable(ProjectViewListener pvl) {
		this.pvl = pvl;
	}

	@Override
	public final void run() {
		SampleProject.showHowToPlay(pvl.project);
	}
}
