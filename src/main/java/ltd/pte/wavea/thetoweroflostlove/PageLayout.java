/*
 * Full-screen title menu: a top image and a bottom image scaled to the display width, with a
 * centered vertical column of three pressable image buttons over them. Each button forwards its
 * click, through its own listener class, to the ProjectCallbacks set with setListener. The layout
 * starts hidden. setButtonsVisible shows it and hide hides it again. The fade animations built
 * here use MenuFadeInListener and MenuFadeOutListener to switch visibility.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class PageLayout extends FrameLayout
{
    /**
     * Null until setListener is called; the click listeners check it before forwarding.
     */
    ProjectCallbacks listener;
    /**
     * Read by MenuFadeInListener to decide whether the buttons appear with the fade.
     */
    boolean buttonsVisible;
    private Animation fadeIn;
    private Animation fadeOut;
    /**
     * Scaled by 0.875 to give the top margin of the button column.
     */
    float offset;
    int itemHeight;
    private float scale = 2.0F;
    PressableImageView button1;
    PressableImageView button2;
    PressableImageView button3;

    public PageLayout(Context context)
    {
        super(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageTop = new ImageView(context);
        imageTop.setImageResource(R.drawable.op_top);
        imageTop.setAdjustViewBounds(true);
        // The MATRIX scale type draws the bitmap unscaled from the top left, so the pre-scaled
        // bitmaps set below decide the size shown.
        imageTop.setScaleType(ImageView.ScaleType.MATRIX);
        LayoutParams paramsImageTop = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsImageTop.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        this.addView(imageTop, paramsImageTop);
        ImageView imageBottom = new ImageView(context);
        imageBottom.setImageResource(R.drawable.op_bottom);
        imageBottom.setAdjustViewBounds(true);
        imageBottom.setScaleType(ImageView.ScaleType.MATRIX);
        LayoutParams paramsImageBottom = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsImageBottom.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.addView(imageBottom, paramsImageBottom);
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int originalWidth = display.getWidth();
        int originalHeight = display.getHeight();
        // Display width relative to a 480 px baseline: a display 720 px wide gives 1.5.
        this.scale = (float)originalWidth / 480.0F;
        Bitmap bmpTop = BitmapFactory.decodeResource(this.getResources(), R.drawable.op_top);
        Bitmap bmpBottom = BitmapFactory.decodeResource(this.getResources(), R.drawable.op_bottom);
        // One factor, taken from the top image, scales both images so the top image exactly fills
        // the display width. A 640 px top image on a 480 px display gives a rate of 1.333, and a
        // 640x200 bottom image becomes 480x150.
        float rate = (float)bmpTop.getWidth() / (float)originalWidth;
        int imageTopWidth = (int)((float)bmpTop.getWidth() / rate);
        int imageTopHeight = (int)((float)bmpTop.getHeight() / rate);
        int imageBottomWidth = (int)((float)bmpBottom.getWidth() / rate);
        int imageBottomHeight = (int)((float)bmpBottom.getHeight() / rate);
        Bitmap scaledTop = Bitmap.createScaledBitmap(bmpTop, imageTopWidth, imageTopHeight, true);
        Bitmap scaledBottom = Bitmap.createScaledBitmap(bmpBottom, imageBottomWidth, imageBottomHeight, true);
        // At a rate of 1 createScaledBitmap hands back the source itself, which is then shown.
        if (scaledTop != bmpTop)
        {
            bmpTop.recycle();
        }
        if (scaledBottom != bmpBottom)
        {
            bmpBottom.recycle();
        }
        imageTop.setImageBitmap(scaledTop);
        imageBottom.setImageBitmap(scaledBottom);
        this.button1 = new PressableImageView(this, context, R.drawable.b1_1, R.drawable.b1_2);
        this.button1.setOnClickListener(new MenuFirstClickListener(this));
        layout.addView(this.button1);
        this.button2 = new PressableImageView(this, context, R.drawable.b2_1, R.drawable.b2_2);
        // Only the second button gets the selected overlay, and setSecondButtonEnabled also acts
        // only on this button.
        this.button2.addSelectedOverlay(context);
        this.button2.setOnClickListener(new MenuSecondClickListener(this));
        layout.addView(this.button2);
        this.button3 = new PressableImageView(this, context, R.drawable.b3_1, R.drawable.b3_2);
        this.button3.setOnClickListener(new MenuThirdClickListener(this));
        layout.addView(this.button3);
        LayoutParams buttonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER;
        // Adding 0.5 before the int cast rounds to the nearest pixel: an offset of 41 gives 35.875
        // + 0.5 = 36.375, stored as 36.
        buttonParams.topMargin = (int)(0.875F * this.offset + 0.5F);
        this.addView(layout, buttonParams);
        // The menu stays hidden until setButtonsVisible or a fade-in shows it.
        this.setVisibility(View.INVISIBLE);
        this.fadeIn = new AlphaAnimation(0.0F, 1.0F);
        // The fade-in runs 100 ms and the fade-out 300 ms; their listeners change visibility at
        // the start of the fade-in and at the end of the fade-out.
        this.fadeIn.setDuration(100L);
        this.fadeIn.setAnimationListener(new MenuFadeInListener(this));
        this.fadeOut = new AlphaAnimation(1.0F, 0.0F);
        this.fadeOut.setDuration(300L);
        this.fadeOut.setAnimationListener(new MenuFadeOutListener(this));
    }

    public final void hide()
    {
        // Hides the whole menu; the buttons keep their own visibility for the next time the menu
        // is shown.
        this.setVisibility(View.INVISIBLE);
    }

    public final void setListener(ProjectCallbacks listener)
    {
        this.listener = listener;
    }

    public final void setButtonsVisible(boolean visible)
    {
        // Shows the menu itself in either case; false hides only the buttons and leaves the top
        // and bottom images visible.
        this.setVisibility(View.VISIBLE);
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        this.button1.setVisibility(visibility);
        this.button2.setVisibility(visibility);
        this.button3.setVisibility(visibility);
    }

    public final void setSecondButtonEnabled(boolean enabled)
    {
        this.button2.setActive(enabled);
    }
}
