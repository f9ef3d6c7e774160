/*
 * Drives the title screen under Robolectric and checks which buttons show and which intent each
 * one starts, depending on flags stored in the "SAVEDATA" preferences. Each test writes its flags
 * with save before building the screen through Play.title, because every assertion depends on that
 * stored state. Where a save exists, new game starts nothing until the confirm dialog is answered.
 * The last test checks that the omake notice adds no dialog the second time the screen is built.
 */
package nagoya.com.panorama3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** TopActivity: the three buttons, the confirm dialog and the one-time omake notice. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {

    /**
     * Puts true under each given key in "SAVEDATA" (mode 0); Robolectric gives each test fresh
     * preferences, so any key not listed reads as its default.
     */
    private static void save(String... keys) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("SAVEDATA", 0).edit();
        for (String key : keys) {
            editor.putBoolean(key, true);
        }
        // commit writes synchronously, so the flags are stored before the following Play.title
        // builds the screen.
        editor.commit();
    }

    @Test
    public void newGameWithoutASaveOpensANewGame() throws Exception {
        TopActivity top = Play.title();
        assertEquals(View.GONE, top.findViewById(R.id.loadGame).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.omake).getVisibility());
        Intent intent = Play.choose(top, R.id.newGame);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The default passed is true, so assertFalse fails if the extra is missing and passes only
        // if it was put as false.
        assertFalse(intent.getBooleanExtra(TopActivity.LOADFLG, true));
        assertFalse(intent.getBooleanExtra(TopActivity.OMAKEFLG, true));
        // The banner height is handed on as an int extra; the -1 default would fail the equality,
        // and the next line rules out a zero height.
        assertEquals(top.bannerHeight, intent.getIntExtra("BANNERHEIGHT", -1));
        assertTrue(top.bannerHeight > 0);
    }

    @Test
    public void withASaveNewGameAsksFirstCancelStaysAndOkStarts() throws Exception {
        save("ISCONTINUE");
        TopActivity top = Play.title();
        // A null from choose means no activity was started: with a save, the dialog has to be
        // answered first.
        assertNull(Play.choose(top, R.id.newGame));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Play.tap(dialog.findViewById(R.id.dialog_cancel2));
        // Waits 300 ms of looper time so the dialog's dismissal has run before isShowing is
        // checked.
        Play.idle(300);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(top).getNextStartedActivityForResult());

        assertNull(Play.choose(top, R.id.newGame));
        Play.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok2));
        Play.idle(300);
        Intent intent = shadowOf(top).getNextStartedActivityForResult().intent;
        assertFalse(intent.getBooleanExtra(TopActivity.LOADFLG, true));
    }

    @Test
    public void continueAndOmakeOpenTheirGames() throws Exception {
        save("ISCONTINUE", "ISOMAKE");
        Intent load = Play.choose(Play.title(), R.id.loadGame);
        assertTrue(load.getBooleanExtra(TopActivity.LOADFLG, false));
        assertFalse(load.getBooleanExtra(TopActivity.OMAKEFLG, true));
        Intent omake = Play.choose(Play.title(), R.id.omake);
        assertFalse(omake.getBooleanExtra(TopActivity.LOADFLG, true));
        assertTrue(omake.getBooleanExtra(TopActivity.OMAKEFLG, false));
    }

    @Test
    public void theOmakeNoticeShowsOnlyOnce() throws Exception {
        save("ISOMAKE", "OMAKEFIASTSET");
        Play.title();
        Play.idle(800);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        Play.tap(notice.findViewById(R.id.dialog_ok3));
        assertFalse(notice.isShowing());

        // Counts the dialogs shown so far; building the screen again from the same preferences
        // must add none.
        int shown = ShadowDialog.getShownDialogs().size();
        Play.title();
        Play.idle(800);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
