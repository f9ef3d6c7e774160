/*
 * A full-screen overlay view that draws one of several modes picked by a string: plain black, a
 * laser gun, an atomiser spray, a phone-like cell screen with passcode, home and QR pages, a
 * binocular view, and new-game or game-clear screens with a next button. setDrawMode decodes the
 * bitmaps and builds the layout rectangles for the chosen mode from the view's current size, and
 * onDraw paints from those fields. onTouchEvent routes each touch by mode and calls into the
 * hosting MainActivity and into the MyView at child index 1 of the frame layout. Two Timer tasks
 * post animation steps to a main-thread Handler, one to fade and spin the spray and one to sweep a
 * scan beam. The touchable flag, cellMode, clickNum and dialogFlg are shared by touch handling,
 * timers and drawing. releaseAll and removeAllImage recycle bitmaps, so setDrawMode must run again
 * before that mode is drawn.
 */
package nagoya.com.panorama3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

public class BlackView extends View {
	/**
	 * Values for drawMode, except PASS, HOME and QRCODE, which are the sub-pages kept in cellMode
	 * while drawMode is CELL; all are compared with equals.
	 */
	public static final String BLACK = "BLACK";
	public static final String LASER = "LASER";
	public static final String ATOMISER = "ATOMISER";
	public static final String CELL = "CELL";
	public static final String PASS = "PASS";
	public static final String HOME = "HOME";
	public static final String QRCODE = "QRCODE";

	public static final String SOUGANKYOU = "SOUGANKYOU";
	public static final String NEW_GAME = "NEW_GAME";
	public static final String GAME_CLEAR = "GAME_CLEAR";
	private boolean clickable = true;
	/**
	 * The flag is copied into a field because onTouchEvent checks it first and ignores every event
	 * while it is false.
	 */
	@Override
	public void setClickable(boolean c) {
		super.setClickable(c);
		clickable = c;
	}

