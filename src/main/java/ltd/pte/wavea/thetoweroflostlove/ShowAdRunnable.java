/*
 * When run, calls AdController.init and then AdController.show with the activity given at
 * construction and three string arguments.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.app.Activity;

final class ShowAdRunnable implements Runnable {

	final SampleProject project;

	private final Activity activity;

	ShowAdRunnable(SampleProject project, Activity a) {
		this.project = project;
		this.activity = a;
	}

	@Override
	public final void run() {
		dg.ads.AdController.init();
		
		dg.ads.AdController.show(activity, "", "", "");
	}
}
