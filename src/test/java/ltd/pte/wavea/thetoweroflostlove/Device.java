package ltd.pte.wavea.thetoweroflostlove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs SampleProject under Robolectric as a device would: the activity, a surface for its game
 * view, touches, keys, the clock, screenshots and the push service's intents.
 */
final class Device implements SurfaceHolder {
    final ActivityController<SampleProject> controller;
    final SampleProject game;
    private Bitmap back;
    private Bitmap front;
    private long eventTime;

    Device() {
        // With no stream Robolectric does not echo log lines; printLog prints them when asked.
        ShadowLog.stream = null;
        // the media player plays each sound file as a short clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Starts the music stream at half its maximum, with integer division, e.g. a maximum of 15
        // gives 7.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        controller = Robolectric.buildActivity(SampleProject.class).setup();
        // Gives the window focus, as a device does once the activity is shown.
        controller.windowFocusChanged(true);
        game = controller.get();
        View view = game.gameView;
        // At least 1 each way: the view may not be laid out yet, and a bitmap with width or height
        // 0 cannot be created.
        back = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // front starts as a copy, so screen() has a frame before the first post.
        front = back.copy(Bitmap.Config.ARGB_8888, false);
        // Set before the surface callbacks, which come in a device's order: created, then changed
        // with the size of back.
        game.surfaceHolder = this;
        game.gameView.surfaceCreated(this);
        game.gameView.surfaceChanged(this, 0, back.getWidth(), back.getHeight());
        // Event times start at the current uptime; each gesture moves them on.
        eventTime = SystemClock.uptimeMillis();
    }

    void close() {
        // The surface goes before the activity, as on a device.
        game.gameView.surfaceDestroyed(this);
        controller.pause().stop().destroy();
    }

