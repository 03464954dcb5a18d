package ltd.pte.wavea.thetoweroflostlove;

final class ProjectEventListener implements PageListener {
    final SampleProject project;

    ProjectEventListener(SampleProject project) {
        this.project = project;
    }

    @Override
    public final void onClose() {
        SampleProject.access$2000();
        // The refresh is posted to the handler and not run inline, so it happens after onClose
        // returns.
        if (this.project.refreshPending) {
            SampleProject.access$3100(this.project);

            this.project.handler.post(new PostRefreshTask(this));

        }
    }
}
