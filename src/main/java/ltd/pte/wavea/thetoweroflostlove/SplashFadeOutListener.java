/*
 * Last link of the splash chain: when the fade-out animation ends, it hands the overlay to the
 * DismissListener set on it. It reaches the overlay through the runnable and the fade-in listener
 * that created that runnable. With no callback set, the end of the fade does nothing.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.view.animation.Animation;

final class SplashFadeOutListener implements Animation.AnimationListener
{
    final SplashFadeOutRunnable runnable;

    SplashFadeOutListener(SplashFadeOutRunnable runnable)
    {
        this.runnable = runnable;
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
        if (runnable.listener.view.callback != null)
        {
            DismissListener callback = runnable.listener.view.callback;
            DismissibleOverlay overlay = runnable.listener.view.self;
        }

    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        if (runnable.listener.view.callback != null)
        {
            runnable.listener.view.callback.onComplete(
                    runnable.listener.view.self);
        }

    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }
}
