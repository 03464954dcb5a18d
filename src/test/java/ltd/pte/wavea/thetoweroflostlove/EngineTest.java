/*
 * Plays the game through Device taps, swipes and double taps on a 480x800 screen, and checks the
 * page, the dialog text and the registers. The helpers build on each other: newGame starts from
 * the title, readText dismisses one text, and takeKey chains them to reach the storeroom holding
 * the key. The second half skips the game thread. load() reads the script directly, and the tests
 * call the engine's own methods (jumpToLabel, analyzeLine, updateLoopRegister) to pin down the
 * rules the played tests rely on.
 */
package ltd.pte.wavea.thetoweroflostlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;

/** The script engine and the scenario, played through the running game. */
public class EngineTest extends GameCase {
    /**
     * Clicks the first title button, then waits 600 ms so the first page is loaded and its text
     * has started typing; every played test assumes it is on N050 after this.
     */
    private void newGame() {
        game.titleMenu.button1.performClick();
        device.waitMs(600);
    }

    /** Shows the whole text, then clears it. */
    private void readText() {
        // The first tap at (240, 700) finishes the typing (typedLength reaches the text length, as
        // the first test checks). The second tap clears the text, and the 300 ms wait lets the
        // script run on to its next line.
        device.tap(240, 700);
        device.tap(240, 700);
        device.waitMs(300);
    }

    private String dialog() {
        // Null while no text is shown, which several tests assert.
        return game.currentDialog.getText();
    }

    /** From a new game to the storeroom with the key picked up. */
    private void takeKey() {
        // The two readText calls get through the hall's two texts, and the right-to-left swipe
        // goes to N060. The tap at (230, 450) is what leaves I1 at "1", and the last readText
        // dismisses the text that tap brings up.
        newGame();
        readText();
        readText();
        device.swipe(400, 400, 100, 400);
        device.waitMs(400);
        device.tap(230, 450);
        device.waitMs(300);
        readText();
    }

    @Test
    public void firstPageTypesItsTextAndATapAdvances() {
        newGame();
        assertEquals("N050", game.currentPage);
        assertEquals("You wake in a quiet hall.\nA locked door stands to the east.", dialog());
        assertTrue("typed out", game.typedLength > 0);
        // A tap while typing only completes the text; it takes the second tap to move on to the
        // next text.
        device.tap(240, 700);
        assertEquals(dialog().length(), game.typedLength);
        device.tap(240, 700);
        device.waitMs(300);
        assertTrue(dialog().startsWith("Swipe left"));
        // At y 700, below the item band, a double tap counts as two taps, so the text is finished
        // and then cleared, leaving no dialog.
        device.doubleTap(240, 700);
        assertNull("a double tap below the item band is two taps", dialog());
    }

    @Test
    public void swipeGoesToTheOtherRoomOnlyOnceTheTextIsRead() {
        newGame();
        // Swipes are ignored while a text is on screen, so the page stays N050 until both texts
        // are read.
        device.swipe(400, 400, 100, 400);
        assertEquals("no swipe while a text is shown", "N050", game.currentPage);
        readText();
        readText();
        // A swipe from x 400 to x 100 goes to N060, and the reverse swipe goes back. After the 400
        // ms wait the move has finished, so busy is false.
        device.swipe(400, 400, 100, 400);
        device.waitMs(400);
        assertEquals("N060", game.currentPage);
        assertFalse(game.busy);
        device.swipe(100, 400, 400, 400);
        device.waitMs(400);
        assertEquals("N050", game.currentPage);
    }

    @Test
    public void tapAreaJumpsToItsLabel() {
        newGame();
        readText();
        readText();
        // (100, 500) lies in no tap area and shows nothing, while (390, 330) lies in one whose
        // label leads to the locked-door text.
        device.tap(100, 500);
        assertNull("outside every area", dialog());
        device.tap(390, 330);
        device.waitMs(300);
        assertEquals("The door is locked.", dialog());
    }

