/*
 * Runnable that calls refresh on the project of the ProjectEventListener it was created with.
 */
package ltd.pte.wavea.thetoweroflostlove;

final class PostRefreshTask implements Runnable {
    final ProjectEventListener owner;

    PostRefreshTask(ProjectEventListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        owner.project.refresh();
    }
}
