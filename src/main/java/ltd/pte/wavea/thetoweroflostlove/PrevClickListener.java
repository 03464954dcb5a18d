/*
 * Moves its owner to the previous page on each press and returns false.
 */
package ltd.pte.wavea.thetoweroflostlove;

final class PrevClickListener implements android.c.c {
	final HowToPlayPageView owner;

	PrevClickListener(HowToPlayPageView htpp) {
		owner = htpp;
	}

	@Override
	public final boolean a() {
		HowToPlayPageView.showPreviousPage(owner);

		return false;
	}
}
