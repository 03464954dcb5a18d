package ltd.pte.wavea.thetoweroflostlove;

import android.app.Notification;
import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game under Robolectric on a 480x800 screen and plays the command file named by
 * -Dplay=FILE: tap X Y, doubletap X Y, swipe X1 Y1 X2 Y2, key back|enter, type TEXT, wait MS,
 * shot NAME, push register ID, push unregister ID, push message ID,URL,SOUND,EN,JA,
 * notifications. Shots go to target/play/, log lines to stdout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Play {

    @Test
    public void play() throws Exception {
        Device device = new Device();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("play")))) {
            // Split once: the command, then the rest, which key, type, wait and shot take whole.
            String[] w = line.trim().split(" ", 2);
            String rest = w.length > 1 ? w[1] : "";
            // Split on single spaces; a double space gives an empty field and a parse error.
            String[] n = rest.split(" ");
            System.out.println("> " + line);
            switch (w[0]) {
                case "tap":
                    device.tap(Float.parseFloat(n[0]), Float.parseFloat(n[1]));
                    break;
                case "doubletap":
                    device.doubleTap(Float.parseFloat(n[0]), Float.parseFloat(n[1]));
                    break;
                case "swipe":
                    device.swipe(Float.parseFloat(n[0]), Float.parseFloat(n[1]), Float.parseFloat(n[2]), Float.parseFloat(n[3]));
                    break;
                case "key":
                    device.key(rest);
                    break;
                case "type":
                    device.type(rest);
                    break;
                case "wait":
                    device.waitMs(Long.parseLong(rest));
                    break;
                case "shot":
                    // Prints the path of the saved shot.
                    System.out.println("shot " + device.shot(rest));
                    break;
                case "push":
                    // The value is everything after the kind, commas and spaces included; with no
                    // value it is empty.
                    device.push(pushIntent(n[0], n.length > 1 ? rest.substring(n[0].length() + 1) : ""));
                    break;
                case "notifications":
                    for (Notification nt : device.notifications()) {
                        System.out.println("notification: " + nt.extras.getCharSequence(Notification.EXTRA_TITLE)
                                + " / " + nt.extras.getCharSequence(Notification.EXTRA_TEXT));
                    }
                    break;
                // Unknown commands and empty lines are skipped.
                default:
                    break;
            }
            // Log lines are printed after each command, under its echoed line.
            Device.printLog();
        }
        device.close();
    }

    /** The intent that the push service sends. */
    static Intent pushIntent(String kind, String value) {
        Intent intent = new Intent();
        if (kind.equals("register")) {
            intent.putExtra("registration_id", value);
        } else if (kind.equals("unregister")) {
            intent.putExtra("unregistered", value);
        } else {
            // Three parts: id, url, and the rest as SOUND,EN,JA.
            String[] f = value.split(",", 3);
            // The sound is the single character after the second comma.
            intent.putExtra("id", f[0]).putExtra("url", f[1]).putExtra("sound", f[2].substring(0, 1));
            // EN and JA are JSON objects, split where the second one starts
            String texts = f[2].substring(2);
            // Without ",{" indexOf gives -1 and the substring below throws.
            int ja = texts.indexOf(",{");
            intent.putExtra("en", texts.substring(0, ja)).putExtra("ja", texts.substring(ja + 1));
        }
        return intent;
    }
}
