/*
 * Logs an event on every page close; when a refresh is pending, closes How to play and queues the
 * refresh on the project's handler rather than running it inline.
 */
package ltd.pte.wavea.thetoweroflostlove;

final class ProjectEventListener implements PageListener {
    final SampleProject project;

    ProjectEventListener(SampleProject project) {
        this.project = project;
    }

    @Override
    public final void onClose() {
        SampleProject.logEvent();
        if (this.project.refreshPending) {
            SampleProject.closeHowToPlay(this.project);

            this.project.handler.post(new PostRefreshTask(this));

        }
    }
}
