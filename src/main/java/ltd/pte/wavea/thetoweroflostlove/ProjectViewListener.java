package ltd.pte.wavea.thetoweroflostlove;

import android.view.View;

import ui.view.OptionViewListener;

/**
 * Handles the option view's cancel, confirm and refresh actions. Cancel and confirm hide both the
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
	public final void onRefresh() {
		// The refresh is posted to the project handler rather than run inline.
		project.handler.post(new RefreshRunnable(this));
	}
}
