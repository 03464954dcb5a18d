// Stand-in for the support library's notification builder, handing on to the platform's
// Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public final class ad {
    private final Context context;
    private final Notification.Builder builder;

    public ad(Context context) {
        this.context = context;
        this.builder = new Notification.Builder(context);
    }

    public ad a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public ad c(CharSequence ticker) {
        builder.setTicker(ticker);
        return this;
    }

    public ad a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public ad b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public ad a(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    public ad a(long when) {
        builder.setWhen(when);
        return this;
    }

    /** The small icon is the application's icon. */
    public ad a() {
        builder.setSmallIcon(context.getApplicationInfo().icon);
        return this;
    }

    public ad b() {
        builder.setAutoCancel(true);
        return this;
    }

    public Notification c() {
        return builder.build();
    }
}
