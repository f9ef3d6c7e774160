/*
 * Checks that MyRenderer's geometry agrees with MyTouchCube's hit test, and that its frustum
 * follows the zoom angle. frame records every GL10 call as a name and its raw arguments through a
 * Proxy. The first test replays glLoadMatrixf and glRotatef with android.opengl.Matrix to rebuild
 * the modelview matrix, since no real GL runs. It then projects the texel that a centre tap
 * reports.
 */
package nagoya.com.panorama3;

import static org.junit.Assert.*;

import android.opengl.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** MyRenderer draws the room so that what a tap reports is what the player sees under the finger. */
@RunWith(RobolectricTestRunner.class)
public class RendererTest {

    /**
     * Unlike Play.frame, this keeps the arguments as objects, so the matrix array and the vertex
     * FloatBuffer can be read back.
     */
    private static List<Object[]> frame(MyRenderer renderer) {
        List<Object[]> calls = new ArrayList<>();
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    calls.add(new Object[] { method.getName(), args });
                    return null;
                });
        // The same order a GLSurfaceView uses: created, sized to a 720x1280 portrait surface, then
        // one frame.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 720, 1280);
        renderer.onDrawFrame(gl);
        return calls;
    }

    @Test
    public void theTexelATapAtTheCentreReportsIsDrawnAtTheCentre() {
        MyRenderer renderer = new MyRenderer();
        // Yaw and pitch pairs chosen to land on every face, including steep looks up and down.
        float[][] views = { { 20, 10 }, { 100, -30 }, { -95, 20 }, { 170, 5 }, { 30, -70 }, { -60, 75 } };
        for (float[] view : views) {
            renderer.setRotation(view[0], view[1]);
            float[] m = new float[16];
            FloatBuffer vertices = null;
            for (Object[] call : frame(renderer)) {
                Object[] args = (Object[]) call[1];
                switch ((String) call[0]) {
                case "glLoadMatrixf":
                    System.arraycopy((float[]) args[0], 0, m, 0, 16);
                    break;
                case "glRotatef":
                    // rotateM post-multiplies, as glRotatef does, so m tracks the modelview matrix
                    // in the same order the renderer built it.
                    Matrix.rotateM(m, 0, (Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3]);
                    break;
                case "glVertexPointer":
                    // glVertexPointer(size, type, stride, pointer): the last call's buffer holds
                    // the cube's vertices.
                    vertices = (FloatBuffer) args[3];
                    break;
                }
            }
            MyTouchCube cube = new MyTouchCube();
            cube.setWidthHeight(720, 1280);
            cube.setTouchPoint(360, 640);
            // hit[0] is the face index and hit[1], hit[2] are coordinates in -0.5..0.5 on that
            // face; 90 is the view angle.
            float[] hit = cube.returnActiveFace(view[0], view[1], 90);
            // Maps MyTouchCube's face index to the renderer's vertex block; face 0, for example,
            // is slot 1.
            int slot = new int[] { 1, 3, 2, 0, 4, 5 }[(int) hit[0]];
            float s = hit[1] + 0.5f, t = hit[2] + 0.5f;
            // Bilinear weights over the face's four corners. With s = t = 0.5 each weight is 0.25,
            // which gives the face's centre.
            float[] weights = { (1 - s) * (1 - t), (1 - s) * t, s * (1 - t), s * t };   // TL, BL, TR, BR
            float[] point = { 0, 0, 0, 1 };
            for (int corner = 0; corner < 4; corner++) {
                for (int axis = 0; axis < 3; axis++) {
                    // Each face takes 12 floats: four corners of three coordinates, in the order
                    // TL, BL, TR, BR.
                    point[axis] += weights[corner] * vertices.get(slot * 12 + corner * 3 + axis);
                }
            }
            float[] eye = new float[4];
            Matrix.multiplyMV(eye, 0, m, 0, point, 0);
            String at = view[0] + "," + view[1];
            // In eye space the texel must lie on the view axis (x = y = 0) and in front of the
            // camera (z < 0).
            assertEquals(at, 0, eye[0], 1e-4);
            assertEquals(at, 0, eye[1], 1e-4);
            assertTrue(at, eye[2] < 0);
        }
    }

    @Test
    public void theVerticalFieldOfViewIsTheZoomAngle() {
        MyRenderer renderer = new MyRenderer();
        renderer.setAngle(60);
        for (Object[] call : frame(renderer)) {
            if (call[0].equals("glFrustumf")) {
                Object[] args = (Object[]) call[1];
                // glFrustumf's arguments are (left, right, bottom, top, near, far). top/near =
                // tan(30°) gives a vertical field of view of 60°.
                assertEquals(Math.tan(Math.toRadians(30)), (Float) args[3] / (Float) args[4], 1e-5);
                // right/top equals the 720/1280 aspect, so the horizontal extent follows the
                // surface's width.
                assertEquals(720f / 1280f, (Float) args[1] / (Float) args[3], 1e-5);
            }
        }
    }
}
