package ltd.pte.wavea.thetoweroflostlove;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each test starts the game on a 480x800 device and waits out the splash. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
abstract class GameCase {
    Device device;
    SampleProject game;

    @Before
    public void start() throws Exception {
        device = new Device();
        game = device.game;
        // 2.5 s covers the splash, after which the title menu is shown.
        device.waitMs(2500);
    }

    @After
    public void stop() {
        device.close();
    }
}
