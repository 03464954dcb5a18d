/*
 * When the overlay completes, tells the project and then removes that overlay from the project's
 * root layout.
 */
package ltd.pte.wavea.thetoweroflostlove;

final class OverlayDismissListener implements DismissListener {

	final ShowOverlayRunnable owner;

	OverlayDismissListener(ShowOverlayRunnable sor) {
		owner = sor;
	}

	@Override
	public final void onComplete(DismissibleOverlay o) {
		owner.project.onOverlayDismissed();
		owner.project.rootLayout.removeView(o);
	}
}
