/*
 * Full-screen splash overlay that chooses a portrait or landscape drawable to fit the display and,
 * if one loads, fades itself in. fadeIn only animates after setSplashBackground has found a
 * drawable. The fade-in listener then chains to a delayed fade-out, and the end of that fade-out
 * calls the DismissListener set through setCallback. Those listeners read the handler and the self
 * reference.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

public final class DismissibleOverlay extends FrameLayout
{
    /**
     * Set only by setSplashBackground; while false, fadeIn does nothing.
     */
    private boolean hasBackground;
    DismissListener callback;
    private int centerX;
    private int centerY;
    private Context context;
    Handler handler;
    /**
     * Same object as this, kept so the fade listeners can pass the overlay to onComplete.
     */
    DismissibleOverlay self;

    public DismissibleOverlay(Context context, Handler handler)
    {
        super(context);
        this.context = context;
        this.handler = handler;
        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        this.setLayoutParams(params);
        this.self = this;
    }

    public final void fadeIn()
    {
        if (this.hasBackground)
        {
            AlphaAnimation animation =
                    new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(500L);
            animation.setAnimationListener(
                    new SplashFadeInListener(this));
            this.setAnimation(animation);
        }

    }

    public final void setSplashBackground(Display display)
    {
        int viewWidth = display.getWidth();
        int viewHeight = display.getHeight();
        int centerX = viewWidth / 2;
        int centerY = viewHeight / 2;

        try
        {
            // Chooses by shape: a 480x800 display is portrait and loads splash_portrait, while
            // equal sides count as landscape.
            String name = viewWidth < viewHeight ? "splash_portrait" : "splash_landscape";
            // getIdentifier returns 0 when no such drawable exists, and getDrawable(0) then
            // throws; the catch turns that into hasBackground = false.
            int resid = this.getResources().getIdentifier(name, "drawable", this.context.getPackageName());
            Drawable drawable = this.context.getResources().getDrawable(resid);
            if (drawable == null)
            {
                this.hasBackground = false;
            }
            else
            {
                this.hasBackground = true;
                this.setBackgroundColor(Color.WHITE);
                this.setBackgroundDrawable(drawable);
                // The center is stored only when a drawable was applied; a 480x800 display gives
                // 240, 400.
                this.centerX = centerX;
                this.centerY = centerY;
            }
        }
        catch (Exception e)
        {
            this.hasBackground = false;
        }
    }

    public final void setCallback(DismissListener callback)
    {
        this.callback = callback;
    }
}
