/*
 * Passes the close button's press to the owner's PageListener when one is set, and returns false.
 */
package ltd.pte.wavea.thetoweroflostlove;

final class CloseClickListener implements android.c.c {
	final HowToPlayPageView owner;

	CloseClickListener(HowToPlayPageView htpp) {
		owner = htpp;
	}

	@Override
	public final boolean a() {
		if (owner.listener != null) {
			owner.listener.onClose();
		}

		return false;
	}
}
