/*
 * Start resets the project's state and starts the game at "N050", and How to play shows that
 * screen. Resume does the same as start only when a saved game exists, setting "R38" to "5"
 * between the reset and the start.
 */
package ltd.pte.wavea.thetoweroflostlove;

final class ProjectActions implements ProjectCallbacks {

	final SampleProject project;

	ProjectActions(SampleProject project) {
		this.project = project;
	}

	@Override
	public final void onStartAction() {
		project.resetState();
		SampleProject.startGame(project, "N050");
	}

	@Override
	public final void onResumeAction() {
		if (SampleProject.hasSavedGame(project.getApplicationContext())) {
			project.resetState();

			project.setVariable("R38", "5");
			SampleProject.startGame(project, "N050");
		}
	}

	@Override
	public final void onHowToPlay() {
		SampleProject.showHowToPlay(project);
	}
}
