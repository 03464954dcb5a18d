package ltd.pte.wavea.thetoweroflostlove;

import android.view.View;

import ui.view.OptionViewListener;

/**
 * Handles the option view's cancel, confirm and How to play actions. Cancel and confirm hide both the
 * option view and the main view afterwards.
 */
final class ProjectViewListener implements OptionViewListener {

	final SampleProject project;

	ProjectViewListener(SampleProject project) {
		this.project = project;
	}

	@Override
	public final void onCancel() {
		SampleProject.returnToTitleMenu(project);
		project.optionView.setVisibility(View.INVISIBLE);
		project.mainView.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onConfirm() {
		project.applyOptions();
		project.optionView.setVisibility(View.INVISIBLE);
		project.mainView.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onHowToPlay() {
		// How to play is shown from the project handler rather than inline.
		project.handler.post(new HowToPlayRunnable(this));
	}
}
