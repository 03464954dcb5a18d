// Stand-in for an outside library's image button: b(Bitmap) sets the normal image, a(Bitmap)
// the pressed one, a(c) the click callback. It shows the pressed image while it is touched and
// calls back on a click.
package android.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

public class d extends ImageView {
    private Bitmap normal;
    private Bitmap pressed;
    private c callback;

    public d(Context context) {
        super(context);
        setClickable(true);
    }

    public void b(Bitmap bitmap) {
        normal = bitmap;
        setImageBitmap(bitmap);
    }

    public void a(Bitmap bitmap) {
        pressed = bitmap;
    }

    public void a(c callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pressed != null) {
            boolean down = event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE;
            setImageBitmap(down ? pressed : normal);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return callback != null && callback.a();
    }
}
