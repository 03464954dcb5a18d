/*
 * Paces a render loop at 120 frames per second: each shouldRender call books real elapsed time
 * against one frame interval and then sleeps off the surplus, skips the frame, or restarts the
 * schedule.
 */
package ltd.pte.wavea.thetoweroflostlove;

final class FrameLimiter {
    public FrameLimiter(){
        reset();
    }

    private double frameInterval;
    private int targetFps = 120;
    private long lastTime;
    private double timeDebt;

    private void reset(){
        frameInterval = 1.0 / targetFps;
        lastTime = System.currentTimeMillis();
        timeDebt = 0f;
    }

    public final boolean shouldRender() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastTime;

        lastTime = now;

        timeDebt += elapsed / 1000.0;
        timeDebt -= frameInterval;
        // With an interval near 8.3 ms, a call 5 ms after the last one sleeps about 3 ms and
        // renders.
        if (timeDebt > 0) {
            if (timeDebt  > frameInterval) {
                reset();
            } else {
                return false;
            }
        } else {
            try {
                Thread.sleep((long)(-timeDebt * 1000.0));
            } catch (InterruptedException e) {
            }
        }

        return true;
    }
}
