/*
 * Plays the omake target game. Each test first writes the ISOMAKE preference, then opens
 * MainActivity from the title's omake button and presses the bottom strip of the item view to
 * start. shoot reads a round's target from Targets.returnPoint, turns the view onto it with
 * Play.aim, and taps BlackView to fire, so where a shot lands depends on aim and the tap point
 * agreeing. The 60-second countdown and the map animation run on the main looper, so Play.idle
 * sets the seconds that pass.
 */
package nagoya.com.panorama3;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The omake target game: five targets, shot with the laser within 60 seconds. */
@RunWith(RobolectricTestRunner.class)
public class OmakeTest {

    private static MainActivity omake() throws Exception {
        // The flag is committed before Play.title builds TopActivity, so it is already stored when
        // the omake button is chosen. commit writes synchronously.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("SAVEDATA", 0).edit()
                .putBoolean("ISOMAKE", true).commit();
        // choose returns null when no activity was started; open would then fail.
        MainActivity main = Play.open(Play.choose(Play.title(), R.id.omake));
        Play.idle(400);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Aims the laser dx units right of this round's target and fires. */
    private static void shoot(MainActivity main, int round, int dx) {
        // Rounds are numbered from 1, as the tests' loops show.
        Targets.CustomPoint p = main.targets.returnPoint(round);
        // Puts the target dx face units to the right of the point at 37% of the screen's height;
        // the tap at 71% of BlackView's height fires the laser.
        Play.aim(main, p.face, p.x + dx, p.y, 0.37f);
        Play.tap(Play.view(main, 2), 0.5f, 0.71f);
    }

    private static void start(MainActivity main) {
        // The start control is the strip at 95% of the item view's height. 400 ms of looper time
        // lets the game begin.
        Play.tap(Play.view(main, 4), 0.5f, 0.95f);
        Play.idle(400);
    }

    @Test
    public void theStartButtonMarksTheFirstTargetOnItsFaceAndOnTheMap() throws Exception {
        MainActivity main = omake();
        // Before the start, the item view is in OMAKEMODE and the item bar is hidden.
        assertEquals(F.OMAKEMODE, Play.field(Play.view(main, 4), "nowItem"));
        assertEquals(View.GONE, Play.view(main, 5).getVisibility());
        // Clones the array so that awaitFace can tell when ImageEditor has put a different bitmap
        // object into the target's slot.
        Bitmap[] before = main.renderer.bitmaps.clone();
        start(main);
        Targets.CustomPoint p = main.targets.returnPoint(1);
        // Maps the target's face number to the renderer's bitmap slot.
        int slot = ImageEditor.changeFaceNum(p.face);
        Bitmap face = Play.awaitFace(main, slot, before[slot]);
        int mark = BitmapFactory.decodeResource(main.getResources(), R.drawable.point2).getPixel(0, 0);
        // Face units of 0..1000 scale to the 1024x2048 bitmap, so x*1.024 and y*2.048. For
        // example, the point (500,500) becomes pixel (512,1024).
        assertEquals(mark | 0xFF000000, face.getPixel((int) (p.x * 1.024), (int) (p.y * 2.048)) | 0xFF000000);
        assertEquals(BlackView.LASER, ((BlackView) Play.view(main, 2)).drawMode);
        assertEquals(View.GONE, Play.view(main, 4).getVisibility());
        assertTrue(((RectF) Play.field(Play.view(main, 6), "targetRect")).width() > 0);
        assertEquals("1/5", text(main, R.id.timer_count));
        Play.idle(1000);
        assertEquals("58", text(main, R.id.timer_seconds));
    }

    @Test
    public void shotsWithinFiftyUnitsHitAndTheFifthHitEndsTheGame() throws Exception {
        MainActivity main = omake();
        start(main);
        // A 70-unit miss leaves the count at 1/5. The 40-unit shots that follow hit, round 1
        // included.
        shoot(main, 1, 70);
        assertEquals("1/5", text(main, R.id.timer_count));
        for (int round = 1; round <= 5; round++) {
            shoot(main, round, 40);
        }
        assertEquals("5/5", text(main, R.id.timer_count));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog spells the result with spaces ("5 / 5"), unlike the "5/5" counter.
        assertEquals("5 / 5", ((TextView) dialog.findViewById(R.id.omake_result)).getText().toString());
        Play.tap(dialog.findViewById(R.id.omake_ok));
        Play.idle(300);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theTimeRunningOutEndsTheGameWithTheHitsSoFar() throws Exception {
        MainActivity main = omake();
        start(main);
        shoot(main, 1, 0);
        // 59 s after the start there is still no dialog. The next second ends the game, with the
        // milliseconds reading .00 and the one hit shown.
        Play.idle(59000);
        assertNull(ShadowDialog.getLatestDialog());
        Play.idle(1000);
        assertEquals(".00", text(main, R.id.timer_milli));
        assertEquals("1 / 5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.omake_result)).getText()
                .toString());
    }

    @Test
    public void infoPausesTheCountdownAndTheMapUntilItsWindowCloses() throws Exception {
        MainActivity main = omake();
        start(main);
        Play.idle(5000);
        // Info (child 9) is tapped after five seconds of play; the seconds read right after it
        // must stay put through ten more seconds.
        Play.tap(Play.view(main, 9));
        String paused = text(main, R.id.timer_seconds);
        Play.idle(10000);
        assertEquals(paused, text(main, R.id.timer_seconds));
        // Reads the private running flag of the activity's mapAnimator by reflection.
        assertFalse((Boolean) Play.field(Play.field(main, "mapAnimator"), "running"));
        Play.tap(Play.view(main, 4), 0.5f, 0.95f);
        Play.idle(1000);
        // Once the back strip closes the window, one second of looper time lowers the count by
        // exactly one.
        assertEquals(Integer.parseInt(paused) - 1, Integer.parseInt(text(main, R.id.timer_seconds)));
        assertTrue((Boolean) Play.field(Play.field(main, "mapAnimator"), "running"));
    }
}
