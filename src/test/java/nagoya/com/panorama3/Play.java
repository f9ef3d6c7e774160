package nagoya.com.panorama3;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.content.Intent;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** Plays the app as its user does: touches dispatched to the window at screen points, and time. */
final class Play {

    static TopActivity title() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().windowFocusChanged(true).get();
        idle(100);
        return top;
    }

    /** Taps a title button and returns the intent that TopActivity starts MainActivity with. */
    static Intent choose(TopActivity top, int id) {
        tap(top.findViewById(id));
        idle(300);
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    static MainActivity open(Intent intent) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        awaitFaces(main);
        draw(main.getWindow().getDecorView());
        return main;
    }

    /** A new game from the title, its intro tapped through. */
    static MainActivity newGame() throws InterruptedException {
        MainActivity main = open(choose(title(), R.id.newGame));
        for (int i = 0; i < 7; i++) {
            idle(1000);
            tap(view(main, 2));
        }
        idle(600);
        draw(main.getWindow().getDecorView());
        return main;
    }

    /** The views of R.id.frame: 1 MyView, 2 BlackView, 3 TextNormal, 4 ItemView, 5 ItemBar. */
    static View view(MainActivity main, int index) {
        return ((FrameLayout) main.findViewById(R.id.frame)).getChildAt(index);
    }

    /**
     * Turns the view so that the screen point at height fy (a fraction, 0.5 the centre) lies on
     * the point (px, py) of a face (0..1000 units). The side faces lie 0, 90, -90 and 180 degrees
     * round from the sofa; the view's angle is 90 degrees, and a point above the centre looks up.
     */
    static void aim(MainActivity main, int face, int px, int py, float fy) {
        double u = px / 1000.0 - 0.5, v = py / 1000.0 - 0.5, yaw, pitch;
        if (face == 5) {
            yaw = Math.atan2(-u, v);
            pitch = Math.atan(0.5 / Math.hypot(u, v));
        } else {
            yaw = new double[] { 0, Math.PI / 2, -Math.PI / 2, Math.PI }[face] + Math.atan(2 * u);
            pitch = Math.atan(v / Math.hypot(0.5, u));
        }
        pitch += Math.atan((0.5 - fy) * 2);
        ((MyView) view(main, 1)).setXYrotDif((float) Math.toDegrees(yaw), (float) Math.toDegrees(pitch));
    }

    /** Looks at the point of the face and taps the screen's centre. */
    static void tapRoom(MainActivity main, int face, int px, int py) {
        aim(main, face, px, py, 0.5f);
        tap(view(main, 1));
    }

    /** Runs one frame of the renderer on a GL10 that records its calls as "name[args]". */
    static List<String> frame(MyRenderer renderer, int width, int height) {
        List<String> calls = new ArrayList<>();
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.deepToString(args));
                    return null;
                });
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, width, height);
        renderer.onDrawFrame(gl);
        return calls;
    }

    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The drawable resource a bitmap was decoded from (0 for none). */
    static int resourceOf(Object bitmap) {
        return bitmap == null ? 0 : shadowOf((Bitmap) bitmap).getCreatedFromResId();
    }

    /** Taps the item's cell in the bar, first sliding the bar (without a fling) if it is out of view. */
    static void select(MainActivity main, String item) throws InterruptedException {
        hold(view(main, 5), cell(main, item), 0.5f, 0);
    }

    /** Holds a finger on the item's cell: the item window opens on it. */
    static void look(MainActivity main, String item) throws InterruptedException {
        hold(view(main, 5), cell(main, item), 0.5f, 700);
    }

    private static float cell(MainActivity main, String item) {
        View bar = view(main, 5);
        int h = bar.getHeight(), index = main.items.indexOf(item);
        float position = (Float) field(bar, "position");
        float want = Math.min(0, Math.max(-(main.items.size() - 5) * h, -(index - 2) * h));
        if ((index + 1) * h + position > bar.getWidth() || index * h + position < 0) {
            int[] loc = new int[2];
            bar.getLocationInWindow(loc);
            float x = loc[0] + bar.getWidth() / 2f, y = loc[1] + h / 2f;
            touch(bar.getRootView(), MotionEvent.ACTION_DOWN, x, y);
            touch(bar.getRootView(), MotionEvent.ACTION_MOVE, x + want - position, y);
            touch(bar.getRootView(), MotionEvent.ACTION_MOVE, x + want - position, y);
            touch(bar.getRootView(), MotionEvent.ACTION_UP, x + want - position, y);
            position = want;
        }
        return (index * h + position + h / 2f) / bar.getWidth();
    }

    /** Turns the wheels of the safe in the item window to 7 6 3. */
    static void dial(View window) {
        float[] wheels = { 0.23f, 0.38f, 0.53f };
        int[] code = { 7, 6, 3 };
        for (int w = 0; w < 3; w++) {
            for (int i = 0; i < code[w]; i++) {
                tap(window, wheels[w], 0.545f);
            }
        }
    }

    /** Waits until ImageEditor has handed the renderer a new bitmap for the slot. */
    static Bitmap awaitFace(MainActivity main, int slot, Bitmap old) throws InterruptedException {
        for (int i = 0; i < 100 && main.renderer.bitmaps[slot] == old; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        return main.renderer.bitmaps[slot];
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View root, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap at the point (fx, fy) of the view, in fractions of its size. */
    static void tap(View v, float fx, float fy) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        float x = loc[0] + fx * v.getWidth(), y = loc[1] + fy * v.getHeight();
        touch(v.getRootView(), MotionEvent.ACTION_DOWN, x, y);
        touch(v.getRootView(), MotionEvent.ACTION_UP, x, y);
        idle(0);
    }

    static void tap(View v) {
        tap(v, 0.5f, 0.5f);
    }

    /** Holds a finger on the view for ms of real time (ItemBar times its long press so). */
    static void hold(View v, float fx, float fy, long ms) throws InterruptedException {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        float x = loc[0] + fx * v.getWidth(), y = loc[1] + fy * v.getHeight();
        touch(v.getRootView(), MotionEvent.ACTION_DOWN, x, y);
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            idle(0);
        }
        touch(v.getRootView(), MotionEvent.ACTION_UP, x, y);
        idle(0);
    }

    /** Two fingers on the view moving apart (or together) from span0 to span1 pixels. */
    static void pinch(View v, float span0, float span1) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        float cx = loc[0] + v.getWidth() / 2f, cy = loc[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second };
        for (int step = 0; step <= 12; step++) {
            float span = span0 + (span1 - span0) * Math.max(0, step - 1) / 10f;
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = cx + (i == 0 ? -span : span) / 2;
                coords[i].y = cy;
            }
            int action = step < 2 ? actions[step] : step < 12 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_POINTER_UP | second;
            int count = step == 0 ? 1 : 2;
            MotionEvent e = MotionEvent.obtain(t, t + step * 16, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        touch(v.getRootView(), MotionEvent.ACTION_UP, cx - span1 / 2, cy);
        idle(0);
    }

    static void drag(View v, float fx0, float fy0, float fx1, float fy1) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        View root = v.getRootView();
        float x0 = loc[0] + fx0 * v.getWidth(), y0 = loc[1] + fy0 * v.getHeight();
        float x1 = loc[0] + fx1 * v.getWidth(), y1 = loc[1] + fy1 * v.getHeight();
        touch(root, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            touch(root, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(root, MotionEvent.ACTION_UP, x1, y1);
        idle(0);
    }

    /** Waits for ImageEditor's threads until every face of the renderer has a texture. */
    static void awaitFaces(MainActivity a) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            boolean all = true;
            synchronized (a.renderer.bitmaps) {
                for (Bitmap b : a.renderer.bitmaps) {
                    all &= b != null;
                }
            }
            if (all) {
                break;
            }
            Thread.sleep(50);
        }
        Thread.sleep(100);
        idle(0);
    }

    /**
     * Draws the window as its next frame would (views such as ItemBar measure themselves there).
     * The drawing time that animations read is set to now first, since Robolectric sets none.
     */
    static Bitmap draw(View root) {
        try {
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attachInfo = info.get(root);
            Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
            time.setAccessible(true);
            time.setLong(attachInfo, SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        return b;
    }

    static File screenshot(View root, String name) throws Exception {
        Bitmap b = draw(root);
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
