// Stand-in for an outside library's bitmap cache: a(key) gives the bitmap stored under key, or
// null; a(key, bitmap) stores it.
package android.utility;

import android.graphics.Bitmap;

import java.util.HashMap;

public final class c {
    private static final HashMap<String, Bitmap> cache = new HashMap<>();

    public static synchronized Bitmap a(String key) {
        return cache.get(key);
    }

    public static synchronized void a(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
