package ltd.pte.wavea.thetoweroflostlove;

/**
 * Runnable wrapper so How to play can be shown from a handler post.
 */
final class HowToPlayTask implements Runnable {
    final SampleProject project;

    HowToPlayTask(SampleProject project) {
        this.project = project;
    }

    @Override
    public final void run() {
        // The project is fixed at construction, and every run shows How to play over that same
        // project.
        SampleProject.showHowToPlay(this.project);
    }
}
