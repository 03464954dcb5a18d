/*
 * Moves its owner to the next page on each press and returns false.
 */
package ltd.pte.wavea.thetoweroflostlove;

final class NextClickListener implements android.c.c {
	final HowToPlayPageView owner;

	NextClickListener(HowToPlayPageView htpp) {
		owner = htpp;
	}

	@Override
	public final boolean a() {
		HowToPlayPageView.showNextPage(owner);

		return false;
	}
}
