/*
 * Runnable that refreshes the given project, so a refresh can be posted to a handler.
 */
package ltd.pte.wavea.thetoweroflostlove;

final class ProjectRefreshTask implements Runnable {
    final SampleProject project;

    ProjectRefreshTask(SampleProject project) {
        this.project = project;
    }

    @Override
    public final void run() {
        project.refresh();
    }
}
