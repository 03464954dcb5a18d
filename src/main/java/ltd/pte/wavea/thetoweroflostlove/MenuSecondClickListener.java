/*
 * Click handler for the second menu button that calls onResumeAction on the menu's listener;
 * clicks before setListener are ignored.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.view.View;

final class MenuSecondClickListener implements View.OnClickListener
{
    final PageLayout menu;

    MenuSecondClickListener(PageLayout menu)
    {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view)
    {
        if (menu.listener != null)
        {
            menu.listener.onResumeAction();
        }
    }
}
