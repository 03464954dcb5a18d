/*
 * Starts one PushServer on port 443, storing under target/push, before the first test and keeps it
 * for the rest, then launches the game through GameCase. Push intents built by Play.pushIntent go
 * through device.push. Registration is checked both on the server's token list and in the game's
 * preferences, the socket factory's host-name check is tested against that server, and a message
 * is checked to show only once.
 */
package ltd.pte.wavea.thetoweroflostlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.net.Socket;
import java.util.List;

import javax.net.ssl.SSLException;

import org.junit.Before;
import org.junit.Test;

import pushhub.PushServer;

/**
 * Push notifications through GCMIntentService, on the push server stand-in started here; the
 * JVM finds pushhub.example and trusts the server through the settings in surefire's argLine.
 */
public class PushTest extends GameCase {
    /**
     * Static and created on the first start only, so every test in the class talks to the same
     * server and sees its tokens.
     */
    private static PushServer server;

    @Before
    @Override
    public void start() throws Exception {
        if (server == null) {
            server = new PushServer();
            // The server has to be listening before super.start launches the game, which may
            // contact it.
            server.start(new File("target/push"), 443);
        }
        super.start();
    }

    private boolean registered() {
        // The flag written once the server has accepted the registration; waitFor polls this.
        return PreferenceManager.getDefaultSharedPreferences(game).getBoolean("gcm_registered", false);
    }

    private String storedId() {
        // Holds the registration id, or "UNREGID" after an unregistration, as the first test
        // shows.
        return game.getSharedPreferences("PUSH_REGISTRATION", Context.MODE_PRIVATE).getString("PUSH_REGID", null);
    }

    /** Waits for the reply of the push server. */
    private void waitFor(java.util.function.BooleanSupplier done) {
        // Polls up to 100 times at 50 ms, about 5 s of device time. It returns quietly on timeout
        // and leaves the failure to the asserts that follow.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            device.waitMs(50);
        }
    }

    @Test
    public void registrationReachesTheServerAndUnregistrationRemovesIt() {
        // Registering "abc" puts the token on the server, sets the flag and stores the id.
        // Unregistering removes the token and overwrites the stored id with "UNREGID" rather than
        // clearing it.
        device.push(Play.pushIntent("register", "abc"));
        waitFor(this::registered);
        assertTrue(server.tokens().contains("abc"));
        assertTrue(registered());
        assertEquals("abc", storedId());

        device.push(Play.pushIntent("unregister", "abc"));
        waitFor(() -> !server.tokens().contains("abc"));
        assertTrue(server.tokens().isEmpty());
        assertEquals("UNREGID", storedId());
    }

    @Test
    public void aLayeredSocketChecksTheHostName() throws Exception {
        // Layering TLS over a plain socket succeeds for pushhub.example. For localhost it throws
        // SSLException, because the certificate names pushhub.example only.
        HttpsSocketFactory factory = new HttpsSocketFactory(null);
        factory.createSocket(new Socket("127.0.0.1", 443), "pushhub.example", 443, true).close();
        try (Socket plain = new Socket("127.0.0.1", 443)) {
            factory.createSocket(plain, "localhost", 443, true);
            fail("the push server's certificate names pushhub.example only");
        } catch (SSLException expected) {
        }
    }

    @Test
    public void aMessageIsShownOnce() {
        // The fields are id, url, a one-character sound flag, then the English and Japanese JSON,
        // and the notification's title and text come from the English one.
        String message = "m1,https://example.com/news,1,{\"ticker\":\"T\",\"title\":\"Hello\",\"text\":\"A new floor\"},"
                + "{\"ticker\":\"T\",\"title\":\"Konnichiwa\",\"text\":\"Atarashii\"}";
        device.push(Play.pushIntent("message", message));
        List<Notification> shown = device.notifications();
        assertEquals(1, shown.size());
        assertEquals("Hello", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new floor", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Even with the first notification cancelled, a second message with the same id "m1" shows
        // nothing, so the id is remembered.
        device.push(Play.pushIntent("message", message));
        assertEquals(0, device.notifications().size());
    }
}
