/*
 * Runs when the splash overlay's fade-in ends and schedules the fade-out runnable on the overlay's
 * handler.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.view.animation.Animation;

final class SplashFadeInListener implements Animation.AnimationListener
{
    final DismissibleOverlay view;

    SplashFadeInListener(DismissibleOverlay view)
    {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // postAtTime takes an absolute uptime in milliseconds, so 1000 is a point in time, not a
        // delay.
        view.handler.postAtTime(
                new SplashFadeOutRunnable(this), 1000L);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }
}
