/*
 * Callback told when a splash overlay has finished fading out.
 */
package ltd.pte.wavea.thetoweroflostlove;

public interface DismissListener
{
    void onComplete(DismissibleOverlay overlay);
}