    @Test
    public void doubleTapOnAHeldItemSelectsItAndLandsOnG149() throws Exception {
        takeKey();
        assertEquals("N060", game.currentPage);
        assertEquals("1", game.registers.get("I1"));
        // A double tap at (90, 30) hits the item-band cell holding the key. It sets R3 to 2 and R4
        // to 1 and jumps to g149 on the current page, and after 300 ms the cell shows a red
        // outline at its top edge (y 0).
        device.doubleTap(90, 30);
        device.waitMs(300);
        assertEquals("2", game.registers.get("R3"));
        assertEquals("1", game.registers.get("R4"));
        assertEquals("the storeroom's g149", "There is nothing to open here.", dialog());
        device.waitMs(300);
        assertEquals("the selected cell outlined", Color.RED, device.screen().getPixel(90, 0));
        readText();
        // (30, 30) is an empty cell, so the double tap leaves R3 as the key's double tap set it.
        device.doubleTap(30, 30);
        assertEquals("an empty cell", "2", game.registers.get("R3"));
    }

    @Test
    public void textFieldTakesTheRightAnswerOnly() {
        takeKey();
        // Back in the hall, the key's double tap sets I1 to "10". Once that text is read the
        // script moves to N070, which puts an EditText into the layer with id 222.
        device.swipe(100, 400, 400, 400);
        device.waitMs(400);
        device.doubleTap(90, 30);
        device.waitMs(300);
        assertEquals("10", game.registers.get("I1"));
        readText();
        device.waitMs(500);
        assertEquals("N070", game.currentPage);
        FrameLayout layer = game.findViewById(222);
        EditText field = (EditText) layer.getChildAt(0);
        assertEquals(View.VISIBLE, field.getVisibility());
        // Text set before focus is wiped when the field gains focus, so the answer checked below
        // comes only from device.type.
        field.setText("violin");
        field.requestFocus();
        assertEquals("cleared on focus", "", field.getText().toString());
        device.type("violin");
        readText();
        assertEquals("That is not it.", dialog());
        readText();
        // " piano ", spaces and all, is accepted where "violin" was not, and the accepted answer
        // also removes the field from the layer.
        device.type(" piano ");
        readText();
        assertEquals("The stairs glow. You climb up.", dialog());
        assertEquals("the field is gone", 0, layer.getChildCount());
        readText();
        device.waitMs(300);
        assertEquals("N080", game.currentPage);
        readText();
        device.waitMs(300);
        // Reading N080's text ends the game: drawing stops and the title menu returns.
        assertFalse("the ending returns to the title", game.drawingEnabled);
        assertEquals(View.VISIBLE, game.titleMenu.getVisibility());
    }

    @Test
    public void continueLandsOnTheSavedPageWithItsRegisters() {
        takeKey();
        // Back opens the options panel, and its back-to-main entry returns to the title. Continue
        // is enabled because takeKey's progress was saved, and it restores both the page and I1.
        device.key("back");
        game.optionView.findViewById(R.id.txt_backtomain).performClick();
        device.waitMs(100);
        assertTrue(game.titleMenu.button2.enabled);
        game.titleMenu.button2.performClick();
        device.waitMs(600);
        assertEquals("N060", game.currentPage);
        assertEquals("1", game.registers.get("I1"));
    }

    @Test
    public void noSaveWhileAutosaveIsOff() {
        // With auto-save set to 2, starting a new game writes no saved game.
        SampleProject.setAutoSave(game, 2);
        newGame();
        assertFalse(SampleProject.hasSavedGame(game));
    }

    // The rules the engine rests on, on a script loaded without the game thread

    private void load(String startPage) {
        // The start page must be set before loadScript, because it decides which page goes first
        // in sceneRows.
        game.startPage = startPage;
        game.loadScript();
        // Sorting a clone keeps sceneRows in its start-page-first order while sortedSceneRows
        // holds the same rows in ascending order.
        game.sortedSceneRows = game.sceneRows.clone();
        java.util.Arrays.sort(game.sortedSceneRows);
    }

    private String line(int row) {
        // Each scriptLineTable row holds the two values readScriptLine needs to return that row's
        // raw text.
        return game.readScriptLine(game.scriptLineTable[row][0], game.scriptLineTable[row][1]);
    }

