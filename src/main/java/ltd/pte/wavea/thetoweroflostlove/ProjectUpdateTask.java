package ltd.pte.wavea.thetoweroflostlove;

/**
 * Runnable wrapper so the project update can be posted to a handler.
 */
final class ProjectUpdateTask implements Runnable {
    final SampleProject project;

    ProjectUpdateTask(SampleProject project) {
        this.project = project;
    }

    @Override
    public final void run() {
        SampleProject.showHowToPlay(this.project);
    }
}
