package ltd.pte.wavea.thetoweroflostlove;

/**
 * Runs the project refresh from the handler.
 */
final class RefreshRunnable implements Runnable {

	final ProjectViewListener pvl;

	RefreshRunnable(ProjectViewListener pvl) {
		this.pvl = pvl;
	}

	@Override
	public final void run() {
		SampleProject.showHowToPlay(pvl.project);
	}
}
