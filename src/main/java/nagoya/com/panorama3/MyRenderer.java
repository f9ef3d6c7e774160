package nagoya.com.panorama3;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the room as six textured squares around the camera (OpenGL ES 1.x). Room axes follow
 * MyTouchCube: x ahead at yaw 0 (sofa), y to the right (window), z down. Yaw is rotx and pitch is
 * roty, both in degrees, positive pitch looking down. The slots are those of
 * ImageEditor.changeFaceNum: 0 desk, 1 sofa, 2 door, 3 window, 4 top, 5 floor.
 */
public class MyRenderer implements GLSurfaceView.Renderer {

	/**
	 * Corners of each slot's square in room coordinates, in the order top-left, bottom-left,
	 * top-right, bottom-right of its texture. A face point (pointX, pointY) that MyView.click
	 * reports lies at the texture coordinate (pointX / 1000, pointY / 1000).
	 */
	private static final float[] VERTICES = {
			// 0 desk (BACK, x = -0.5)
			-0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, 0.5f,
			// 1 sofa (FRONT, x = 0.5)
			0.5f, -0.5f, -0.5f, 0.5f, -0.5f, 0.5f, 0.5f, 0.5f, -0.5f, 0.5f, 0.5f, 0.5f,
			// 2 door (LEFT, y = -0.5)
			-0.5f, -0.5f, -0.5f, -0.5f, -0.5f, 0.5f, 0.5f, -0.5f, -0.5f, 0.5f, -0.5f, 0.5f,
			// 3 window (RIGHT, y = 0.5)
			0.5f, 0.5f, -0.5f, 0.5f, 0.5f, 0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f,
			// 4 top (z = -0.5)
			0.5f, 0.5f, -0.5f, -0.5f, 0.5f, -0.5f, 0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f,
			// 5 floor (z = 0.5)
			-0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, -0.5f, 0.5f };

	private static final float[] TEXCOORDS = { 0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f };

	/**
	 * Room axes to OpenGL eye axes at yaw and pitch 0: x ahead goes to -z, y right to x, z down
	 * to -y. Column-major.
	 */
	private static final float[] ROOM_TO_EYE = { 0f, 0f, -1f, 0f, 1f, 0f, 0f, 0f, 0f, -1f,
			0f, 0f, 0f, 0f, 0f, 1f };

	private FloatBuffer vertexBuffer, texBuffer;
	private int[] textures = new int[6];

	/**
	 * The latest bitmap of each slot, uploaded on the GL thread when its dirty flag is set.
	 */
	final Bitmap[] bitmaps = new Bitmap[6];
	private final boolean[] dirty = new boolean[6];

	private volatile float rotx = 0f, roty = 0f, angle = 90f;
	private float aspect = 1f;

	public MyRenderer() {
		vertexBuffer = makeBuffer(VERTICES);
		float[] tex = new float[48];
		for (int i = 0; i < 6; i++) {
			System.arraycopy(TEXCOORDS, 0, tex, i * 8, 8);
		}
		texBuffer = makeBuffer(tex);
	}

	private FloatBuffer makeBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	// どのスレッドからでも呼べる。転送はonDrawFrameで行う
	public void setBitmap(int slot, Bitmap bmp) {
		synchronized (bitmaps) {
			bitmaps[slot] = bmp;
			dirty[slot] = true;
		}
	}

	public void setRotation(float x, float y) {
		rotx = x;
		roty = y;
	}

	public void setAngle(float a) {
		angle = a;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0f, 0f, 0f, 1f);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glGenTextures(6, textures, 0);
		for (int i = 0; i < 6; i++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		}
		// A new surface has lost the old textures, so every slot is uploaded again.
		synchronized (bitmaps) {
			for (int i = 0; i < 6; i++) {
				dirty[i] = bitmaps[i] != null;
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		aspect = height == 0 ? 1f : (float) width / height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (bitmaps) {
			for (int i = 0; i < 6; i++) {
				if (dirty[i] && !bitmaps[i].isRecycled()) {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmaps[i], 0);
				}
				dirty[i] = false;
			}
		}
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// 縦の画角はangle
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, angle, aspect, 0.05f, 10f);

		// 視線 = Rz(rotx)・Ry(-roty)・x なので、その逆を部屋にかける
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadMatrixf(ROOM_TO_EYE, 0);
		gl.glRotatef(roty, 0f, 1f, 0f);
		gl.glRotatef(-rotx, 0f, 0f, 1f);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		for (int i = 0; i < 6; i++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, i * 4, 4);
		}
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
