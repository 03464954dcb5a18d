/*
 * Called by HowToPlayPageView when its close button is pressed.
 */
package ltd.pte.wavea.thetoweroflostlove;

public interface PageListener {

	void onClose();
}