    /** Runs the UI thread and lets the game thread run for ms milliseconds. */
    void waitMs(long ms) {
        // The looper's clock moves 10 ms for each 10 ms of real sleep, so UI time and the game
        // thread's real time advance together.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        } while (System.currentTimeMillis() < end);
        // Runs what is due now, so nothing posted in the last step is left waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(eventTime, eventTime, action, x, y, 0);
        // Sent through the decor view so the window's views see it before the game view, and
        // recycled at once.
        game.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    void tap(float x, float y) {
        // Each gesture starts at least 400 ms after the last event, beyond the double tap timeout,
        // so two taps are never joined; and never behind the clock.
        eventTime = Math.max(eventTime + 400, SystemClock.uptimeMillis());
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A 50 ms press, well short of a long press.
        eventTime += 50;
        touch(MotionEvent.ACTION_UP, x, y);
        waitMs(100);
    }

    /** Taps the middle of view, where it is on the screen. */
    void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The location is the top-left corner; half the size reaches the middle, e.g. a 200x50
        // view at 140,400 is tapped at 240,425.
        tap(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    void doubleTap(float x, float y) {
        eventTime = Math.max(eventTime + 400, SystemClock.uptimeMillis());
        touch(MotionEvent.ACTION_DOWN, x, y);
        eventTime += 50;
        touch(MotionEvent.ACTION_UP, x, y);
        // 100 ms from the first up to the second down, inside the double tap timeout.
        eventTime += 100;
        touch(MotionEvent.ACTION_DOWN, x, y);
        eventTime += 50;
        touch(MotionEvent.ACTION_UP, x, y);
        waitMs(100);
    }

    void swipe(float x1, float y1, float x2, float y2) {
        eventTime = Math.max(eventTime + 400, SystemClock.uptimeMillis());
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // Five moves 20 ms apart, e.g. x from 400 to 100 passes 340, 280, 220, 160, 100.
        for (int i = 1; i <= 5; i++) {
            eventTime += 20;
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        waitMs(100);
    }

    void key(String name) {
        // Any name but "back" sends Enter.
        int code = name.equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_ENTER;
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        waitMs(50);
    }

    /** Types TEXT in place of what the focused text field holds, or focuses the first one. */
    void type(String text) {
        View focused = game.getCurrentFocus();
        if (!(focused instanceof EditText)) {
            // The layer with id 222 holds the text field as its first child.
            FrameLayout layer = game.findViewById(222);
            focused = layer.getChildAt(0);
            focused.requestFocus();
        }
        ((EditText) focused).setText(text);
        waitMs(50);
    }

    /** The screen: the game view's frame under the window's views. */
    Bitmap screen() {
        View root = game.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // Robolectric runs view animations apart from drawing, so a view removed at the end of
        // its animation is still held as disappearing
        game.rootLayout.clearDisappearingChildren();
        game.rootLayout.draw(canvas);
        Paint under = new Paint();
        // DST_OVER puts the frame only where the views left pixels transparent.
        under.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        int[] at = new int[2];
        game.gameView.getLocationInWindow(at);
        // Locked on this, as lockCanvas and unlockCanvasAndPost are, so front is not swapped while
        // it is drawn.
        synchronized (this) {
            canvas.drawBitmap(front, at[0], at[1], under);
        }
        return shot;
    }

    File shot(String name) throws Exception {
        File file = new File("target/play/" + name + ".png");
        // Creates target/play on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Hands one of the push service's intents to GCMIntentService and waits for it. */
    void push(Intent intent) {
        intent.setClass(game, GCMIntentService.class);
        ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, intent).create();
        // Flags 0, start id 1.
        service.startCommand(0, 1);
        // At most 10 s, so a worker that never goes idle ends the wait instead of hanging the
        // test.
        long end = System.currentTimeMillis() + 10000;
        do {
            waitMs(50);
        } while (System.currentTimeMillis() < end && pushWorkerBusy());
        service.destroy();
    }

    /**
     * The push service's worker is busy until it waits for its next intent (a wait inside the
     * work, as for the preferences, still counts as busy); its random wait before a message is
     * cut short.
     */
    private static boolean pushWorkerBusy() {
        boolean busy = false;
        for (Map.Entry<Thread, StackTraceElement[]> worker : Thread.getAllStackTraces().entrySet()) {
            Thread thread = worker.getKey();
            // Matched by name prefix; every thread with that prefix is checked.
            if (thread.getName().startsWith("IntentService[GCMIntentService")) {
                if (thread.getState() == Thread.State.TIMED_WAITING) {
                    thread.interrupt();
                }
                boolean waitsForIntent = false;
                for (StackTraceElement frame : worker.getValue()) {
                    waitsForIntent |= frame.getClassName().equals("android.os.MessageQueue")
                            && frame.getMethodName().contains("next");
                }
                // Idle needs both the WAITING state and a MessageQueue.next frame on the stack.
                busy |= thread.getState() != Thread.State.WAITING || !waitsForIntent;
            }
        }
        return busy;
    }

    List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // A copy, so later notifications do not change the returned list.
        return new ArrayList<>(shadowOf(nm).getAllNotifications());
    }

    /** Prints the log lines above verbose that came since the last call. */
    static void printLog() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // VERBOSE is the lowest level, so debug and above are printed.
            if (item.type > Log.VERBOSE) {
                System.out.println(item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
            }
        }
        // Cleared so the next call prints only new lines.
        ShadowLog.clear();
    }

    // The surface of the game view: the game thread draws into back, and a posted frame
    // becomes front.

    @Override
    public synchronized Canvas lockCanvas() {
        // Draws straight into back with no clearing; what the game does not redraw stays from the
        // last frame.
        return new Canvas(back);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        // The dirty rect is ignored; all of back is handed out.
        return lockCanvas();
    }

    @Override
    public synchronized void unlockCanvasAndPost(Canvas canvas) {
        // A copy, so drawing the next frame into back does not change what screen() shows.
        front = back.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Surface getSurface() {
        // There is no real surface; callers get null.
        return null;
    }

    @Override
    public Rect getSurfaceFrame() {
        // The size of back, at least 1x1.
        return new Rect(0, 0, back.getWidth(), back.getHeight());
    }
}
