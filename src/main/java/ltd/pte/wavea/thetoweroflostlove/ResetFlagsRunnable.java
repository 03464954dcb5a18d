/*
 * Sets the project's busy and waiting flags back to false when run.
 */
package ltd.pte.wavea.thetoweroflostlove;

final class ResetFlagsRunnable implements Runnable {

	final SampleProject project;

	ResetFlagsRunnable(SampleProject project) {
		this.project = project;
	}

	@Override
	public final void run() {
		project.busy = false;
		project.waiting = false;
	}
}
