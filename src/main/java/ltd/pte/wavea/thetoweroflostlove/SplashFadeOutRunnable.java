/*
 * Starts the splash overlay's half-second fade-out after holding the splash for one second.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.view.animation.AlphaAnimation;

final class SplashFadeOutRunnable implements Runnable
{
    final SplashFadeInListener listener;

    SplashFadeOutRunnable(SplashFadeInListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        try
        {
            Thread.sleep(1000L);
        }
        catch (Exception e)
        {
            // An interrupt only cuts the hold short; the fade-out is still built and attached.
            ;
        }

        AlphaAnimation animation =
                new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(500L);
        animation.setAnimationListener(
                new SplashFadeOutListener(this));
        // setAnimation attaches the animation for the view's next draw instead of starting it at
        // once.
        this.listener.view.setAnimation(animation);
    }
}
