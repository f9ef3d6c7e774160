/*
 * Plays the room under Robolectric through the Play helpers and checks the tools brought up over
 * the room, the phone's passcode and QR scan, the binoculars, the door and the clear. The last
 * test runs from a new game to the clear and back to the title. Each test starts from Play.newGame
 * and drives MainActivity by taps, clicks and item choices. It then reads the actionFlg and
 * textureFlg arrays and the BlackView's mode fields, some of them by reflection through
 * Play.field. Order matters throughout: a flag set by one step, such as a charged phone or a set
 * disc, decides what a later tap does.
 */
package nagoya.com.panorama3;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The tools over the room (laser, atomiser, phone, binoculars), the door and the clear. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Looks up view slot 2 on each call and casts it to BlackView; a different view in that slot
     * throws ClassCastException.
     */
    private static BlackView black(MainActivity main) {
        return (BlackView) Play.view(main, 2);
    }

    /** Opens the item window on the item and taps it: the tool comes up over the room. */
    private static void takeUp(MainActivity main, String item) {
        main.longClickItem(item);
        Play.tap(Play.view(main, 4));
        Play.idle(400);
    }

    private static void key(MainActivity main, int index) {
        // Reads the private numRects array by reflection and turns the chosen rectangle's centre
        // into fractions of the view's size, the form Play.tap takes: a centre at x 150 in a
        // 600-wide view gives 0.25. An index past the array's end throws.
        RectF r = ((RectF[]) Play.field(black(main), "numRects"))[index];
        Play.tap(black(main), r.centerX() / black(main).getWidth(), r.centerY() / black(main).getHeight());
    }

    /** Scans with the phone's QR app and waits (real time) for the scan to end. */
    private static void scan(MainActivity main) throws InterruptedException {
        key(main, 12);
        // Polls at most 30 times, sleeping 100 ms of real time and then running the looper with
        // idle(0), so the wait is about 3 seconds at most. It stops as soon as dialogFlg turns
        // nonzero. On a timeout it returns quietly, and the caller's assertions catch the failure.
        for (int i = 0; i < 30 && (Byte) Play.field(black(main), "dialogFlg") == 0; i++) {
            Thread.sleep(100);
            Play.idle(0);
        }
    }

    private static void passcode(MainActivity main) {
        // Taps the four keys in this order; the 1100 ms idle afterwards gives the phone's screen
        // time to change before cellMode is read.
        for (int k : new int[] { 4, 10, 11, 5 }) {
            key(main, k);
        }
        Play.idle(1100);
    }

    @Test
    public void theLaserHitsTheDeskHollowOnlyWhenAimedAtIt() throws Exception {
        MainActivity main = Play.newGame();
        main.click(0, 0, 3, 258, 426, true);       // no shot without the laser's button
        assertEquals(0, main.actionFlg[F.A_TARGET]);
        main.addItem("LASER_FULL");
        takeUp(main, "LASER_FULL");
        assertEquals(BlackView.LASER, black(main).drawMode);
        // The same tap is made twice, aimed first at 120,426 and then at 258,426. Only the second
        // sets A_TARGET to 1 and the desk hollow texture.
        Play.aim(main, 3, 120, 426, 0.37f);
        Play.tap(black(main), 0.5f, 0.71f);
        assertEquals(0, main.actionFlg[F.A_TARGET]);
        Play.aim(main, 3, 258, 426, 0.37f);
        Play.tap(black(main), 0.5f, 0.71f);
        assertEquals(1, main.actionFlg[F.A_TARGET]);
        assertEquals(F.TRUE, main.textureFlg[F.DESK_KUBOMI_HIDARI]);
        Play.select(main, "CELL");                 // a tap in the bar puts the tool away
        assertFalse(black(main).isClickable());
        assertEquals(BlackView.BLACK, black(main).drawMode);
    }

    @Test
    public void theAtomiserOnThePlantRootBringsOutTheBattery() throws Exception {
        MainActivity main = Play.newGame();
        main.addItem("ATOMISER_FULL");
        takeUp(main, "ATOMISER_FULL");
        Play.aim(main, 0, 951, 945, 0.5f);
        Play.tap(black(main), 0.5f, 0.6f);         // lifted before the spray ends
        assertEquals(F.TRUE, main.textureFlg[F.TREE_TUKENE]);
        assertFalse((Boolean) Play.field(main, "viewClickable"));
        // The tool is put away through removeLaser before the room tap. asList equality also
        // checks order, so BATTERY must come last in items.
        main.removeLaser();
        Play.tapRoom(main, 0, 951, 945);
        assertEquals(Arrays.asList("CELL", "ATOMISER_FULL", "BATTERY"), main.items);
    }

    @Test
    public void thePhoneOpensOnItsCodeOnceTheDiscIsInAndScansOnlyTheStraightPicture() throws Exception {
        MainActivity main = Play.newGame();
        // Sets the charged flag directly instead of playing through the outlet steps.
        main.changeActionFlgByItemView(F.A_CELLCHARGED);
        takeUp(main, "CELL");
        assertEquals(BlackView.CELL, black(main).drawMode);
        passcode(main);                            // right code, but the PC has shown nothing yet
        assertEquals(BlackView.PASS, black(main).cellMode);
        main.changeActionFlgByItemView(F.A_DISCSET);
        key(main, 4);                              // a wrong code is cleared
        key(main, 4);
        key(main, 4);
        key(main, 4);
        Play.idle(1100);
        passcode(main);
        assertEquals(BlackView.HOME, black(main).cellMode);
        key(main, 5);
        Play.idle(1100);
        assertEquals(BlackView.QRCODE, black(main).cellMode);

        Play.aim(main, 0, 514, 495, 0.5f);         // the picture, still tilted
        scan(main);
        // With the picture tilted the scan ends with dialogFlg 1 and A_QR_CODE left at 0. After
        // the straightening click, the same scan gives 2 and sets the flag to 1.
        assertEquals((byte) 1, Play.field(black(main), "dialogFlg"));
        assertEquals(0, main.actionFlg[F.A_QR_CODE]);
        main.click(0, 0, 0, 500, 500);             // straightened
        Play.tap(black(main), 0.5f, 0.05f);        // closes the error
        scan(main);
        assertEquals((byte) 2, Play.field(black(main), "dialogFlg"));
        assertEquals(1, main.actionFlg[F.A_QR_CODE]);
    }

    @Test
    public void theBinocularsShowTheDisplayUntilATapAwayFromItsMiddle() throws Exception {
        MainActivity main = Play.newGame();
        // Adds and selects the binoculars without the item bar; the room tap at 505,397 then
        // brings them up and sets A_SOUGANKYOU.
        main.addItem(F.SOUGANKYOU);
        main.setNowItemSelect(F.SOUGANKYOU);
        Play.tapRoom(main, 3, 505, 397);
        assertEquals(BlackView.SOUGANKYOU, black(main).drawMode);
        assertEquals(1, main.actionFlg[F.A_SOUGANKYOU]);
        // A tap at the view's centre leaves it clickable; the tap at 0.25 of its height closes it.
        Play.tap(black(main));
        assertTrue(black(main).isClickable());
        Play.tap(black(main), 0.5f, 0.25f);
        assertFalse(black(main).isClickable());
    }

    @Test
    public void theKnobOpensTheDoorAndTheClearIsSavedAndAnnouncedOnce() throws Exception {
        MainActivity main = Play.newGame();
        // OMAKEFIASTSET2 is stored true before the clear; the last assertion then expects
        // OMAKEFIASTSET to read false.
        main.getSharedPreferences("SAVEDATA", 0).edit().putBoolean("OMAKEFIASTSET2", true).commit();
        main.click(0, 0, 0, 500, 500);             // the picture straightened: its QR text in the middle
        main.click(0, 0, 2, 386, 610);
        // Without the knob, the door click puts text_nonob in the text view's textBmpDown, mapped
        // back to its resource id by Play.resourceOf.
        assertEquals(R.drawable.text_nonob, Play.resourceOf(Play.field(Play.view(main, 3), "textBmpDown")));
        main.addItem(F.NOB);
        main.setNowItemSelect(F.NOB);
        // With the knob selected, the first click fits it (DOORNOB) and the next one opens the
        // door (DOOR_OPEN); GAME_CLEAR follows after 1000 ms.
        main.click(0, 0, 2, 386, 610);
        assertEquals(F.TRUE, main.textureFlg[F.DOORNOB]);
        main.click(0, 0, 2, 386, 610);
        assertEquals(F.TRUE, main.textureFlg[F.DOOR_OPEN]);
        Play.idle(1000);
        assertEquals(BlackView.GAME_CLEAR, black(main).drawMode);
        View text = Play.view(main, 3);            // only the clear's own text is left
        // Of the four text slots, only textBmpDown holds ame_clear01 and the others give 0. The
        // boxed Integers are compared by value.
        assertEquals(Arrays.asList(R.drawable.ame_clear01, 0, 0, 0), Arrays.asList(
                Play.resourceOf(Play.field(text, "textBmpDown")), Play.resourceOf(Play.field(text, "textBmpMiddle")),
                Play.resourceOf(Play.field(text, "textBmpHigh")), Play.resourceOf(Play.field(text, "textBmpHigh2"))));
        assertEquals(View.INVISIBLE, Play.view(main, 5).getVisibility());
        Play.idle(1000);
        // Finishing takes two taps, each after a wait: the first, after 1000 ms, leaves the
        // activity running, and the second, after another 1000 ms and a 300 ms idle, finishes it.
        Play.tap(black(main));
        assertFalse(main.isFinishing());
        Play.idle(1000);
        Play.tap(black(main));
        Play.idle(300);
        assertTrue(main.isFinishing());
        SharedPreferences pref = main.getSharedPreferences("SAVEDATA", 0);
        // Each default is the opposite of the expected value, so a key that was never written
        // fails the check.
        assertFalse(pref.getBoolean("ISCONTINUE", true));
        assertTrue(pref.getBoolean("ISOMAKE", false));
        assertFalse(pref.getBoolean("OMAKEFIASTSET", false));   // the notice was shown before
    }

    @Test
    public void aWholeGameIsPlayedByTapsAlone() throws Exception {
        MainActivity main = Play.newGame();
        // The item window is fetched once and reused for every close-up tap in the run.
        View window = Play.view(main, 4);
        // Each step needs what the steps before it left, such as an item in hand, a set flag or an
        // opened close-up, so reordering these lines breaks the run.
        Play.tapRoom(main, 0, 207, 782);          // the cushion hides the cable
        Play.tapRoom(main, 1, 772, 884);          // into the outlet
        Play.select(main, "CELL");
        Play.tapRoom(main, 1, 772, 884);          // the phone charges
        Play.tapRoom(main, 1, 772, 884);
        Play.tap(window, 0.5f, 0.95f);
        Play.tapRoom(main, 2, 180, 875);          // a bottle in the bin
        Play.tap(window, 0.51f, 0.13f);
        Play.tap(window, 0.5f, 0.95f);
        Play.tapRoom(main, 5, 536, 767);          // an atomiser by the pot, filled from the bottle
        Play.tap(window, 0.5f, 0.3f);
        Play.select(main, "BOTTLE_OPEN");
        Play.tap(window, 0.5f, 0.3f);
        Play.idle(1000);
        Play.tap(window);
        Play.idle(400);
        Play.aim(main, 0, 951, 945, 0.5f);        // watering the plant shows a battery
        Play.tap(black(main), 0.5f, 0.6f);
        Play.select(main, "CELL");
        Play.tapRoom(main, 0, 951, 945);
        Play.tapRoom(main, 2, 813, 616);          // the remote moves the aircon
        Play.look(main, F.REMOCON_OFF);
        Play.tap(window, 0.53f, 0.39f);
        Play.tap(window, 0.5f, 0.95f);
        Play.tapRoom(main, 0, 503, 242);          // binoculars behind it
        Play.tapRoom(main, 0, 769, 368);          // the bulb, opened with the spoon: a key
        Play.tapRoom(main, 5, 435, 762);
        Play.look(main, F.LEDBULB);
        Play.select(main, "SPOON");
        Play.tap(window, 0.6f, 0.3f);
        Play.idle(1000);
        Play.tap(window, 0.6f, 0.3f);
        Play.tap(window, 0.5f, 0.95f);
        Play.tapRoom(main, 3, 205, 886);          // the key opens the drawer: a laser
        Play.tapRoom(main, 3, 205, 886);
        Play.look(main, F.LASER);
        Play.tap(window, 0.4f, 0.4f);
        Play.select(main, "BATTERY");
        Play.tap(window, 0.4f, 0.4f);
        Play.idle(1000);
        Play.tap(window);
        Play.idle(400);
        Play.aim(main, 3, 258, 426, 0.37f);       // shot at the desk's hollow
        Play.tap(black(main), 0.5f, 0.71f);
        Play.select(main, "CELL");
        Play.tapRoom(main, 3, 192, 644);          // the driver opens the metal case: a disc
        Play.tapRoom(main, 3, 925, 650);
        Play.look(main, F.CASE1);
        Play.select(main, F.DRIVER);
        // Three taps at the same point with the driver selected, all before leaving the case's
        // close-up.
        for (int i = 0; i < 3; i++) {
            Play.tap(window, 0.5f, 0.45f);
        }
        Play.tap(window, 0.5f, 0.95f);
        Play.tapRoom(main, 3, 838, 883);          // the disc in the PC's tray
        Play.select(main, F.DISC);
        Play.tapRoom(main, 3, 838, 883);
        Play.tapRoom(main, 3, 838, 883);
        Play.tapRoom(main, 0, 659, 930);          // the memo
        Play.look(main, F.PAPER);
        Play.tap(window, 0.5f, 0.45f);
        Play.tap(window, 0.5f, 0.95f);
        Play.tapRoom(main, 0, 514, 495);          // the picture straightened
        Play.select(main, F.SOUGANKYOU);          // the display read through the binoculars
        Play.tapRoom(main, 3, 505, 397);
        Play.tap(black(main), 0.5f, 0.25f);
        Play.look(main, "CELL");                  // the phone scans the picture
        Play.tap(window);
        Play.idle(400);
        passcode(main);
        key(main, 5);
        Play.idle(1100);
        Play.aim(main, 0, 514, 495, 0.5f);
        scan(main);
        Play.select(main, "CELL");
        Play.tapRoom(main, 3, 284, 704);          // the safe
        Play.look(main, F.KINKO);
        Play.tap(window, 0.4f, 0.55f);
        Play.dial(window);
        Play.tap(window, 0.75f, 0.5f);
        Play.tap(window, 0.5f, 0.5f);
        Play.tap(window, 0.5f, 0.95f);
        Play.idle(400);
        Play.tapRoom(main, 2, 386, 610);          // the knob, and out
        Play.tapRoom(main, 2, 386, 610);
        // Waits 2100 ms, longer than the 1000 ms the knob test waited before GAME_CLEAR, before
        // the two finishing taps.
        Play.idle(2100);
        Play.tap(black(main));
        Play.idle(1000);
        Play.tap(black(main));
        Play.idle(300);
        assertTrue(main.isFinishing());
        SharedPreferences pref = main.getSharedPreferences("SAVEDATA", 0);
        assertTrue(pref.getBoolean("ISOMAKE", false));

        // No save call is made here, so the visible omake button and the notice shown after 800 ms
        // both come from what the finished game stored.
        TopActivity top = Play.title();
        assertEquals(View.VISIBLE, top.findViewById(R.id.omake).getVisibility());
        Play.idle(800);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
