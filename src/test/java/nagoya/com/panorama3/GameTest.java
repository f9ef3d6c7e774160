/*
 * Drives MainActivity through Play's helpers the way a player reaches it from TopActivity's
 * buttons, then checks the views, renderer textures, sounds, camera, saved state and info window
 * that result. Each test builds a fresh title and main activity. Play.open waits for ImageEditor's
 * threads to give every renderer face a bitmap before anything is asserted, and newGame also taps
 * through the intro so the room is reachable. Timed steps such as the intro's buttons or finishing
 * happen only when Play.idle advances Robolectric's main looper.
 */
package nagoya.com.panorama3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import java.util.List;

/** MainActivity as TopActivity opens it: the screen, the intro, looking round, Home, Continue, Info. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void theScreenIsBuiltWithTheFacesHandedToTheRenderer() throws Exception {
        // Play.open has waited until no renderer bitmap is null, so the face loop below never
        // meets a missing texture.
        MainActivity main = Play.open(Play.choose(Play.title(), R.id.newGame));
        // The expected class of each child of R.id.frame, by index. Every Play.view index in these
        // tests relies on this order, so inserting or reordering a child breaks them all.
        Class<?>[] order = { android.opengl.GLSurfaceView.class, MyView.class, BlackView.class, TextNormal.class,
                ItemView.class, ItemBar.class };
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], Play.view(main, i).getClass());
        }
        for (Bitmap face : main.renderer.bitmaps) {
            assertEquals(1024, face.getWidth());
            assertEquals(2048, face.getHeight());
        }
        // each F.SOUND_* slot plays the sound named after it
        ShadowSoundPool sounds = shadowOf((SoundPool) Play.field(main, "soundPool"));
        // Reflects over every public field of F. A new SOUND_ constant needs a raw resource named
        // as its lowercase form (SOUND_X needs R.raw.sound_x); otherwise getField throws and the
        // test fails.
        for (Field f : F.class.getFields()) {
            if (f.getName().startsWith("SOUND_")) {
                main.playSound(f.getInt(null));
                int raw = R.raw.class.getField(f.getName().toLowerCase()).getInt(null);
                assertTrue(f.getName(), sounds.wasResourcePlayed(raw));
            }
        }
        // the cushion (tex 4, TRUE at start) is drawn onto the sofa's slot at ImageEditor's offset
        int cushion = android.graphics.BitmapFactory.decodeResource(main.getResources(), R.drawable.plus_sofa_cushion)
                .getPixel(0, 0);
        // OR-ing 0xFF000000 into both sides compares only the colour channels. The drawable's
        // pixel (0,0) should land at (150,1600) of the 1024x2048 sofa bitmap in slot 1.
        assertEquals(cushion | 0xFF000000, main.renderer.bitmaps[1].getPixel(150, 1600) | 0xFF000000);
    }

    @Test
    public void theIntroRunsThroughItsSevenTextsIntoTheRoom() throws Exception {
        MainActivity main = Play.open(Play.choose(Play.title(), R.id.newGame));
        BlackView black = (BlackView) Play.view(main, 2);
        assertEquals(BlackView.NEW_GAME, black.drawMode);
        assertEquals(View.INVISIBLE, Play.view(main, 5).getVisibility());
        Play.tap(black);                         // the next button is not ready before 1 s
        Play.idle(1000);
        // Seven taps, each followed by 1000 ms of looper time, one per intro text. After the last
        // tap BlackView stops taking clicks and the item bar (child 5) is shown.
        for (int i = 0; i < 7; i++) {
            assertTrue(black.isClickable());
            Play.tap(black);
            Play.idle(1000);
        }
        assertFalse(black.isClickable());
        assertEquals(View.VISIBLE, Play.view(main, 5).getVisibility());
        Play.tap(Play.view(main, 5), 0.1f, 0.5f);   // the first cell of the bar
        assertEquals("CELL", main.getSelectedItem());
    }

    @Test
    public void aDragTurnsTheViewAndAPinchZooms() throws Exception {
        MainActivity main = Play.newGame();
        // Drags leftward from 70% to 30% of MyView's width, and slightly down, which should yaw
        // the camera to the right.
        Play.drag(Play.view(main, 1), 0.7f, 0.5f, 0.3f, 0.6f);
        String rotation = null, frustum = null;
        for (String call : Play.frame(main.renderer, 720, 1280)) {
            // The yaw is the glRotatef call about the z axis, so its printed arguments end in
            // "0.0, 0.0, 1.0]".
            if (call.startsWith("glRotatef") && call.endsWith("0.0, 0.0, 1.0]")) rotation = call;
            if (call.startsWith("glFrustumf")) frustum = call;
        }
        // substring(10) skips the ten characters of "glRotatef[". For example, "glRotatef[-35.0,
        // 0.0, 0.0, 1.0]" gives a yaw of 35. The sign is flipped because the renderer rotates by
        // the negated angle, as the Continue test also shows.
        float yaw = -Float.parseFloat(rotation.substring(10, rotation.indexOf(',')));
        assertTrue("turned right by dragging left: " + yaw, yaw > 10);
        // Two fingers start 100 px apart and end 500 px apart; the glFrustumf call must then
        // differ from the one recorded before the pinch.
        Play.pinch(Play.view(main, 1), 100, 500);
        for (String call : Play.frame(main.renderer, 720, 1280)) {
            if (call.startsWith("glFrustumf")) {
                assertNotEquals("the field of view narrowed", frustum, call);
            }
        }
    }

    @Test
    public void homeSavesAndContinueOpensTheGameAsItWasLeft() throws Exception {
        MainActivity main = Play.newGame();
        Play.drag(Play.view(main, 1), 0.7f, 0.5f, 0.3f, 0.6f);
        main.click(0, 0, 0, 200, 780);            // the cushion: CABLE
        List<String> items = main.items;
        // Child 8 of the frame is Home. The 300 ms of looper time lets it save and finish.
        Play.tap(Play.view(main, 8));   // Home
        Play.idle(300);
        assertTrue(main.isFinishing());
        SharedPreferences pref = main.getSharedPreferences("SAVEDATA", 0);
        assertTrue(pref.getBoolean("ISCONTINUE", false));

        TopActivity top = Play.title();
        assertEquals(View.VISIBLE, top.findViewById(R.id.loadGame).getVisibility());
        Intent intent = Play.choose(top, R.id.loadGame);
        // TopActivity marks a continued game with the LOADFLG extra instead of starting a new one.
        assertTrue(intent.getBooleanExtra(TopActivity.LOADFLG, false));
        MainActivity back = Play.open(intent);
        assertEquals(items, back.items);
        assertEquals(F.BOTH, back.textureFlg[F.SOFA_CUSHION]);
        assertEquals(1, back.actionFlg[F.A_SOFA_CUSHION]);
        assertFalse(((BlackView) Play.view(back, 2)).isClickable());
        float yaw = pref.getFloat("CUBEX", 0);
        // With a delta of 1, the saved yaw must differ from 0 by more than one degree, which
        // proves the drag was saved.
        assertNotEquals(0, yaw, 1);
        // This is an exact string match. The restored renderer must rotate by the negated saved
        // CUBEX, printed as Arrays.deepToString prints the Float.
        assertTrue(Play.frame(back.renderer, 720, 1280).contains("glRotatef[" + -yaw + ", 0.0, 0.0, 1.0]"));
    }

    @Test
    public void infoOpensTheHowToUseWindowAndItsBackStripClosesIt() throws Exception {
        MainActivity main = Play.newGame();
        View itemView = Play.view(main, 4);
        // Child 9 is Info; it shows the item view (child 4) as the how-to-use window.
        Play.tap(Play.view(main, 9));   // Info
        assertEquals(View.VISIBLE, itemView.getVisibility());
        Play.tap(itemView, 0.5f, 0.95f);
        // Tapping the back strip at 95% of the height, then 400 ms of looper time, lets the window
        // close before GONE is checked.
        Play.idle(400);
        assertEquals(View.GONE, itemView.getVisibility());
        assertFalse(main.isFinishing());
    }
}
