// Stand-in for an outside library's spacer view: a() gives it the width in field a and the
// height in field b.
package android.c;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class a_2 extends View {
    public int a;
    public int b;

    public a_2(Context context) {
        super(context);
    }

    public void a() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(a, b);
        }
        params.width = a;
        params.height = b;
        setLayoutParams(params);
    }
}
