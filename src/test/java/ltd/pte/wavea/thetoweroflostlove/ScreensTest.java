/*
 * Drives the screens outside play on a 480x800 device: the splash after GameCase's wait, the title
 * menu's Start and Continue, the paged How-to-play popup and the options panel opened with back.
 * The options test walks one session in order: it changes settings, closes the panel, and then
 * returns to the title, where Continue relies on the save made when play started. The last test
 * checks that ResourceIds agrees with R.raw.
 */
package ltd.pte.wavea.thetoweroflostlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The screens around the game: splash, title menu, How to play and the options panel. */
public class ScreensTest extends GameCase {
    private void click(int id) {
        // Taps the panel's view through device.tap, so the click comes from a touch rather than
        // performClick.
        device.tap(game.optionView.findViewById(id));
    }

    @Test
    public void splashEndsInTitleMenuAndAnAd() {
        // After the 2500 ms wait no DismissibleOverlay is left in rootLayout, and the ad code has
        // already logged under its tag.
        for (int i = 0; i < game.rootLayout.getChildCount(); i++) {
            assertFalse(game.rootLayout.getChildAt(i) instanceof DismissibleOverlay);
        }
        assertEquals(View.VISIBLE, game.titleMenu.getVisibility());
        assertEquals(View.VISIBLE, game.titleMenu.button1.getVisibility());
        assertEquals(View.VISIBLE, game.titleMenu.button3.getVisibility());
        assertFalse("Continue without a save", game.titleMenu.button2.enabled);
        assertTrue(ShadowLog.getLogsForTag("AdController").size() > 0);

        // A fresh overlay is built only to test the splash art choice: on this upright display the
        // picked drawable is taller than it is wide.
        DismissibleOverlay splash = new DismissibleOverlay(game, game.handler);
        splash.setSplashBackground(game.getWindowManager().getDefaultDisplay());
        Drawable art = splash.getBackground();
        assertTrue("the upright splash on an upright screen", art.getIntrinsicHeight() > art.getIntrinsicWidth());
    }

    @Test
    @Config(qualifiers = "w640dp-h1066dp-mdpi")
    public void titleMenuShowsOnAScreenAsWideAsItsArt() {
        assertEquals(View.VISIBLE, game.titleMenu.getVisibility());
        // Rendering the screen at 640x1066 must complete; no pixels are checked.
        device.screen();
    }

    @Test
    public void startAndContinue() {
        // Continue is tapped before any save exists and must not start drawing. Start then hides
        // the title, loads N050 within 500 ms and writes a saved game.
        device.tap(game.titleMenu.button2);
        assertFalse("Continue does nothing without a save", game.drawingEnabled);
        device.tap(game.titleMenu.button1);
        assertTrue(game.drawingEnabled);
        assertEquals(View.INVISIBLE, game.titleMenu.getVisibility());
        device.waitMs(500);
        assertEquals("N050", game.currentPage);
        assertTrue(SampleProject.hasSavedGame(game));
    }

    @Test
    public void howToPlayPagesAndClose() {
        device.tap(game.titleMenu.button3);
        HowToPlayPageView view = game.popupView;
        assertNotNull(view);
        assertTrue(game.dialogShown);
        // Child 3 of the popup is the button row, with the previous button at index 0 and the next
        // button at index 4.
        android.c.d prev = (android.c.d) ((android.widget.LinearLayout) view.getChildAt(3)).getChildAt(0);
        android.c.d next = (android.c.d) ((android.widget.LinearLayout) view.getChildAt(3)).getChildAt(4);
        device.tap(next);
        device.tap(next);
        assertEquals(2, view.currentPage);
        device.tap(prev);
        assertEquals(1, view.currentPage);
        // Child 2 closes the popup: it clears popupView, removes the view from rootLayout and
        // resets dialogShown.
        device.tap(view.getChildAt(2));
        assertNull(game.popupView);
        assertEquals(-1, game.rootLayout.indexOfChild(view));
        assertFalse(game.dialogShown);
    }

    @Test
    public void optionsPanelOnBack() {
        device.tap(game.titleMenu.button1);
        device.waitMs(500);
        // Back during play brings up the options panel in mainView and marks a dialog as shown.
        device.key("back");
        assertEquals(View.VISIBLE, game.mainView.getVisibility());
        assertTrue(game.dialogShown);

        ((RadioButton) game.optionView.findViewById(R.id.rb_off)).setChecked(true);
        assertFalse(SampleProject.isAutoSave(game));
        ((RadioButton) game.optionView.findViewById(R.id.push_off)).setChecked(true);
        assertFalse(SampleProject.isPushEnabled(game));

        SeekBar bar = game.optionView.findViewById(R.id.skbar_soundbar);
        AudioManager am = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        // getMax() + 1 presses of DPAD_LEFT reach 0 whatever the starting position, and the music
        // stream volume and the label both follow the bar.
        for (int i = 0; i <= bar.getMax(); i++) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(game.getString(R.string.sound_volume) + " 0",
                ((TextView) game.optionView.findViewById(R.id.txt_soundbar)).getText().toString());

        click(R.id.txt_htp);
        assertNotNull("How to play over the panel", game.popupView);
        // Closing How to play opened from the panel goes back to the panel, which stays up.
        device.tap(game.popupView.getChildAt(2));
        assertTrue("the panel is still up", game.dialogShown);

        click(R.id.txt_exit);
        assertEquals(View.INVISIBLE, game.mainView.getVisibility());
        assertFalse(game.dialogShown);
        // Leaving the panel with the volume at 0 mutes the sounds.
        assertTrue("sounds off at volume 0", SoundSettings.isMuted());

        device.key("back");
        // The second back reopens the panel, and back-to-main stops drawing. Continue is enabled
        // because starting play saved the game.
        click(R.id.txt_backtomain);
        assertFalse(game.drawingEnabled);
        assertEquals(View.VISIBLE, game.titleMenu.button1.getVisibility());
        assertTrue(game.titleMenu.button2.enabled);
    }

    @Test
    public void resourceIdsMatchR() throws Exception {
        // Each public constant in ResourceIds must hold the same id as the R.raw field of the same
        // name.
        for (Field field : ResourceIds.class.getFields()) {
            assertEquals(field.getName(), R.raw.class.getField(field.getName()).getInt(null), field.getInt(null));
        }
    }
}
