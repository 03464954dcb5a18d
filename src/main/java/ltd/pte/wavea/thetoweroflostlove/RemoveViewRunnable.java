/*
 * Removes the project's popup view from the root layout, releases it and clears the project's
 * reference; does nothing when there is no popup.
 */
package ltd.pte.wavea.thetoweroflostlove;

final class RemoveViewRunnable implements Runnable {

	final SampleProject project;

	RemoveViewRunnable(SampleProject project) {
		this.project = project;
	}

	@Override
	public final void run() {
		if (project.popupView != null) {
			project.rootLayout.removeView(project.popupView);
			project.popupView.release();
			SampleProject.clearPopupView(project);
		}
	}
}
