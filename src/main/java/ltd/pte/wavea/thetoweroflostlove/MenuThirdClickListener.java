package ltd.pte.wavea.thetoweroflostlove;

import android.view.View;

/**
 * Forwards a click to onHowToPlay; clicks before setListener are ignored.
 */
final class MenuThirdClickListener implements View.OnClickListener
{
    final PageLayout menu;

    MenuThirdClickListener(PageLayout menu)
    {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view)
    {
        if (menu.listener != null)
        {
            menu.listener.onHowToPlay();
        }
    }
}
