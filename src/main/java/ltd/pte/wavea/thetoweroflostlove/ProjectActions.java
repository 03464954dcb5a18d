package ltd.pte.wavea.thetoweroflostlove;

/**
 * Routes the project lifecycle callbacks to SampleProject.
 */
final class ProjectActions implements ProjectCallbacks {

	final SampleProject project;

	ProjectActions(SampleProject project) {
		this.project = project;
	}

	@Override
	public final void onStartAction() {
		project.resetState();
		SampleProject.access$500(project, "N050");
	}

	@Override
	public final void onResumeAction() {
		// Resume resets the state only when this check on the application context passes.
		if (SampleProject.access$1300(project.getApplicationContext())) {
			project.resetState();

			SampleProject.access$700(project, "R38", "5");
			SampleProject.access$500(project, "N050");
		}
	}

	@Override
	public final void onRefresh() {
		SampleProject.access$2800(project);
	}
}