	/**
	 * Paints are built once here; the decode options keep resources at their pixel size (inScaled
	 * false) in 32-bit ARGB, so only the destination rectangles decide the drawn size.
	 * halfBlackPen's alpha of 175 out of 255 dims whatever lies beneath to about two thirds black.
	 */
	public BlackView(Context context) {
		super(context);
		// pen is set up where it is declared, and field initialisers run before this body, so it
		// is already non-null here.
		pen.setFilterBitmap(true);
		atomisePen = new Paint();
		atomisePen.setFilterBitmap(true);
		atomisePen.setAlpha(255);
		halfBlackPen = new Paint();
		halfBlackPen.setColor(Color.BLACK);
		halfBlackPen.setAlpha(175);
		whitePen = new Paint();
		whitePen.setAntiAlias(true);
		whitePen.setColor(Color.WHITE);
		whitePen.setAlpha(200);
		whitePath = new Paint();
		whitePath.setAntiAlias(true);
		whitePath.setColor(Color.WHITE);
		whitePath.setStyle(Style.STROKE);
		whitePath.setStrokeWidth(1);
		options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}
	/**
	 * Recycles only the cell-mode bitmaps; the laser, atomiser, binocular and next-button bitmaps
	 * stay allocated. The null checks make repeated calls harmless.
	 */
	public void releaseAll(){
		if(cellMain!=null){
			cellMain.recycle();
			cellMain = null;
		}
		if(cellWall!=null){
			cellWall.recycle();
			cellWall = null;
		}
		if(cellNumsBmp!=null){
			cellNumsBmp.recycle();
			cellNumsBmp = null;
		}
		if(cellTextBmp!=null){
			cellTextBmp.recycle();
			cellTextBmp = null;
		}
		if(cellTextBmp2!=null){
			cellTextBmp2.recycle();
			cellTextBmp2 = null;
		}
		if(cellappsBmp!=null){
			cellappsBmp.recycle();
			cellappsBmp = null;
		}
		if(cellQRBmp!=null){
			cellQRBmp.recycle();
			cellQRBmp = null;
		}
		if(cellBeamBmp!=null){
			cellBeamBmp.recycle();
			cellBeamBmp = null;
		}
		if(dialogError!=null){
			dialogError.recycle();
			dialogError = null;
		}
		if(dialogClear!=null){
			dialogClear.recycle();
			dialogClear = null;
		}
	}
	/**
	 * Set it through setDrawMode; assigning it directly skips loading the bitmaps and rectangles
	 * that onDraw uses for the mode.
	 */
	public String drawMode = BLACK;
	/**
	 * Reads getWidth and getHeight, so it must run after layout; before that every rectangle has
	 * zero size. cellMode is not reset here, so a CELL view returns to whichever page it last
	 * showed.
	 */
	public void setDrawMode(String s) {
		touchable = true;
		drawMode = s;

		srcRect = new Rect();

		float w = getWidth();
		float h = getHeight();
		if (drawMode.equals(LASER)) {
			laserGunBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.laser_gun1, options);
			// The gun is h*0.172 wide, centred, and runs from 57% of the height to the bottom. For
			// w=1080 and h=1920 it is 330.24 wide with left 374.88 and top 1094.4.
			laserGunRect = new RectF((float) ((w - (h * 0.172)) / 2.0),
					(float) (h * 0.57), (float) ((w + (h * 0.172)) / 2.0), h);
			// Same horizontal span as the gun but starting at 70% of the height, so only the lower
			// part of the gun image fires; with h=1920 its top is 1344.
			laserBtnRect = new RectF((float) ((w - (h * 0.172)) / 2.0),
					(float) (h * 0.7), (float) ((w + (h * 0.172)) / 2.0),
					h);
			// The pointer is a centred square of side h*0.1 from 32% to 42% of the height; its
			// centre at 37% is the point passed to MyView.click when the laser fires.
			pointerBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.pointer, options);
			// 縦幅の10%
			pointerRect = new RectF((float) ((w - (h * 0.1)) / 2.0),
					(float) (h * 0.32), (float) ((w + (h * 0.1)) / 2.0),
					(float) (h * 0.42));
			laserBtnBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.laser_gun2, options);
			laserbeamBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.laser_beam, options);
			// The beam spans the gun's width from the pointer's top to the bottom and is drawn
			// under the pressed gun while firing.
			laserbeamRect = new RectF(laserGunRect.left, pointerRect.top,
					laserGunRect.right, h);
		} else if (drawMode.equals(ATOMISER)) {
			// Restores full opacity so a new spray starts visible after an earlier fade left the
			// paint nearly transparent.
			atomisePen.setAlpha(255);
			paintAlpha = 1;
			atomiserBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.atomiser02, options);
			atomiserBtnBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.atomiser01, options);
			// A square of side h/2 centred horizontally on the lower half; for w=1080 and h=1920
			// it spans 60 to 1020 across and 960 to 1920 down.
			atomiserRect = new RectF((w - h / 2.0f) / 2, h / 2.0f,
					(h / 2.0f + w) / 2, h);
			// The button is the middle third of the width from 50% to 75% of the height, the upper
			// half of the atomiser image.
			atomiserBtnRect = new RectF(w / 3.0f, h / 2.0f, (float) (w
					/ 3.0f * 2.0), h / 4.0f * 3.0f);
			watorBmp = BitmapFactory.decodeResource(getContext().getResources(),
					R.drawable.wator, options);
			// A square of side w centred vertically, rotated about the view centre while spraying.
			watorRect = new RectF(0f, (h - w) / 2.0f, w, (h + w) / 2.0f);
		} else if (drawMode.equals(CELL)) {
			cellMain = BitmapFactory.decodeResource(getContext().getResources(),
					R.drawable.cell_main, options);
			// The phone frame is 0.48h wide, centred, from 10% to 90% of the height; with h=1920
			// it is 921.6 by 1536.
			cellRect = new RectF((float) ((w - (h * 0.48)) / 2.0),
					(float) (h * 0.1), (float) ((w + (h * 0.48)) / 2.0),
					(float) (h * 0.9));
			cellWall = BitmapFactory.decodeResource(getContext().getResources(),
					R.drawable.cell_wall, options);
			// The screen area inside the frame, inset 7% on each side, 6.1% at the top and 14.2%
			// at the bottom; every cell-page rectangle below is placed relative to it.
			cellGamenRect = new RectF((float) (cellRect.left
					+ cellRect.width() * 0.07), (float) (cellRect.top + cellRect
					.height() * 0.061), (float) (cellRect.right - cellRect
					.width() * 0.07),
					(float) (cellRect.bottom - cellRect.height() * 0.142));
			cellNumsBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.cell_num, options);

			// Percent rectangles inside the screen area; see returnRect for how the vertical
			// percents are scaled.
			celltextRect = returnRect(13.5f, 15, 87.5f, 24.4f, cellGamenRect);
			cellTextBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.cell_pass, options);
			cellTextBmp2 = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.cell_pass2, options);
			// Four passcode dots, each 3.7% wide, stepping 10% across at 31% down.
			passIndex[0] = returnRect(32.3f, 31, 36f, 34.7f, cellGamenRect);
			passIndex[1] = returnRect(42.3f, 31, 46f, 34.7f, cellGamenRect);
			passIndex[2] = returnRect(52.3f, 31, 56f, 34.7f, cellGamenRect);
			passIndex[3] = returnRect(62.3f, 31, 66f, 34.7f, cellGamenRect);
			cellappsBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.cell_apli, options);
			cellQRBmp = BitmapFactory.decodeResource(getContext().getResources(),
					R.drawable.cell_qr, options);
			cellBeamBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.qr_beam2, options);
			beamRect = new RectF(0, 0, 0, 0);
			dialogRect = returnRect(10, 50, 90, 101, cellGamenRect);
			dialogClear = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.dialog_clear, options);
			dialogError = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.dialog_error, options);
			// Keypad layout in percent of the screen width: 24% squares with 2.68% gaps, starting
			// 11.2% from the left and 12.7% from the top. Indices 0 to 11 fill three columns row
			// by row; index 12 is a separate square lower down that QR mode uses as its scan
			// button.
			float rectMarginRight = 11.2f;
			float rectMarginTop = 12.7f;
			float rectInterval = 2.68f;
			float rectWidth = 24f;
			for (int i = 0; i < numRects.length; i++) {
				// Index 12 spans 38% to 62% across and starts at 120.1%, which is valid because
				// vertical percents are measured against the width.
				if (i == 12) {
					numRects[12] = returnRect(38, 120.1f, 38 + rectWidth,
							120.1f + rectWidth, cellGamenRect);
				} else {
					// Column is i % 3; for i=4 it is column 1, so left = 26.68 + 11.2 = 37.88 and
					// right = 61.88.
					float left = i % 3
							* (rectWidth + rectInterval)
							+ rectMarginRight;
					// i / 3 is integer division, so Math.ceil gets a whole number and the row is
					// simply i / 3; for i=4 the row is 1, top = 12.7 + 26.68 = 39.38 and bottom =
					// 63.38.
					float top = (float) (rectMarginTop + Math
							.ceil(i / 3) * (rectWidth + rectInterval));
					float right = left + rectWidth;
					float bottom = top + rectWidth;
					numRects[i] = returnRect(left, top, right, bottom,
							cellGamenRect);
				}
			}
		} else if (drawMode.equals(SOUGANKYOU)) {
			sougankyouBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.sougankyou_nozoku, options);
			bokehaikeiBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.bluer, options);
			// The binocular image keeps 10% margins each side and is 0.8w tall, centred
			// vertically.
			sougankyouRect = new RectF(w / 10, (float) ((h - w * 0.8) / 2.0), w
					/ 10 * 9, (float) ((h + w * 0.8) / 2.0));
			haikeiRect = new RectF(0, 0, w, h);
			// A centred square of side w/3; touches outside it call removeLaser on the activity.
			mojiRect = new RectF(w / 3, (h - w / 3) / 2, w / 3 * 2, (w / 3 + h)
					/ 2);
		} else if (drawMode.equals(NEW_GAME)) {
			// Left empty here; onDraw sets it from the current size every frame.
			newGameNextRect = new RectF();
			newGameNextBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.item_window_next_off, options);
			newGameNext_on_Bmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.item_window_next_on, options);
		} else if (drawMode.equals(GAME_CLEAR)) {
			// Full width and 0.4w tall, centred vertically.
			gameClearRect = new RectF(0, (float) ((h - w * 0.4) / 2.0), w,
					(float) ((h + w * 0.4) / 2.0));
			gameClearBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.game_clear, options);
			newGameNextRect = new RectF();
			newGameNextBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.item_window_next_off, options);
			newGameNext_on_Bmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.item_window_next_on, options);
		}
		invalidate();
	}

	/**
	 * Maps percent coordinates into rect. Horizontal percents scale by the width; vertical
	 * percents scale by the height and are then divided by height/width, so they also scale by the
	 * width and a percent square stays square. For a 600x900 rect at (100,200), (32.3, 31, 36,
	 * 34.7) gives left 293.8, top 386, right 316, bottom 408.2, which is 22.2 on each side.
	 */
	private RectF returnRect(float left, float top, float right, float bottom,
			RectF rect) {
		float ditY = rect.height() / rect.width();

		RectF afterRect = new RectF(rect.left + (rect.width() * left / 100),
				rect.top + (rect.height() * top / 100) / ditY, rect.left
				+ (rect.width() * right / 100), rect.top
				+ (rect.height() * bottom / 100) / ditY);
		return afterRect;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(clickable){
			// Any touch while a QR result dialog is showing dismisses it and re-enables touch; the
			// same event then carries on through the checks below.
			if (dialogFlg == DIALOG_ERROR || dialogFlg == DIALOG_CLEAR) {
				touchable = true;
				dialogFlg = DIALOG_NONE;
				invalidate();
			}
			// While an animation or a passcode check runs, touchable is false and events are
			// consumed without action.
			if (!touchable) {
				// A finger lifted during the spray still ends the shot.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					((MainActivity) getContext()).setViewClickable(false);
				}
				return true;
			}

			// BLACK mode falls through to return false, so touches reach the views underneath.
			if (!drawMode.equals(BLACK)) {
				MainActivity activity = (MainActivity) getContext();
				if (drawMode.equals(NEW_GAME)) {
					// The next button reacts only after setNextBtnClickable(true), and there is no
					// hit test, so a touch anywhere on the view counts: press shows the pressed
					// image, release calls the activity's next step.
					if (nextBtnClickable) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							nextBtnClicked = true;
							invalidate();
							activity.setBlackViewAlpha();
							break;
						case MotionEvent.ACTION_UP:
							nextBtnClicked = false;
							invalidate();
							activity.setBlackViewAlpha();
							activity.clickNewGameNext();
							break;
						}
					}
				} else if (drawMode.equals(GAME_CLEAR)) {
					if (nextBtnClickable) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							nextBtnClicked = true;
							invalidate();
							activity.setBlackViewAlpha();
							break;
						case MotionEvent.ACTION_UP:
							nextBtnClicked = false;
							invalidate();
							activity.setBlackViewAlpha();
							activity.clickGameClear();
							break;
						}
					}
				} else if (drawMode.equals(LASER)) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A press inside the trigger makes the activity clickable and sends MyView
						// a click at the horizontal centre and 37% of the height, the pointer's
						// centre.
						if (returnTouchRect(laserBtnRect, event.getX(),
								event.getY())) {
							FrameLayout frame = (FrameLayout) activity
									.findViewById(R.id.frame);
							// Relies on the frame layout's child at index 1 being a MyView; the
							// cast fails otherwise.
							final MyView myView = (MyView) frame.getChildAt(1);
							activity.setViewClickable(true);
							myView.click(getWidth() / 2,
									(float) (getHeight() * 0.37), true);
							laseBtnOn = true;
							invalidate();
						} else {
							// Returning false on ACTION_DOWN means Android sends no further events
							// of that gesture to this view.
							return false;
						}
						break;
					case MotionEvent.ACTION_UP:
						// Release ends the shot: clickability is turned off and the beam image is
						// hidden.
						activity.setViewClickable(false);
						laseBtnOn = false;
						invalidate();
						break;
					}
				} else if (drawMode.equals(ATOMISER)) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (returnTouchRect(atomiserBtnRect, event.getX(),
								event.getY())) {
							// A running spray timer is stopped before a new one starts so two
							// timers do not both change paintAlpha and canvasRotate.
							if (mainTimer != null) {
								mainTimer.cancel();
								mainTimer = null;
							}

							FrameLayout frame = (FrameLayout) activity
									.findViewById(R.id.frame);
							final MyView myView = (MyView) frame.getChildAt(1);
							activity.setViewClickable(true);
							myView.click(getWidth() / 2, getHeight() / 2, true);
							atomiserBtnOn = true;
							paintAlpha = 1;
							// Ticks every 75 ms; alpha is multiplied by 0.9 each tick and drops
							// below 0.1 on the 22nd tick, so the spray lasts about 1.65 s with
							// touch blocked.
							mainTimer = new Timer();
							touchable = false;
							mainTimerTask = new MainTimerTask();
							mainTimer.schedule(mainTimerTask, 0, 75);
							invalidate();
						} else {
							return false;
						}
						break;
					case MotionEvent.ACTION_UP:
						activity.setViewClickable(false);
						invalidate();
						break;
					}
				} else if (drawMode.equals(CELL)) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// In PASS mode keys 0 to 2 are ignored; each other key is appended to
						// pass. Once four are entered touchable goes false, so passSize stops at 4
						// until resetPass clears it.
						if (cellMode.equals(PASS)) {
							for (int i = 0; i < numRects.length; i++) {
								if (returnTouchRect(numRects[i], event.getX(),
										event.getY())) {
									if (i > 2) {
										activity.playSound(F.SOUND_PI);
										clickNum = i;
										pass[passSize] = clickNum;
										passSize++;
										// The right passcode unlocks the home screen
										if (activity.actionFlg[F.A_DISCSET] == 1
												&& passSize == 4
												&& pass[0] == 4
												&& pass[1] == 10
												&& pass[2] == 11
												&& pass[3] == 5) {
											// On the right code both prompt bitmaps are recycled
											// and set to null, which onDraw's null checks skip;
											// after 500 ms the entry resets and the page switches
											// to HOME.
											touchable = false;
											passTextFlg = true;
											cellTextBmp.recycle();
											cellTextBmp = null;
											cellTextBmp2.recycle();
											cellTextBmp2 = null;
											invalidate();
											Handler handler = new Handler();
											handler.postDelayed(
													new Runnable() {

														@Override
														public void run() {
															passTextFlg = false;
															touchable = true;
															clickNum = 100;
															passSize = 0;
															((MainActivity) getContext())
																	.playSound(F.SOUND_KEY);
															resetPass();
															cellMode = HOME;
															invalidate();
														}
													}, 500);
										} else {
											// On a wrong fourth entry the second prompt image is
											// shown, a sound plays at 500 ms, and at 1000 ms the
											// entry clears and touch is re-enabled.
											if (passSize == 4) {
												touchable = false;
												passTextFlg = true;
												Handler handler = new Handler();
												handler.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																((MainActivity) getContext())
																		.playSound(F.SOUND_BIB);
															}
														}, 500);
												invalidate();
												handler.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																passTextFlg = false;
																touchable = true;
																invalidate();
																clickNum = 100;
																passSize = 0;
																resetPass();
															}
														}, 1000);
											}
										}
										invalidate();
									}
								}
							}
						} else if (cellMode.equals(HOME)) {
							// On the home page key 5 plays a sound and switches to QRCODE after
							// one second; other keys only play a different sound. The pressed key
							// stays shaded until ACTION_UP sets clickNum back to 100.
							for (int i = 0; i < numRects.length; i++) {
								if (returnTouchRect(numRects[i], event.getX(),
										event.getY())) {
									clickNum = i;
									invalidate();
									if (i == 5) {
										activity.playSound(F.SOUND_ITEMDIALOG);
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {

											@Override
											public void run() {
												cellMode = QRCODE;
												invalidate();
											}
										}, 1000);
									}else{
									activity.playSound(F.SOUND_BIB);
									}
								}
							}
						} else if (cellMode.equals(QRCODE)) {
							// Any press on the QR page stops the spray timer. Only index 12 starts
							// the beam sweep, on a 30 ms period with touch blocked until the sweep
							// ends.
							if (mainTimer != null) {
								mainTimer.cancel();
								mainTimer = null;
							}
							if (returnTouchRect(numRects[12], event.getX(),
									event.getY())) {
								if (mainTimer2 != null) {
									mainTimer2.cancel();
									mainTimer2 = null;
								}
								activity.playSound(F.SOUND_ITEMDIALOG);
								clickNum = 12;
								invalidate();
								mainTimer2 = new Timer();
								touchable = false;
								mainTimerTask2 = new MainTimerTask2();
								mainTimer2.schedule(mainTimerTask2, 0, 30);
							} else {
								return false;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						// 100 is the value that means no key is highlighted; onDraw only draws a
						// highlight for values below 13.
						clickNum = 100;
						invalidate();
						break;
					}
				} else if (drawMode.equals(SOUGANKYOU)) {
					if (!returnTouchRect(mojiRect, event.getX(), event.getY())) {
						activity.removeLaser();
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Strict comparisons, so a point exactly on an edge counts as outside.
	 */
	private boolean returnTouchRect(RectF rect, float x, float y) {
		if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
			return true;
		} else {
			return false;
		}
	}

	private boolean nextBtnClickable = false;
	private boolean nextBtnClicked = false;

	/**
	 * The two-argument overload below sets the same flag without a redraw; its second argument is
	 * not read.
	 */
	public void setNextBtnClickable(boolean boo) {
		nextBtnClickable = boo;
		invalidate();
	}

	public void setNextBtnClickable(boolean boo, boolean non) {
		nextBtnClickable = boo;
	}

	public String cellMode = PASS;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawMode.equals(BLACK)) {
			canvas.drawColor(Color.BLACK);
		} else if (drawMode.equals(NEW_GAME)) {
			// Clearing and then filling black leaves an opaque black background under the button.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawColor(Color.BLACK);
			// The button spans 30% to 70% of the width, is w/10 tall and sits w/20 above the
			// bottom, using integer division; for w=1080 and h=1920 that is 324 to 756 across and
			// 1758 to 1866 down.
			newGameNextRect.set(getWidth() / 10 * 3, (float) (getHeight()
					- getWidth() / 10 - getWidth() / 20),
					getWidth() / 10 * 7, (float) (getHeight() - getWidth() / 20));
			if (nextBtnClickable) {
				if (!nextBtnClicked) {
					canvas.drawBitmap(newGameNextBmp, null, newGameNextRect,
							pen);
				} else {
					canvas.drawBitmap(newGameNext_on_Bmp, null,
							newGameNextRect, pen);
				}
			}
		} else if (drawMode.equals(GAME_CLEAR)) {
			canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()),
					halfBlackPen);
			canvas.drawBitmap(gameClearBmp, null, gameClearRect, pen);

			newGameNextRect.set(getWidth() / 10 * 3, (float) (getHeight()
					- getWidth() / 10 - getWidth() / 20),
					getWidth() / 10 * 7, (float) (getHeight() - getWidth() / 20));
			if (nextBtnClickable) {
				if (!nextBtnClicked) {
					canvas.drawBitmap(newGameNextBmp, null, newGameNextRect,
							pen);
				} else {

					canvas.drawBitmap(newGameNext_on_Bmp, null,
							newGameNextRect, pen);
				}
			}

		} else if (drawMode.equals(LASER)) {
			if (!laseBtnOn) {
				canvas.drawBitmap(laserGunBmp, null, laserGunRect, pen);
			} else {
				canvas.drawBitmap(laserbeamBmp, null, laserbeamRect, pen);
				canvas.drawBitmap(laserBtnBmp, null, laserGunRect, pen);
			}
			canvas.drawBitmap(pointerBmp, null, pointerRect, pen);
		} else if (drawMode.equals(ATOMISER)) {
			if (!atomiserBtnOn) {
				canvas.drawBitmap(atomiserBmp, null, atomiserRect, pen);
			} else {
				// save, rotate and restore confine the rotation to the spray image; the atomiser
				// drawn after it stays upright.
				canvas.save();
				canvas.rotate(canvasRotate, getWidth() / 2, getHeight() / 2);
				canvas.drawBitmap(watorBmp, null, watorRect, atomisePen);
				canvas.restore();
				canvas.drawBitmap(atomiserBtnBmp, null, atomiserRect, pen);
			}
		} else if (drawMode.equals(CELL)) {
			// Four bands dim everything outside the screen area; the phone frame is drawn last at
			// the end of this branch so it covers their edges.
			canvas.drawRect(0, 0, getWidth(), cellGamenRect.top, halfBlackPen);
			canvas.drawRect(0, cellGamenRect.top, cellGamenRect.left,
					cellGamenRect.bottom, halfBlackPen);
			canvas.drawRect(cellGamenRect.right, cellGamenRect.top,
					getWidth(), cellGamenRect.bottom, halfBlackPen);
			canvas.drawRect(0, cellGamenRect.bottom, getWidth(), getHeight(),
					halfBlackPen);

			if (cellMode.equals(PASS)) {
				canvas.drawBitmap(cellWall, null, cellGamenRect, pen);
				canvas.drawBitmap(cellNumsBmp, null, cellGamenRect, pen);
				// Dots up to passSize are filled; with passSize 2, dots 0 and 1 are solid and 2
				// and 3 are outlines.
				for (int i = 0; i < 4; i++) {
					if (i < passSize) {
						whitePath.setStyle(Style.FILL_AND_STROKE);
					} else {
						whitePath.setStyle(Style.STROKE);
					}
					canvas.drawCircle(
							(passIndex[i].left + passIndex[i].right) / 2.0f,
							(passIndex[i].top + passIndex[i].bottom) / 2.0f,
							passIndex[i].width() / 2.0f, whitePath);
					// Resets the shared paint to outline so later users of whitePath are not left
					// in fill mode.
					whitePath.setStyle(Style.STROKE);
				}
				if (clickNum < 13) {
					canvas.drawCircle(
							(numRects[clickNum].left + numRects[clickNum].right) / 2.0f,
							(numRects[clickNum].top + numRects[clickNum].bottom) / 2.0f,
							numRects[clickNum].width() / 2.0f * 0.85f,
							whitePen);
				}
				if (!passTextFlg) {
					if (cellTextBmp != null) {
						canvas.drawBitmap(cellTextBmp, null, celltextRect,
								pen);
					}
				} else {
					if (cellTextBmp2 != null) {
						canvas.drawBitmap(cellTextBmp2, null, celltextRect,
								pen);
					}
				}
			} else if (cellMode.equals(HOME)) {
				canvas.drawBitmap(cellWall, null, cellGamenRect, pen);
				canvas.drawBitmap(cellappsBmp, null, cellGamenRect, pen);
				if (clickNum < 13) {
					canvas.drawCircle(
							(numRects[clickNum].left + numRects[clickNum].right) / 2.0f,
							(numRects[clickNum].top + numRects[clickNum].bottom) / 2.0f,
							numRects[clickNum].width() / 2.0f * 0.85f,
							halfBlackPen);
				}
			} else if (cellMode.equals(QRCODE)) {
				canvas.drawBitmap(cellQRBmp, null, cellGamenRect, pen);
				// beamRect is zero-sized when no sweep is running, so this draws nothing then.
				canvas.drawBitmap(cellBeamBmp, null, beamRect, pen);
				if (dialogFlg == DIALOG_CLEAR) {
					canvas.drawRect(cellGamenRect, halfBlackPen);
					canvas.drawBitmap(dialogClear, null, dialogRect, pen);
				} else if (dialogFlg == DIALOG_ERROR) {
					canvas.drawRect(cellGamenRect, halfBlackPen);
					canvas.drawBitmap(dialogError, null, dialogRect, pen);
				}

				if (clickNum == 12) {
					canvas.drawCircle(
							(numRects[clickNum].left + numRects[clickNum].right) / 2.0f,
							(numRects[clickNum].top + numRects[clickNum].bottom) / 2.0f,
							numRects[clickNum].width() / 2.0f * 0.85f,
							halfBlackPen);
				}
			}
			canvas.drawBitmap(cellMain, null, cellRect, pen);
		} else if (drawMode.equals(SOUGANKYOU)) {
			if (bokehaikeiBmp != null) {
				canvas.drawBitmap(bokehaikeiBmp, null, haikeiRect, pen);
			}
			if (sougankyouBmp != null) {
				canvas.drawBitmap(sougankyouBmp, null, sougankyouRect, pen);
			}
		}
	}

	/**
	 * Sends MyView a click at the view centre after the beam sweep; the sweep task's cancel runs
	 * right after this and sets touchable back to true.
	 */
	private void clickQR() {
		MainActivity activity = (MainActivity) getContext();
		FrameLayout frame = (FrameLayout) activity.findViewById(R.id.frame);
		final MyView myView = (MyView) frame.getChildAt(1);
		activity.setViewClickable(true);
		myView.click(getWidth() / 2, getHeight() / 2, true);
		touchable = false;
	}

	/**
	 * Recycles the laser, atomiser and cell bitmaps; the binocular and next-button bitmaps are
	 * kept.
	 */
	public void removeAllImage() {
		if (laserGunBmp != null) {
			laserGunBmp.recycle();
			laserGunBmp = null;
		}
		if (laserbeamBmp != null) {
			laserbeamBmp.recycle();
			laserbeamBmp = null;
		}
		if (laserBtnBmp != null) {
			laserBtnBmp.recycle();
			laserBtnBmp = null;
		}
		if (pointerBmp != null) {
			pointerBmp.recycle();
			pointerBmp = null;
		}
		if (atomiserBmp != null) {
			atomiserBmp.recycle();
			atomiserBmp = null;
		}
		if (atomiserBtnBmp != null) {
			atomiserBtnBmp.recycle();
			atomiserBtnBmp = null;
		}
		if (watorBmp != null) {
			watorBmp.recycle();
			watorBmp = null;
		}
		if (cellMain != null) {
			cellMain.recycle();
			cellMain = null;
		}
		if (cellWall != null) {
			cellWall.recycle();
			cellWall = null;
		}
		if (cellNumsBmp != null) {
			cellNumsBmp.recycle();
			cellNumsBmp = null;
		}
		if (cellTextBmp != null) {
			cellTextBmp.recycle();
			cellTextBmp = null;
		}
		if (cellTextBmp2 != null) {
			cellTextBmp2.recycle();
			cellTextBmp2 = null;
		}
		if (cellappsBmp != null) {
			cellappsBmp.recycle();
			cellappsBmp = null;
		}
		if (cellQRBmp != null) {
			cellQRBmp.recycle();
			cellQRBmp = null;
		}
		if (cellBeamBmp != null) {
			cellBeamBmp.recycle();
			cellBeamBmp = null;
		}
		if (dialogClear != null) {
			dialogClear.recycle();
			dialogClear = null;
		}
		if (dialogError != null) {
			dialogError.recycle();
			dialogError = null;
		}
	}

	private void resetPass() {
		for (int i = 0; i < pass.length; i++) {
			pass[i] = 0;
		}
		passSize = 0;
		invalidate();
	}

	/**
	 * Chooses which result dialog the QR page shows; the next touch dismisses it through the check
	 * at the top of onTouchEvent.
	 */
	public void checkQR(boolean bool) {
		if (bool) {
			dialogFlg = DIALOG_CLEAR;
			invalidate();
		} else {
			dialogFlg = DIALOG_ERROR;
			invalidate();
		}
	}

	private Bitmap sougankyouBmp;
	private Bitmap bokehaikeiBmp;
	private RectF sougankyouRect;
	private RectF haikeiRect;
	private RectF mojiRect;

	private Bitmap laserGunBmp;
	private Bitmap laserbeamBmp;
	private Bitmap laserBtnBmp;
	private Bitmap pointerBmp;
	private RectF laserGunRect;
	private RectF laserBtnRect;
	private RectF pointerRect;
	private RectF laserbeamRect;

	private Bitmap atomiserBmp;
	private Bitmap atomiserBtnBmp;
	private Bitmap watorBmp;
	private RectF atomiserRect;
	private RectF atomiserBtnRect;
	private RectF watorRect;

	private Bitmap cellMain;
	private Bitmap cellWall;
	private Bitmap cellNumsBmp;
	private Bitmap cellTextBmp;
	private Bitmap cellTextBmp2;
	private Bitmap cellappsBmp;

	private Bitmap cellQRBmp;
	private RectF cellRect;
	private RectF cellGamenRect;
	private RectF celltextRect;

	private Bitmap cellBeamBmp;
	private RectF beamRect;
	private Bitmap dialogClear;
	private Bitmap dialogError;
	private RectF dialogRect;

	private Bitmap newGameNextBmp;
	private Bitmap newGameNext_on_Bmp;
	private RectF newGameNextRect;

	private Bitmap gameClearBmp;
	private RectF gameClearRect;

	public static final String GLASS = "GLASS";

	private Timer mainTimer;
	private MainTimerTask mainTimerTask;
	private MainTimerTask2 mainTimerTask2;

	private boolean laseBtnOn = false;
	private boolean atomiserBtnOn = false;
	public boolean passTextFlg = false;

	BitmapFactory.Options options;
	private Paint pen = new Paint();
	private Paint atomisePen;
	private Paint halfBlackPen;
	private Paint whitePen;
	private Paint whitePath;

	/**
	 * Created on the thread that builds the view; timer ticks post to it so state changes and
	 * invalidate run there rather than on the Timer's own thread.
	 */
	private Handler mHandler = new Handler();
	private float paintAlpha = 1;
	private float canvasRotate = 0;
	private Rect srcRect;

	/**
	 * Each tick fades the spray paint and turns it 100 degrees; reaching the fade threshold calls
	 * this task's cancel, which restores the idle state.
	 */
	private class MainTimerTask extends TimerTask {
		@Override
		public boolean cancel() {
			paintAlpha = 1;
			atomiserBtnOn = false;
			touchable = true;
			return super.cancel();
		}

		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					paintAlpha = (float) (paintAlpha * 0.9);
					if (paintAlpha < 0.1) {
						touchable = true;
						// cancel here is this TimerTask's cancel; the rotation and alpha lines
						// still run once more in the same tick, but atomiserBtnOn is already false
						// so the idle image is drawn.
						cancel();
						invalidate();
					}
					canvasRotate += 100;
					atomisePen.setAlpha((int) (255 * paintAlpha));
					invalidate();
				}
			});
		}
	}

	/**
	 * clickNum indexes numRects when below 13; 100 means nothing is pressed.
	 */
	private int clickNum = 100;
	private int[] pass = new int[4];
	private int passSize = 0;

	private boolean touchable = true;

	private RectF[] numRects = new RectF[13];
	private RectF[] passIndex = new RectF[4];

	/**
	 * Sweeps a beam band down the screen area, 3 percent per tick. Heights run 40, 43 and so on;
	 * 118 is the first above 115, so the click fires on the 27th tick, about 810 ms after the
	 * start.
	 */
	private class MainTimerTask2 extends TimerTask {
		private int height = 40;
		private boolean cancelFlg;

		public MainTimerTask2() {
			// The first band is 15 tall while each tick uses 13, so the opening frame is slightly
			// taller.
			beamRect = returnRect(0, height, 100, height+15, cellGamenRect);
			cancelFlg = false;
			invalidate();
		}

		@Override
		public boolean cancel() {
			touchable = true;
			beamRect.set(0, 0, 0, 0);
			clickNum = 100;
			invalidate();
			return super.cancel();
		}

		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					beamRect = returnRect(0, height, 100, height + 13,
							cellGamenRect);
					if (height > 115) {
						// Ticks posted before cancellation can still arrive after it, and this
						// flag keeps clickQR to a single call.
						if (!cancelFlg) {
							clickQR();
							cancelFlg = true;
						}
						cancel();
					}
					height = height + 3;
					invalidate();
				}
			});
		}
	}

	private Timer mainTimer2;

	private Handler mHandler2 = new Handler();
	/**
	 * Values for dialogFlg; DIALOG_NONE hides any result dialog on the QR page.
	 */
	private static final int DIALOG_NONE = 0;
	private static final int DIALOG_ERROR = 1;
	private static final int DIALOG_CLEAR = 2;
	private byte dialogFlg = DIALOG_NONE;

}
