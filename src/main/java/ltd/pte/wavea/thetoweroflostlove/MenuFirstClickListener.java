/*
 * Click handler for the first menu button that calls onStartAction on the menu's listener; clicks
 * before setListener are ignored.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.view.View;

final class MenuFirstClickListener implements View.OnClickListener
{
    final PageLayout menu;

    MenuFirstClickListener(PageLayout menu)
    {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view)
    {
        if (menu.listener != null)
        {
            menu.listener.onStartAction();
        }
    }
}