    @Test
    public void startPageComesFirstAndPagesFollowInFileOrder() {
        // With N070 as the start page it comes first, and N050 and N060 follow in file order.
        // getMapWait gives 1 for a page row and also for the script's last row.
        load("N070");
        assertEquals("page N070", line(game.sceneRows[0]));
        assertEquals("page N050", line(game.sceneRows[1]));
        assertEquals("page N060", line(game.sceneRows[2]));
        assertEquals(1, game.getMapWait(game.sceneRows[1]));
        assertEquals("the last row ends the script", 1, game.getMapWait(game.scriptLineTable.length - 1));
    }

    @Test
    public void labelsAreFoundInTheirOwnPage() {
        load("N050");
        int hall = game.sceneRows[0];
        int store = game.sceneRows[1];
        // jumpToLabel searches only the page containing the given row. Starting from store + 2 it
        // finds the storeroom's g149; starting from hall + 2 it finds the hall's g149, which lies
        // before the storeroom page.
        game.jumpToLabel("g149", store + 2);
        assertTrue(game.scriptRow > store);
        assertEquals("label g149", line(game.scriptRow));
        game.jumpToLabel("g149", hall + 2);
        assertTrue(game.scriptRow > hall && game.scriptRow < store);
        // The row is reset first, because a label that is missing from the page leaves scriptRow
        // where it was, and that is what the assert checks.
        game.scriptRow = hall + 2;
        game.jumpToLabel("take", hall + 2);
        assertEquals("no such label in the hall", hall + 2, game.scriptRow);
    }

    @Test
    public void ifTakesAMissingRegisterAsZero() {
        load("N050");
        int row = game.sceneRows[0] + 1;
        game.scriptRow = row;
        // I7 was never set, so it compares as 0: "if I7,0,hall" jumps to label hall, while "if
        // I7,1,hall" leaves the row unchanged.
        game.analyzeLine("if I7,0,hall");
        assertEquals("label hall", line(game.scriptRow));
        game.scriptRow = row;
        game.analyzeLine("if I7,1,hall");
        assertEquals(row, game.scriptRow);
    }

    @Test
    public void textAndRectArgumentsKeepTheirFields() {
        load("N050");
        game.scriptRow = game.sceneRows[0] + 1;
        // Caption text is taken from the sixth field on, so its own comma survives. A rect is
        // stored as its whole argument string, and an area is keyed by its first field with its
        // label at index 4.
        game.analyzeLine("caption 10,20,1,2,3,Hello, world");
        assertEquals("Hello, world", game.labelList.get(0).getText());
        game.analyzeLine("rect 0,600,480,200,255,20,30,70");
        assertEquals("0,600,480,200,255,20,30,70", game.greyRectList.get(0));
        game.analyzeLine("area 3,180,100,400,100,take");
        assertNotNull(game.areaMap.get("3"));
        assertEquals("take", game.areaMap.get("3")[4]);
    }

    @Test
    public void aFrameReusedWithoutSpritesStillDrawsTheLayers() {
        load("N050");
        game.scriptRow = game.sceneRows[0] + 1;
        // "back key,60,0,101" draws the key into the item band. Drawing twice more into the same
        // Bitmap after a text, with no new sprite, must still leave the key visible at (90, 30).
        game.analyzeLine("back key,60,0,101");
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        game.gameView.onDraw(new Canvas(frame));
        game.analyzeLine("text Hello");
        game.gameView.onDraw(new Canvas(frame));
        game.gameView.onDraw(new Canvas(frame));
        assertFalse(game.textBlockShown);
        assertNotEquals("the key in the item band", Color.BLACK, frame.getPixel(90, 30));
    }

    @Test
    public void loopRegisterRunsDownThenMovesTheItemOn() {
        // Each updateLoopRegister(1, 1) call lowers R23 by one. Starting from "2": the first call
        // gives "1" with I1 still unset, and the second gives "0" and only then sets I1 to "2".
        game.setVariable("R23", "2");
        game.updateLoopRegister(1, 1);
        assertEquals("1", game.registers.get("R23"));
        assertNull(game.registers.get("I1"));
        game.updateLoopRegister(1, 1);
        assertEquals("0", game.registers.get("R23"));
        assertEquals("2", game.registers.get("I1"));
    }
}
