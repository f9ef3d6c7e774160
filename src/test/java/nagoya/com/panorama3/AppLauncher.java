package nagoya.com.panorama3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on this host as its user would (mvn test -Dtest=AppLauncher): the title screen,
 * New game, the intro tapped through, the room. Screenshots go to target/screens/. Robolectric
 * draws no OpenGL, so the room's cube stays black behind the views drawn over it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().windowFocusChanged(true).get();
        Play.idle(100);
        System.out.println("title: " + Play.screenshot(top.getWindow().getDecorView(), "1-title"));

        Play.tap(top.findViewById(R.id.newGame));
        Play.idle(300);
        Intent intent = shadowOf(top).getNextStartedActivityForResult().intent;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Play.awaitFaces(main);
        Play.idle(1100);
        System.out.println("intro: " + Play.screenshot(main.getWindow().getDecorView(), "2-intro"));

        FrameLayout frame = main.findViewById(R.id.frame);
        for (int i = 0; i < 7; i++) {
            Play.tap(frame.getChildAt(2));
            Play.idle(1100);
        }
        System.out.println("room: " + Play.screenshot(main.getWindow().getDecorView(), "3-room"));
    }
}
