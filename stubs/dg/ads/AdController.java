// Stand-in for the ad service: it shows no ad and only logs that one was asked for.
package dg.ads;

import android.app.Activity;
import android.util.Log;

public final class AdController {

    public static void init() {
        Log.i("AdController", "init");
    }

    public static void show(Activity activity, String a, String b, String c) {
        Log.i("AdController", "ad asked for by " + activity.getClass().getSimpleName());
    }
}
