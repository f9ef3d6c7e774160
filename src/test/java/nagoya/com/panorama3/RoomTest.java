/*
 * Walks the room's hot spots and the item window's puzzles through MainActivity's own entry
 * points. click takes a face number and a point in 0..1000 units as its last three arguments;
 * longClickItem opens the item window (child 4); addItem and setNowItemSelect skip steps covered
 * elsewhere. Play taps the window at fractions of its size, and Play.select works the item bar
 * (child 5). Assertions read the items list, the textureFlg and actionFlg arrays, and the drawable
 * that a shown text bitmap was decoded from, using Robolectric's record of the source resource.
 */
package nagoya.com.panorama3;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The room's hot spots and the item window's flows, as the player meets them. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    /**
     * Pixel (0,0) of the drawable with alpha forced opaque, for comparison with faces that
     * ImageEditor has drawn.
     */
    private static int pixel(MainActivity main, int res) {
        return BitmapFactory.decodeResource(main.getResources(), res).getPixel(0, 0) | 0xFF000000;
    }

    /**
     * Reads a named bitmap field of TextNormal (child 3) and returns its source drawable id, or 0
     * when it is null.
     */
    private static int shownText(MainActivity main, String slot) {
        return Play.resourceOf(Play.field(Play.view(main, 3), slot));
    }

    @Test
    public void tapsOnEveryFaceReachWhatLiesThereAndTheTextureFollows() throws Exception {
        MainActivity main = Play.newGame();
        Bitmap sofa = main.renderer.bitmaps[1];
        // tapRoom turns the view with Play.aim and taps the centre, so these go through the real
        // touch path rather than click.
        Play.tapRoom(main, 0, 200, 780);          // cushion
        Play.tapRoom(main, 2, 810, 615);          // remote
        Play.tapRoom(main, 3, 190, 645);          // screwdriver
        Play.tapRoom(main, 5, 435, 762);          // spoon
        // Items are appended in pickup order after the starting CELL; the remote arrives as
        // REMOCON_OFF.
        assertEquals(Arrays.asList("CELL", "CABLE", "REMOCON_OFF", "DRIVER", "SPOON"), main.items);
        assertEquals(R.drawable.text_spoon, shownText(main, "textBmpDown"));
        Play.select(main, "CABLE");
        // With CABLE selected, the outlet takes it, sets WINDOW_CONCENT to CABLE and removes it
        // from the bar.
        Play.tapRoom(main, 1, 770, 885);          // outlet
        assertEquals(F.CABLE, main.textureFlg[F.WINDOW_CONCENT]);
        assertFalse(main.items.contains("CABLE"));
        // Waits for ImageEditor to replace slot 1. The point where the cushion was now shows
        // plus_sofa_cushion2.
        sofa = Play.awaitFace(main, 1, sofa);
        assertEquals(pixel(main, R.drawable.plus_sofa_cushion2), sofa.getPixel(150, 1600) | 0xFF000000);
    }

    @Test
    public void spotsChangeWithTheirStateAndSayWhenNothingHappens() throws Exception {
        MainActivity main = Play.newGame();
        main.click(0, 0, 0, 500, 500);            // picture: straight on the second tap, then tilted again
        assertEquals(F.TWO, main.textureFlg[F.PICTURE]);
        assertEquals(1, main.actionFlg[F.A_PICTURE]);
        assertEquals(R.drawable.text_qr, shownText(main, "textBmpMiddle"));
        main.click(0, 0, 0, 500, 500);
        // Two more taps bring the picture back to TRUE.
        main.click(0, 0, 0, 500, 500);
        assertEquals(F.TRUE, main.textureFlg[F.PICTURE]);

        main.click(0, 0, 0, 200, 780);            // cushion, then the bare sofa
        main.click(0, 0, 0, 200, 780);
        assertEquals(R.drawable.text_sofa, shownText(main, "textBmpDown"));
        main.click(0, 0, 0, 950, 950);            // the plant root holds nothing before it is watered
        assertEquals(R.drawable.text_kanyoushokubutu, shownText(main, "textBmpDown"));
        main.click(0, 0, 0, 500, 250);            // something behind the aircon
        assertEquals(R.drawable.text_aircon_something, shownText(main, "textBmpDown"));
        main.click(-10, -10, 0, 0, 0);            // the remote's button moves it
        main.click(0, 0, 0, 500, 250);
        main.click(0, 0, 0, 500, 250);
        assertEquals(F.TRUE, main.textureFlg[F.AIRCON]);
        // CABLE came from the cushion clicks above, and SOUGANKYOU from the moved aircon.
        assertEquals(Arrays.asList("CELL", "CABLE", "SOUGANKYOU"), main.items);
        assertEquals(R.drawable.text_aircon_move, shownText(main, "textBmpDown"));
        // An empty spot leaves the last text as it was.
        main.click(0, 0, 3, 300, 600);            // nothing there
        assertEquals(R.drawable.text_aircon_move, shownText(main, "textBmpDown"));
    }

    @Test
    public void thePhoneIsLowUntilTheOutletChargesIt() throws Exception {
        MainActivity main = Play.newGame();
        main.longClickItem("CELL");
        // The tap at 40% of the window's height reaches the phone, which reports a low battery.
        Play.tap(Play.view(main, 4), 0.5f, 0.4f);
        assertEquals(1, main.actionFlg[F.A_CELL_CLICKED]);
        assertEquals(R.drawable.text_butteri_low, Play.resourceOf(Play.field(Play.view(main, 4), "textBmp")));
        // itemCanceld closes the window before the outlet is clicked.
        main.itemCanceld();
        main.click(0, 0, 1, 770, 885);
        assertEquals(R.drawable.text_consent, shownText(main, "textBmpDown"));
        main.click(0, 0, 0, 200, 780);            // the cable, selected on pickup
        main.click(0, 0, 1, 770, 885);
        Play.select(main, "CELL");
        main.click(0, 0, 1, 770, 885);
        // The cable and then CELL have gone into the outlet, which leaves the bar empty.
        assertEquals(F.BOTH, main.textureFlg[F.WINDOW_CONCENT]);
        assertEquals(Arrays.asList(), main.items);
        // The next outlet click returns the charged CELL, sets A_CELLCHARGED and opens the window
        // with the finished text.
        main.click(0, 0, 1, 770, 885);
        assertEquals(Arrays.asList("CELL"), main.items);
        assertEquals(1, main.actionFlg[F.A_CELLCHARGED]);
        assertEquals(View.VISIBLE, Play.view(main, 4).getVisibility());
        assertEquals(R.drawable.text_butteri_finish, Play.resourceOf(Play.field(Play.view(main, 4), "textBmp")));
    }

    @Test
    public void theDrawerAndTheTrayOpenInTurn() throws Exception {
        MainActivity main = Play.newGame();
        main.click(0, 0, 3, 200, 900);            // locked
        assertEquals(R.drawable.text_aircon_drawerkey, shownText(main, "textBmpDown"));
        // Gives and selects KEY directly instead of finding it.
        main.addItem(F.KEY);
        main.setNowItemSelect(F.KEY);
        main.click(0, 0, 3, 200, 900);
        main.click(0, 0, 3, 200, 900);
        main.click(0, 0, 3, 200, 900);
        // After three clicks the key is used up and LASER has come out of the drawer.
        assertEquals(Arrays.asList("CELL", "LASER"), main.items);
        assertEquals(F.BOTH, main.textureFlg[F.DRAWER]);
        assertEquals(R.drawable.text_no_drawewrs, shownText(main, "textBmpDown"));

        main.click(0, 0, 3, 800, 880);            // open, close, open, the disc in, close: the PC starts
        main.click(0, 0, 3, 800, 880);
        // After open and close, the tray reads FALSE.
        assertEquals(F.FALSE, main.textureFlg[F.DISCTRAY]);
        main.click(0, 0, 3, 800, 880);
        main.addItem(F.DISC);
        main.setNowItemSelect(F.DISC);
        main.click(0, 0, 3, 800, 880);
        main.click(0, 0, 3, 500, 580);            // the screen still has no disc
        assertEquals(R.drawable.text_nodisc, shownText(main, "textBmpDown"));
        main.click(0, 0, 3, 800, 880);
        // Closing the tray on the disc sets A_DISCSET, starts the PC and uses the disc up.
        assertEquals(1, main.actionFlg[F.A_DISCSET]);
        assertEquals(F.BOTH, main.textureFlg[F.T_PC]);
        assertFalse(main.items.contains(F.DISC));
        main.click(0, 0, 3, 500, 580);
        assertEquals(R.drawable.text_pcangou, shownText(main, "textBmpDown"));
    }

    @Test
    public void theBottleOpensAndFillsTheOpenedAtomiser() throws Exception {
        MainActivity main = Play.newGame();
        View window = Play.view(main, 4);
        main.click(0, 0, 2, 180, 870);            // the bin: the window opens on the bottle
        // The centre of the window is the bottle, which becomes the selected item.
        Play.tap(window, 0.5f, 0.5f);
        assertEquals("BOTTLE", main.getSelectedItem());
        Play.tap(window, 0.51f, 0.13f);           // its cap
        assertEquals("BOTTLE_OPEN", main.getSelectedItem());
        main.click(0, 0, 5, 536, 767);            // the pot: the atomiser
        // The first tap opens the atomiser.
        Play.tap(window, 0.5f, 0.3f);
        Play.tap(window, 0.5f, 0.3f);             // nothing to fill it with yet
        assertEquals(Arrays.asList("CELL", "BOTTLE_OPEN", "ATOMISER_OPEN"), main.items);
        Play.select(main, "BOTTLE_OPEN");
        Play.tap(window, 0.5f, 0.3f);
        // With the open bottle selected, the atomiser fills and the bottle is used up.
        assertEquals(Arrays.asList("CELL", "ATOMISER_FULL"), main.items);
        Play.tap(window, 0.5f, 0.95f);            // the back strip
        Play.idle(400);
        assertEquals(View.GONE, window.getVisibility());
    }

    @Test
    public void theLaserTakesTheBatteryAndTheBulbOpensWithTheSpoon() throws Exception {
        MainActivity main = Play.newGame();
        View window = Play.view(main, 4);
        for (String item : new String[] { "LASER", "BATTERY", "LEDBULB", "SPOON" }) {
            main.addItem(item);
        }
        main.longClickItem("LASER");
        // The first tap opens the laser.
        Play.tap(window, 0.4f, 0.4f);
        Play.tap(window, 0.4f, 0.4f);             // no battery selected
        assertEquals("LASER_OPEN", main.items.get(1));
        Play.select(main, "BATTERY");
        // With BATTERY selected, the laser fills and the battery leaves the bar.
        Play.tap(window, 0.4f, 0.4f);
        assertEquals(Arrays.asList("CELL", "LASER_FULL", "LEDBULB", "SPOON"), main.items);
        Play.idle(1000);                          // the battery goes in

        main.longClickItem("LEDBULB");
        Play.tap(window, 0.6f, 0.3f);             // something inside: the spoon opens it
        assertEquals("LEDBULB", main.items.get(2));
        Play.select(main, "SPOON");
        // The spoon opens the bulb, and after a second of looper time the next tap yields KEY,
        // which takes the places of LEDBULB and SPOON.
        Play.tap(window, 0.6f, 0.3f);
        Play.idle(1000);
        Play.tap(window, 0.6f, 0.3f);
        assertEquals(Arrays.asList("CELL", "LASER_FULL", "KEY"), main.items);
    }

    @Test
    public void theRemoteTheCaseAndTheMemo() throws Exception {
        MainActivity main = Play.newGame();
        View window = Play.view(main, 4);
        // Picks up the remote on face 2 before opening it in the window.
        main.click(0, 0, 2, 810, 615);
        main.longClickItem(F.REMOCON_OFF);
        // Its button sets A_AIRCONMOVE and turns the item into REMOCON_ON.
        Play.tap(window, 0.53f, 0.39f);
        assertEquals(1, main.actionFlg[F.A_AIRCONMOVE]);
        assertEquals(F.REMOCON_ON, main.items.get(1));

        main.click(0, 0, 3, 920, 650);            // the metal case: screws hold it until the driver is used
        main.longClickItem(F.CASE1);
        Play.tap(window, 0.5f, 0.45f);
        assertEquals(F.CASE1, main.items.get(2));
        // Picks up the screwdriver from its spot on face 3, then selects it while the case stays
        // in the window.
        main.click(0, 0, 3, 190, 645);
        Play.select(main, F.DRIVER);
        for (int i = 0; i < 3; i++) {
            Play.tap(window, 0.5f, 0.45f);
        }
        // Runs work posted to the looper before checking that DISC has replaced the case.
        Play.idle(0);
        assertEquals(Arrays.asList("CELL", "REMOCON_ON", "DISC"), main.items);

        main.click(0, 0, 0, 650, 930);            // the memo
        main.longClickItem(F.PAPER);
        Play.tap(window, 0.5f, 0.45f);
        assertEquals(F.PAPER_OPEN, main.items.get(3));
        // Picking up the memo clears its texture from the sofa.
        assertEquals(F.NONE, main.textureFlg[F.SOFAMEMO]);
    }

    @Test
    public void theSafeOpensOnlyOnItsCodeOnceItsFourCluesAreFound() throws Exception {
        MainActivity main = Play.newGame();
        View window = Play.view(main, 4);
        main.click(0, 0, 3, 280, 700);
        main.longClickItem(F.KINKO);
        // This tap turns KINKO into KINKO_UP, showing the dial.
        Play.tap(window, 0.4f, 0.55f);
        assertEquals(F.KINKO_UP, main.items.get(1));
        Play.dial(window);
        Play.tap(window, 0.75f, 0.5f);            // the lever: the right code, but no clues yet
        assertEquals(F.KINKO_UP, main.items.get(1));
        assertEquals(R.drawable.item_text_safe_error, Play.resourceOf(Play.field(window, "textBmp")));
        // Sets the four clue flags directly, as the item window would.
        for (int flag : new int[] { F.A_MEMOGETFLG, F.A_QR_CODE, F.A_SOUGANKYOU, F.A_TARGET }) {
            main.changeActionFlgByItemView(flag);
        }
        Play.tap(window, 0.75f, 0.5f);
        assertEquals(F.KINKO_OPEN, main.items.get(1));
        // With the safe open, tapping its centre gives NOB, which replaces the safe and is
        // selected.
        Play.tap(window, 0.5f, 0.5f);
        Play.idle(0);
        assertEquals(Arrays.asList("CELL", "NOB"), main.items);
        assertEquals("NOB", main.getSelectedItem());
    }

    @Test
    public void theBarBringsTheSelectedCellBackAndAPressThatDragsOpensNothing() throws Exception {
        MainActivity main = Play.newGame();
        // Ten items, more than the five cells the bar shows at once, so it can slide.
        for (String item : new String[] { "SPOON", "KEY", "DISC", "PAPER", "DRIVER", "BATTERY", "LASER", "CABLE", "NOB" }) {
            main.addItem(item);
        }
        Play.select(main, "CELL");
        View bar = Play.view(main, 5);
        int h = bar.getHeight();
        int[] loc = new int[2];
        bar.getLocationInWindow(loc);
        float y = loc[1] + h / 2f;
        // CELL stays selected while the bar is slid to its right end, then an item comes in
        Play.touch(bar.getRootView(), MotionEvent.ACTION_DOWN, loc[0] + 4.5f * h, y);
        // An 8h drag to the left would pass the end; the position is held at -(10 - 5) * h = -5h.
        Play.touch(bar.getRootView(), MotionEvent.ACTION_MOVE, loc[0] - 3.5f * h, y);
        Play.touch(bar.getRootView(), MotionEvent.ACTION_MOVE, loc[0] - 3.5f * h, y);
        Play.touch(bar.getRootView(), MotionEvent.ACTION_UP, loc[0] - 3.5f * h, y);
        assertEquals(-5f * h, (Float) Play.field(bar, "position"), 0.01f);
        // A new item brings the selected CELL back into view, resetting the position to 0.
        main.addItem("KINKO");
        assertEquals(0f, (Float) Play.field(bar, "position"), 0.01f);
        // a press on CELL dragged two cells away and held: the press event is kept as it came
        long t = SystemClock.uptimeMillis();
        bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, loc[0] + h / 2f, y, 0));
        bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, loc[0] + 2.5f * h, y, 0));
        // About 800 ms of real time, longer than the 700 ms that Play.look holds to open the
        // window, yet the dragged press must open nothing.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(100);
            Play.idle(0);
        }
        assertNotEquals(View.VISIBLE, Play.view(main, 4).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theItemWindowDrawsItsTextWholeAcrossItsStrip() throws Exception {
        MainActivity main = Play.newGame();
        View window = Play.view(main, 4);
        main.longClickItem("CELL");
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        int strip = (int) (window.getHeight() * 0.9) - 2;   // the text strip ends where the back strip begins
        // Three pixels inside the right edge, just above the back strip, the window must still
        // show the text's colour.
        assertEquals(pixel(main, R.drawable.text_smapho), shot.getPixel(window.getWidth() - 3, strip));
    }
}
