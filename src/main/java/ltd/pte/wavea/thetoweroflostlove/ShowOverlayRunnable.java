/*
 * Creates a DismissibleOverlay on the project's handler, gives it the window's default display and
 * an OverlayDismissListener that removes it once it completes, then adds it to the root layout and
 * starts its fade-in.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.content.Context;
import android.view.Window;

final class ShowOverlayRunnable implements Runnable {

	final SampleProject project;

	private final Context context;
	private final Window window;

	ShowOverlayRunnable(SampleProject project, Context ctx, Window activityWindow) {
		this.project = project;
		context = ctx;
		window = activityWindow;
	}

	@Override
	public final void run() {
		DismissibleOverlay overlay = new DismissibleOverlay(context,
				project.handler);
		// The display must be set before fadeIn() is called.
		overlay.setSplashBackground(window.getWindowManager().getDefaultDisplay());
		overlay.setCallback(new OverlayDismissListener(this));
		project.rootLayout.addView(overlay);
		overlay.fadeIn();
	}
}
