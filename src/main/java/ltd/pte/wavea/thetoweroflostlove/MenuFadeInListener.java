/*
 * Animation listener for PageLayout's fade-in: as soon as the fade starts, the menu is shown and
 * its three buttons follow buttonsVisible.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.view.View;
import android.view.animation.Animation;

final class MenuFadeInListener implements Animation.AnimationListener
{
    final PageLayout menu;

    MenuFadeInListener(PageLayout menu)
    {
        this.menu = menu;
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
        this.menu.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the space of hidden buttons in the column, so the
        // layout does not shift.
        int visibility = this.menu.buttonsVisible ? View.VISIBLE : View.INVISIBLE;
        this.menu.button1.setVisibility(visibility);
        this.menu.button2.setVisibility(visibility);
        this.menu.button3.setVisibility(visibility);
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }
}
