/*
 * Animation listener for PageLayout's fade-out that hides the menu only when the animation ends,
 * so the menu stays visible while it fades.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.view.View;
import android.view.animation.Animation;

final class MenuFadeOutListener implements Animation.AnimationListener
{
    final PageLayout menu;

    MenuFadeOutListener(PageLayout menu)
    {
        this.menu = menu;
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        this.menu.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }
}
