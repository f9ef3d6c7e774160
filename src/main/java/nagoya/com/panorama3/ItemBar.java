/*
 * Draws a horizontally scrollable strip of square item cells, each as wide as the view is high,
 * with a base image and an icon chosen by that cell's item string, and turns touches into clicks,
 * long clicks and flings. The activity supplies the items and selection through setItems and
 * resetSelectNum. onTouchEvent and the fling task both change the shared scroll offset position,
 * which onDraw adds to every cell rectangle on each frame. Two timers post work to the UI thread
 * through mHandler: one polls for a long press every 200 ms, the other slows a fling every 20 ms.
 * Clicks and long clicks are reported to the activity with the item string.
 */
package nagoya.com.panorama3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ItemBar extends View {

	private MainActivity activity;

	private Bitmap cameraIcon, mouseIcon;
	private Bitmap itemBase, itemBase2, cellIcon, cableIcon, selectedBase,
			next, prev;
	private Bitmap bottleIcon, bottleOffIcon, atmizerIcon, spoonIcon,
			laserIcon, batteryIcon, remoconIcon, ledIcon, keyIcon,
			sougankyouIcon, kinkoIcon, driverIcon;
	private Bitmap discIcon, nobIcon;
	private Bitmap paperIcon, caseIcon;
	private Paint pen, halfPen;
	/**
	 * Number of cells drawn and scrolled over; drags and flings can shift the strip left by at
	 * most itemSize - 5 cells, so five cells are taken to fill the view width.
	 */
	private int itemSize = 5;
	private int width, height;
	private MainTimerTask mainTimerTask;
	private Handler mHandler;
	/**
	 * Item string per cell; a string ending in "_N" is drawn faded and ignores touches, and
	 * "EMPTY" shows only the base image.
	 */
	private String[] items = { "CELL", "CELL", "CELL", "EMPTY", "EMPTY" };
	private ArrayList items2 = new ArrayList();

	private LongTouchTask longTouchTask;
	private Timer longTouchTimer;

	private Rect srcRect, srcRect2;
	/**
	 * Cell rectangles in view coordinates; onDraw shifts them by position on every frame, so their
	 * x values are only meaningful after a draw.
	 */
	RectF[] rects;
	RectF nextRect, prevRect;
	private Timer mainTimer;

	/**
	 * Scroll offset in pixels, clamped by the drag and fling code to the range from -(itemSize -
	 * 5) * height up to 0; positionDif is the last move step and doubles as the fling speed.
	 */
	private float position = 0, positionLog = 0, positionDif = 0;
	/**
	 * xDif is the finger's change in x between the last two move events, positive when moving
	 * left.
	 */
	private float xLog = 0, xDif = 0;
	/**
	 * Multiplies the fling step on each 20 ms tick; a 10 px step falls under the 0.5 px stop
	 * threshold after 19 ticks, since 10 * 0.85^19 is about 0.46.
	 */
	private final float FLICTION = 0.85f;
	boolean mouseFlg = false;
	/**
	 * Press time in milliseconds, checked against 400 ms for a click and 500 ms for a long press;
	 * 0 means no press yet.
	 */
	private long time = 0;
	/**
	 * def is the offset the current drag starts from; log is the x where the finger went down.
	 */
	private float def, log;

	/**
	 * Index of the pressed cell shown with the translucent highlight, or -10 for none.
	 */
	private int halfS = -10;
	/**
	 * Cell drawn with the selected base; 100 and 20 are also stored, and they match no drawn cell
	 * while itemSize stays at 20 or below.
	 */
	private int selectedNum = -1;
	/**
	 * Stays false until the first onDraw, which draws nothing and only sets it; setdrawFlg can
	 * clear it again.
	 */
	private boolean drawFlg = false;

	public ItemBar(Context context) {
		super(context);
		mHandler = new Handler();
		activity = (MainActivity) context;
		pen = new Paint();
		pen.setFilterBitmap(true);
		halfPen = new Paint();
		halfPen.setFilterBitmap(true);
		halfPen.setAlpha(150);

		// inScaled false keeps these bitmaps at their resource pixel size; they are stretched into
		// the cells at draw time, smoothed by setFilterBitmap.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		itemBase = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.itembase, options);
		itemBase2 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.itembase2, options);
		selectedBase = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.itembase_select, options);
		// Decoded without the options, so the arrows get the default density scaling; srcRect2
		// therefore takes their own size.
		next = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.itembase_next);
		prev = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.itembase_prev);
		cellIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.cell_icon, options);
		cableIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.item_cable_icon, options);

		bottleIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.item_bottle_icon, options);
		bottleOffIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.item_bottle_icon_off, options);
		atmizerIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.item_atomizer_icon, options);
		spoonIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.item_spoon_icon, options);
		laserIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.item_laser_icon, options);
		batteryIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.item_battery_icon, options);
		remoconIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.remocon_icon, options);
		ledIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.led_icon, options);
		keyIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.key_icon, options);
		sougankyouIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.sougankyou_icon, options);
		kinkoIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.safe_icon, options);
		driverIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.item_driver_icon, options);
		paperIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.paper_icon, options);
		caseIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.case_icon, options);

		discIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.disc_icon, options);
		nobIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.nob_icon, options);

		// This whole-itemBase rectangle is the source for every base and icon, so each icon
		// contributes the region of itemBase's size from its top-left corner.
		srcRect = new Rect(0, 0, itemBase.getWidth(), itemBase.getHeight());
		srcRect2 = new Rect(0, 0, next.getWidth(), next.getHeight());

		nextRect = new RectF();
		prevRect = new RectF();
		// The view has no size yet in the constructor, so these 20 rectangles start with height 0;
		// onDraw rewrites left, right and bottom from the real height, and itemSize must not
		// exceed 20.
		makeItemRect(20);
	}

	/**
	 * Recycles every decoded bitmap and nulls the field so a repeat check skips it; after this,
	 * onDraw must not run with drawFlg set, because drawing a recycled or null bitmap throws.
	 */
	public void releaseAll() {

		if (nobIcon != null) {

			nobIcon.recycle();
			nobIcon = null;
		}

		if (bottleIcon != null) {

			bottleIcon.recycle();
			bottleIcon = null;
		}

		if (bottleOffIcon != null) {

			bottleOffIcon.recycle();
			bottleOffIcon = null;
		}

		if (caseIcon != null) {

			caseIcon.recycle();
			caseIcon = null;
		}

		if (driverIcon != null) {

			driverIcon.recycle();
			driverIcon = null;
		}

		if (kinkoIcon != null) {

			kinkoIcon.recycle();
			kinkoIcon = null;
		}

		if (paperIcon != null) {

			paperIcon.recycle();
			paperIcon = null;
		}

		if (discIcon != null) {

			discIcon.recycle();
			discIcon = null;
		}

		if (kinkoIcon != null) {

			kinkoIcon.recycle();
			kinkoIcon = null;
		}

		if (sougankyouIcon != null) {

			sougankyouIcon.recycle();
			sougankyouIcon = null;
		}

		if (kinkoIcon != null) {

			kinkoIcon.recycle();
			kinkoIcon = null;
		}

		if (caseIcon != null) {

			caseIcon.recycle();
			caseIcon = null;
		}

		if (driverIcon != null) {

			driverIcon.recycle();
			driverIcon = null;
		}

		if (sougankyouIcon != null) {

			sougankyouIcon.recycle();
			sougankyouIcon = null;
		}

		if (ledIcon != null) {

			ledIcon.recycle();
			ledIcon = null;
		}

		if (keyIcon != null) {

			keyIcon.recycle();
			keyIcon = null;
		}

		if (batteryIcon != null) {

			batteryIcon.recycle();
			batteryIcon = null;
		}

		if (remoconIcon != null) {

			remoconIcon.recycle();
			remoconIcon = null;
		}

		if (atmizerIcon != null) {

			atmizerIcon.recycle();
			atmizerIcon = null;
		}

		if (spoonIcon != null) {

			spoonIcon.recycle();
			spoonIcon = null;
		}

		if (laserIcon != null) {

			laserIcon.recycle();
			laserIcon = null;
		}
		
		if (cellIcon != null) {

			cellIcon.recycle();
			cellIcon = null;
		}

		if (batteryIcon != null) {

			batteryIcon.recycle();
			batteryIcon = null;
		}

		if (cameraIcon != null) {

			cameraIcon.recycle();
			cameraIcon = null;
		}

		if (mouseIcon != null) {

			mouseIcon.recycle();
			mouseIcon = null;
		}

		if (itemBase != null) {

			itemBase.recycle();
			itemBase = null;
		}

		if (cellIcon != null) {

			cellIcon.recycle();
			cellIcon = null;
		}

		if (cableIcon != null) {

			cableIcon.recycle();
			cableIcon = null;
		}

		if (itemBase != null) {

			itemBase.recycle();
			itemBase = null;
		}

		if (itemBase2 != null) {

			itemBase2.recycle();
			itemBase2 = null;
		}

		if (selectedBase != null) {

			selectedBase.recycle();
			selectedBase = null;
		}

		if (next != null) {

			next.recycle();
			next = null;
		}

		if (prev != null) {

			prev.recycle();
			prev = null;
		}

	};

	/**
	 * A changeNum of 100 means nothing is selected and the scroll stays where it is. Any other
	 * value selects that cell and scrolls it into view.
	 */
	public void setItems(String[] s, int i, int changeNum) {
		// The count must not exceed s.length or the 20 cell rectangles, since onDraw indexes both
		// up to i - 1.
		itemSize = i;
		items = s;
		if (changeNum != 100) {
			selectedNum = changeNum;
			moveItem(changeNum);
		} else {
			selectedNum = 100;
		}
		invalidate();
	}

	/**
	 * Selects the last cell whose item equals s; with no match, 20 is stored so no drawn cell
	 * looks selected.
	 */
	public void resetSelectNum(String s) {
		boolean setFlg = false;
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null && items[i].equals(s)) {
				selectedNum = i;
				setFlg = true;
			}
		}
		if (!setFlg) {
			selectedNum = 20;
		}
		invalidate();
	}

	// 水平方向へのスクロール
	private void moveItem(int moveNum) {
		if (moveNum != 100) {
			// The left edge of the target cell in content pixels. Example: height 100, width 500,
			// position 0, moveNum 7 gives cellLeft 700, which lies more than 400 right of the view's
			// left edge, so position becomes -300 and the cell ends at 500, the right edge of the
			// view. A cell left of the view is brought to its left edge. This uses width
			// and height cached by onDraw, so it has no effect before the first draw.
			int cellLeft = moveNum * getHeight();
			// A target past the end is clamped to the slot just after the last cell.
			if (cellLeft > itemSize * getHeight()) {
				cellLeft = itemSize * getHeight();
			}
			if (cellLeft + position > width - height) {
				if (position < cellLeft) {
					position = 0;
					position -= cellLeft - (width - height);
				}
			} else if (cellLeft + position < 0) {
				position -= cellLeft + position;
			}

			// Syncing def makes the next drag continue from the new offset instead of jumping
			// back.
			def = position;
			invalidate();
		}
	}

	// フェイドアウト
	public void fadeOut() {
		// setFillAfter keeps the view at alpha 0 after the 500 ms; the animation only changes
		// drawing, so the view still gets touches.
		AlphaAnimation feedin_btn = new AlphaAnimation(1, 0);
		feedin_btn.setDuration(500);
		feedin_btn.setFillAfter(true);
		startAnimation(feedin_btn);

	}

	// フェイドイン
	public void fadeIn() {
		AlphaAnimation feedin_btn = new AlphaAnimation(0, 1);
		feedin_btn.setDuration(500);
		feedin_btn.setFillAfter(true);
		startAnimation(feedin_btn);
	}

	// メニュー用矩形の内容をセット
	public void makeItemRect(int num) {
		// Lays num square cells side by side, each as wide as the current view height: at height
		// 100, cell 3 spans x 300 to 400.
		int height = getHeight();

		rects = new RectF[num];
		for (int i = 0; i < num; i++) {
			rects[i] = new RectF(i * height, 0, (i + 1) * height, height);
		}
		invalidate();
	}

	public void setPosition(float x) {
		position = x;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 生成したbutton用の画像を描写

		width = getWidth();
		height = getHeight();

		if (drawFlg) {

			if (rects != null) {

				// Moves every cell by the scroll offset: at height 100 and position -150, cell 2
				// spans x 50 to 150.
				for (int i = 0; i < rects.length; i++) {

					rects[i].bottom = getHeight();
					rects[i].left = getHeight() * i + position;
					rects[i].right = getHeight() * (i + 1) + position;

					// The arrow areas are half a cell wide at the right and left edges; each loop
					// pass sets them to the same values.
					nextRect.left = getWidth() - getHeight() / 2;
					nextRect.top = 0;
					nextRect.right = getWidth();
					nextRect.bottom = getHeight();
					
					prevRect.left = 0;
					prevRect.top = 0;
					prevRect.right = getHeight() / 2;
					prevRect.bottom = getHeight();
				}
			}

			if (rects != null) {
				// Only the first itemSize cells are drawn, so items and rects both need at least
				// that many entries.
				for (int i = 0; i < itemSize; i++) {

					if (i == selectedNum) {
						canvas.drawBitmap(selectedBase, srcRect, rects[i], pen);
					} else {
						canvas.drawBitmap(itemBase, srcRect, rects[i], pen);
					}
					// Inside the loop, so the translucent layer over cell halfS is laid down once
					// per cell drawn.
					if (halfS != -10) {
						canvas.drawBitmap(itemBase2, srcRect, rects[halfS],
								halfPen);
					}
					// Several states of one item share an icon, "CELL_N" draws the cell icon
					// faded, and "EMPTY" or any unknown string leaves the bare base.
					switch (items[i]) {
					case "CAMERA":
						canvas.drawBitmap(cameraIcon, srcRect, rects[i], pen);
						break;
					case "MOUSE":
						canvas.drawBitmap(mouseIcon, srcRect, rects[i], pen);
						break;
					case "CELL":
						canvas.drawBitmap(cellIcon, srcRect, rects[i], pen);
						break;

					case "CELL_N":
						canvas.drawBitmap(cellIcon, srcRect, rects[i], halfPen);
						break;
					case "CABLE":
						canvas.drawBitmap(cableIcon, srcRect, rects[i], pen);
						break;
					case "BOTTLE":
						canvas.drawBitmap(bottleIcon, srcRect, rects[i], pen);
						break;

					case "BOTTLE_OPEN":
						canvas.drawBitmap(bottleOffIcon, srcRect, rects[i], pen);
						break;
					case "ATOMISER":
					case "ATOMISER_OPEN":
					case "ATOMISER_FULL":
						canvas.drawBitmap(atmizerIcon, srcRect, rects[i], pen);
						break;
					case "SPOON":
						canvas.drawBitmap(spoonIcon, srcRect, rects[i], pen);
						break;
					case "LASER":
                    case "LASER_FULL":
					case "LASER_OPEN":
						canvas.drawBitmap(laserIcon, srcRect, rects[i], pen);
						break;
					case "BATTERY":
						canvas.drawBitmap(batteryIcon, srcRect, rects[i], pen);
						break;
					case "REMOCON_OFF":
					case "REMOCON_ON":
						canvas.drawBitmap(remoconIcon, srcRect, rects[i], pen);
						break;
					case "LEDBULB":
					case "LEDBULB_SPOON":
					case "LEDBULB_SPOON2":
					case "LED_OPEN":
						canvas.drawBitmap(ledIcon, srcRect, rects[i], pen);
						break;
					case "KEY":
						canvas.drawBitmap(keyIcon, srcRect, rects[i], pen);
						break;
					case "SOUGANKYOU":
						canvas.drawBitmap(sougankyouIcon, srcRect, rects[i],
								pen);
						break;

					case "CASE1":
					case "CASE2":
					case "CASE3":
						canvas.drawBitmap(caseIcon, srcRect, rects[i], pen);
						break;
					case "DRIVER":
						canvas.drawBitmap(driverIcon, srcRect, rects[i], pen);
						break;
					case "KINKO":
					case "KINKO_OPEN":
					case "KINKO_UP":
						canvas.drawBitmap(kinkoIcon, srcRect, rects[i], pen);
						break;
					case "PAPER":
					case "PAPER_OPEN":
						canvas.drawBitmap(paperIcon, srcRect, rects[i], pen);
						break;
					case "DISC":
						canvas.drawBitmap(discIcon, srcRect, rects[i], pen);
						break;
					case "NOB":
						canvas.drawBitmap(nobIcon, srcRect, rects[i], pen);
						break;
					case "EMPTY":
					default:
						break;
					}

				}
			}
			
			// The prev arrow shows once the strip is scrolled left by more than half a cell: at
			// height 100 the offset must be below -50.
			if (prevRect != null && position < getHeight()*-1/2) {
				canvas.drawBitmap(prev, srcRect2, prevRect, pen);
			}

			// The next arrow shows while more than half a cell stays hidden on the right: at
			// height 100 and itemSize 8 the limit is -300 + 50 = -250, so an offset above -250
			// shows it.
			if (nextRect != null && position > getHeight()*-1*(itemSize - 5) + getHeight() / 2) {
				canvas.drawBitmap(next, srcRect2, nextRect, pen);
			}

		}
		drawFlg = true;
	}

	public void setdrawFlg(boolean flg) {
		drawFlg = flg;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch stops a running fling and makes the current offset the base for the next drag.
		if (mainTimer != null) {
			mainTimer.cancel();
			mainTimer = null;
			def = position;
			mouseFlg = false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cell under the finger in strip coordinates: x 250 with position -150 and height 100
			// gives cell 4; the item string needs at least two characters for the suffix check.
			int num2 = (int) ((event.getX() - position) / getHeight());
			String selectableChar2 = items[num2].substring(items[num2]
					.length() - 2);

			// Only selectable cells get the pressed highlight.
			if (items[num2].equals("EMPTY")
					|| selectableChar2.equals("_N")) {
				halfS = -10;
				invalidate();

			} else {
				halfS = num2;
				invalidate();
			}
			if (longTouchTimer != null) {
				longTouchTimer.cancel();
				longTouchTimer = null;
			}
			log = event.getX();
			xLog = log;
			mouseFlg = true;
			time = System.currentTimeMillis();
			longTouchTimer = new Timer();
			longTouchTask = new LongTouchTask();
			longTouchTask.setEventandHeight(event, getHeight());
			// Polls every 200 ms from now on; the task itself waits until the press is over 500 ms
			// old.
			longTouchTimer.schedule(longTouchTask, 0, 200);

			break;
		case MotionEvent.ACTION_UP:

			if (longTouchTimer != null) {
				longTouchTimer.cancel();
				longTouchTimer = null;
			}
			halfS = -10;
			invalidate();

			// クリックしたと判定
			if (Math.abs(log - event.getX()) < getHeight() / 2) {
				// A click needs the finger to lift within half a cell of where it went down and
				// within 400 ms; the cell is taken from the down x, so a short slide still picks
				// the pressed cell.
				int num = (int) ((log - position) / getHeight());
				String selectableChar = items[num].substring(items[num].length() - 2);
				if (!items[num].equals("EMPTY") && !selectableChar.equals("_N")
						&& System.currentTimeMillis() - time < 400) {
					selectedNum = num;
					activity.clickItem(items[num]);
					invalidate();
				}
			}

			// A fling starts only when the last move step exceeded a tenth of a cell, 10 px at
			// height 100.
			if (Math.abs(xDif) > getHeight() / 10) {
				mainTimer = new Timer();
				mainTimerTask = new MainTimerTask();
				mainTimer.schedule(mainTimerTask, 0, 20);
			}

			def = position;
			mouseFlg = false;
			break;
		case MotionEvent.ACTION_MOVE:

			xDif = xLog - event.getX();
			xLog = event.getX();

			if (mouseFlg == true) {

				// The offset follows the finger from the drag base: with def -100, down at x 300
				// and now at 250, position becomes -150 before the two clamps.
				position = -log + event.getX() + def;
				if (position < (itemSize - 5) * getHeight() * -1) {
					position = (itemSize - 5) * getHeight() * -1;
				}
				if (position > 0) {
					position = 0;
				}

				setPosition(position);

			}
			// Positive when the strip moved left in this step; the fling task keeps subtracting it
			// to carry that motion on.
			positionDif = positionLog - position;
			positionLog = position;

			break;
		// A cancelled gesture only clears the highlight and stops polling, with no click or fling.
		case MotionEvent.ACTION_CANCEL:

			if (longTouchTimer != null) {
				longTouchTimer.cancel();
				longTouchTimer = null;
			}
			halfS = -10;
			invalidate();
			break;
		default:
			break;

		}
		return true;
	}

	// ジェスチャ用タイマータスク
	private final class MainTimerTask extends TimerTask {

		@Override
		public void run() {
			// TimerTask runs on the timer's own thread, so each tick is posted to the UI thread,
			// where the touch handler also changes position.
			mHandler.post(new Runnable() {
				public void run() {

					// Each tick shrinks the step by FLICTION, moves by it and clamps like a drag.
					positionDif = positionDif * FLICTION;

					position -= positionDif;
					if (position < (itemSize - 5) * height * -1) {
						position = (itemSize - 5) * height * -1;
					}
					if (position > 0) {
						position = 0;
					}

					// Stops once the step is below half a pixel and makes the resting offset the
					// drag base.
					if (Math.abs(positionDif) < 0.5 && mainTimer != null) {
						
						mainTimer.cancel();
						mainTimer = null;
						def = position;
						mouseFlg = false;
					}

					invalidate();

				}

			});
		}
	}

	/**
	 * Polled every 200 ms while a finger is down; once the press is over 500 ms old and has not
	 * slid away, it reports a long click and stops its own timer.
	 */
	private final class LongTouchTask extends TimerTask {
		private MotionEvent event;
		private float height;

		public void setEventandHeight(MotionEvent event, float height) {
			this.event = event;
			this.height = height;
		}

		@Override
		public void run() {
			mHandler.post(new Runnable() {
				public void run() {

                    // time is 0 until the first press. The distance test uses the finger's latest
                    // x, so a drag of half a cell or more is no long click.
                    if (time != 0 && System.currentTimeMillis() - time > 500
                            && Math.abs(log - xLog) < height / 2) {
                        // The cell comes from the down x, the same way the click test finds it.
                        int num = (int) ((log - position) / height);

                        String selectableChar = items[num].substring(items[num].length() - 2);
                        // Only a selectable item stops the timer; over an empty or "_N" cell
                        // polling goes on until the finger lifts.
                        if (!items[num].equals("EMPTY") && !selectableChar.equals("_N")) {
                        	activity.longClickItem(items[num]);
                        	if (longTouchTimer != null) {
                        		longTouchTimer.cancel();
                        		longTouchTimer = null;
                        	}
                        }
                    }
				}

			});
		}
	}

}
