/*
 * Shows one item close up as a full-screen panel and turns taps on it into puzzle steps. The panel
 * draws a background, a bottom button band, the item image and a caption strip, and nothing at all
 * until setState is called. The string nowItem, set by changeItemBmp, chooses both what is drawn
 * and how click reacts; click calls back into MainActivity to read and set flags, swap inventory
 * entries and play sounds. setText shows a caption and can schedule it to fade to transparent on
 * the view's Handler. The "KINKO_UP" state adds three digit wheels, push buttons, two LEDs and a
 * lever, with checkPass deciding which LED shows. onTouchEvent records the press on ACTION_DOWN
 * and calls click on ACTION_UP when the finger barely moved.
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

/**
 * The constructor casts its Context to MainActivity, so this view can only be created from that
 * activity.
 */
public class ItemView extends View {

	//ボタン用Rect
	private Rect srcRect_back , srcRectBtnOn , srcRect_item , srcRect_text;
	/**
	 * Destination rectangles are reused on every onDraw and reset from the current view size each
	 * time, so they follow size changes without new allocations per frame.
	 */
	private RectF drawRect = new RectF();
	private RectF drawBtnRect = new RectF();
	private RectF drawItemRect = new RectF();
	private RectF drawTextRect = new RectF();

	/**
	 * Gate for onDraw: false until setState, so nothing is drawn before that call.
	 */
	private boolean bmpFlg = false;

	//座標保持用
	private float xLog,yLog;

	//角度
	private float angle = 0f;
	private float logAngle = 0f;

	//アクティビティ
	MainActivity activity;

	//クリック判定の閾値
	private float DISTANCE = 0.3f;

	//画像
	BitmapFactory.Options option;
	/**
	 * itembackBtn is the bitmap actually drawn for the bottom button; touch handling points it at
	 * either itembackBtn_off or itembackBtn_on.
	 */
	private Bitmap itemback,itembackBtn_off,itembackBtn_on ,itemBmp,textBmp,leverBmp,btnPushBmp,redLedBmp,greenLedBmp
		,num0Bmp,num1Bmp,num2Bmp,num3Bmp,num4Bmp,num5Bmp,num6Bmp,num7Bmp,num8Bmp,num9Bmp,itembackBtn;
	private Paint paint;
	/**
	 * Captions get their own Paint so setText's delayed task can drop only the caption's alpha to
	 * 0 while the rest keeps drawing; setText restores it to 255.
	 */
	private Paint textPaint;

	//テキスト画像のサイズ
	private final float TEXTBMPHEIGHT = 55f;
	private final float TEXTBMPWIDTH = 720f;

	//金庫パーツの描画範囲
	private RectF leftNumRect,rightNumRect,middleNumRect,leftBtnRect,rightBtnRect,middleBtnRect,leverRect,greenLedRect,redLedRect;

	/**
	 * Flag array indexed by F constants; setflg replaces this reference with the caller's array,
	 * so later writes by the caller are seen here, while checkPass reads the activity's own array.
	 */
	private byte[] actionFlg = new byte[200];

	/**
	 * Press flags are true only between ACTION_DOWN and ACTION_UP on a safe part; greenFlg and
	 * redFlg are set by checkPass and by entering "KINKO_UP".
	 */
	private boolean leftBtnFlg,rightBtnFlg,middleBtnFlg,leverFlg,greenFlg,redFlg;
	/**
	 * Wheel digits; click wraps each from 9 back to 0, keeping them in 0..9.
	 */
	private int numLeft = 0,numMiddle = 0,numRight = 0;

	/**
	 * Handler for the delayed caption hide, tied to the thread that built the view.
	 */
	private Handler handler = new Handler();

	/**
	 * "EMPTY" matches no case in click, so taps before any changeItemBmp fall to the default click
	 * sound.
	 */
	private String nowItem = "EMPTY";

	/**
	 * Decodes the starting images; inScaled false keeps the stored pixel size, and ALPHA_8 is
	 * requested as the bitmap config.
	 */
	public ItemView(Context context) {
		super(context);
		activity = (MainActivity) context;

		option = new BitmapFactory.Options();
		option.inScaled = false;
		option.inPreferredConfig = Bitmap.Config.ALPHA_8;
		itemback = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_window_back2,option);
		itembackBtn_off = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_window_back_off2,option);
		itembackBtn_on = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_window_back_on2,option);
		itemBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_test,option);
		textBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.text_cable, option);
		// The source rectangles come from these first bitmaps; later item and caption bitmaps are
		// drawn with srcRect_item and srcRect_text as computed here, not with their own sizes.
		srcRect_back = new Rect( 0,0,itemback.getWidth(), itemback.getHeight());
		srcRectBtnOn = new Rect( 0,0,itembackBtn_off.getWidth(), itembackBtn_off.getHeight());
		srcRect_item = new Rect( 0,0,itemBmp.getWidth(), itemBmp.getHeight());
		srcRect_text = new Rect( 0,0,textBmp.getWidth(), textBmp.getHeight());

		// The button starts in its released look.
		itembackBtn = itembackBtn_off;

		paint = new Paint();
		// Filtering smooths the bitmaps when they are scaled into the destination rectangles.
		paint.setFilterBitmap(true);
		textPaint = new Paint();
		textPaint.setFilterBitmap(true);
	}

	/**
	 * Recycles and nulls the bitmaps that only the "KINKO_UP" case loads (push button, digits,
	 * LEDs, lever); the null checks make repeat calls harmless. Background, button, item and
	 * caption bitmaps are not touched.
	 */
	public void releaseAll(){
		if(btnPushBmp != null){
			btnPushBmp.recycle();
			btnPushBmp = null;
		}
		if(num0Bmp != null){
			num0Bmp.recycle();
			num0Bmp = null;
		}
		if(num1Bmp != null){
			num1Bmp.recycle();
			num1Bmp = null;
		}
		if(num2Bmp != null){
			num2Bmp.recycle();
			num2Bmp = null;
		}
		if(num3Bmp != null){
			num3Bmp.recycle();
			num3Bmp = null;
		}
		if(num4Bmp != null){
			num4Bmp.recycle();
			num4Bmp = null;
		}
		if(num5Bmp != null){
			num5Bmp.recycle();
			num5Bmp = null;
		}
		if(num6Bmp != null){
			num6Bmp.recycle();
			num6Bmp = null;
		}
		if(num7Bmp != null){
			num7Bmp.recycle();
			num7Bmp = null;
		}
		if(num8Bmp != null){
			num8Bmp.recycle();
			num8Bmp = null;
		}
		if(num9Bmp != null){
			num9Bmp.recycle();
			num9Bmp = null;
		}
		if(redLedBmp != null){
			redLedBmp.recycle();
			redLedBmp = null;
		}
		if(greenLedBmp != null){
			greenLedBmp.recycle();
			greenLedBmp = null;
		}
		if(leverBmp != null){
			leverBmp.recycle();
			leverBmp = null;
		}
	}

	/**
	 * Maps a caption key to its drawable; a key with no case returns null, which onDraw treats as
	 * no caption.
	 */
	private Bitmap returnTextBmp(String textName){
		Bitmap bmp = null;
		switch (textName){
			case "SMAPHO":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.text_smapho,option);
				break;
			case "CONCENT_CABLE":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.text_consent_cable,option);
				break;
			case "BUTTERY_LOW":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.text_butteri_low,option);
				break;
			case "CELL_CHURGEFIN":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.text_butteri_finish,option);
				break;
			case "BOTTLE":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.text_bottle,option);
				break;
			case "BOTTLE_OPEN":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.text_bottle_open,option);
				break;
			case "ATOMISER":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.text_atomiser,option);
				break;
			case "ATOMISER_OPEN":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.text_atomiser_open,option);
				break;
			case "ATOMISER_WATER":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.text_atomiser_water,option);
				break;
			case "SPOON":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.text_spoon,option);
				break;
			case "LASER_NO_BATTERY":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.text_laser_battery,option);
				break;
			case "ITEM_TEXT_LASER_BUTTERY":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_laser_buttery,option);
				break;
			case "ITEM_TEXT_LASER":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_laser,option);
				break;
			case "ITEM_TEXT_TANSAN":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_tansan,option);
				break;
			case "ITEM_TEXT_SMALL_KET":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_smallkey,option);
				break;
			case "ITEM_TEXT_SOUGANKYOU":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_sougankyou,option);
				break;
			case "ITEM_TEXT_MEMO":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_memo,option);
				break;
			case "ITEM_TEXT_LED_BULB":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_led_light,option);
				break;
			case "ITEM_TEXT_INSIDE_SOMETHING":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_inside_something,option);
				break;
			case "ITEM_TEXT_LED_SPOON":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_led_spoon_open,option);
				break;
			case "ITEM_TEXT_METAL_BOX":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_inside_metalbox,option);
				break;
			case "ITEM_TEXT_BOX_BIS":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_lock_bis,option);
				break;
			case "ITEM_TEXT_REMOVE_BIS":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_remove_bis,option);
				break;
			case "ITEM_TEXT_CD":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_cd,option);
				break;
			case "ITEM_TEXT_SAFE":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_safe,option);
				break;
			case "ITEM_TEXT_SAFE_OPEN":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_safe_open,option);
				break;
			case "ITEM_TEXT_SAFE_ERROR":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_safe_error,option);
				break;
			case "ITEM_TEXT_NOB":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_doornob,option);
				break;
			case "ITEM_TEXT_DRIVER":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_driver,option);
				break;
			case "ITEM_TEXT_REMOCON":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_remocon,option);
				break;
			case "ITEM_TEXT_REMOCON_MOVE":
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_text_remocon_move,option);
				break;
		}
		return bmp;
	}

	/**
	 * Recycles and drops the caption so onDraw skips it, then redraws.
	 */
	public void removeText(){
		if(textBmp != null){
			textBmp.recycle();
			textBmp = null;
		}
		invalidate();
	}

	/**
	 * Stores the caller's array itself, so both sides share the same flags.
	 */
	public void setflg(byte[] flgs) {
		actionFlg = flgs;
	}

	/**
	 * The pending hide task, kept so a later setText can cancel it before it hides the newer
	 * caption.
	 */
	private Runnable runnable;

	/**
	 * Shows a caption at full opacity; duration is in milliseconds and 0 leaves it up until
	 * replaced or removed. For example setText("BOTTLE_OPEN", 3000) shows the text, and 3000 ms
	 * later the task sets textPaint alpha to 0 and redraws, so the bitmap stays loaded but is
	 * invisible.
	 */
	public void setText(String textName,int duration){
		textPaint.setAlpha(255);
		// Cancel first, or an earlier timer could hide this new caption early.
		if(runnable != null){
			handler.removeCallbacks(runnable);
			runnable = null;
		}
		textBmp = returnTextBmp(textName);
		invalidate();
		if(duration != 0){
			runnable = new Runnable() {
				@Override
				public void run() {
					textPaint.setAlpha(0);
					invalidate();
				}
			};
			handler.postDelayed(runnable,duration);
		}
	}

	/**
	 * Converts a rectangle given in thousandths of the view into pixels. For example left 186 on a
	 * 1080-pixel-wide view gives 186/1000*1080 = 200.88. It reads the current size, so it needs
	 * the view laid out; with zero size every edge is 0.
	 */
	public RectF returnTrueRect(float left, float top,float right,float bottom){
		float width = getWidth();
		float height = getHeight();
		RectF dst = new RectF(left/1000 * width, top/1000 * height, right/1000 * width, bottom/1000 * height);
		return dst;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if(bmpFlg) {

			logAngle = angle;

			drawRect.set(0f, 0f, getWidth(), getHeight());
			// The bottom button covers the lowest 10% of the height; "OMAKEMODE" widens it to
			// 30%..75% of the width, otherwise 42.4%..57.4%.
			if(nowItem.equals("OMAKEMODE")){
				drawBtnRect.set((float) (getWidth() * 0.3), (float) (getHeight() * 0.9), (float) (getWidth() * 0.75), getHeight());
			}else{
				drawBtnRect.set((float) (getWidth() * 0.424), (float) (getHeight() * 0.9), (float) (getWidth() * 0.574), getHeight());
			}
			// The item image fills the area inset 4% from the sides and top, down to the button
			// band at 90%.
			drawItemRect.set((float) (getWidth() * 0.04), (float) (getHeight() * 0.04), (float) (getWidth() * 0.96), (float) (getHeight() * 0.9));
			// The caption strip sits right above the button band with a height that keeps a 720:55
			// ratio to the width; on a 1080-pixel-wide view it is 1080/720*55 = 82.5 pixels tall.
			drawTextRect.set(0f, (float) (getHeight() * 0.9 - (getWidth() / 720.0f * 55.0f)), getWidth(), (float) (getHeight() * 0.9));

			// Drawn back to front; a null source rectangle draws the whole bitmap.
			canvas.drawBitmap(itemback, null, drawRect, paint);
			canvas.drawBitmap(itembackBtn, null, drawBtnRect, paint);
			if(itemBmp != null){
				canvas.drawBitmap(itemBmp,srcRect_item,drawItemRect,paint);
			}
			if(textBmp != null) {
				canvas.drawBitmap(textBmp, srcRect_text, drawTextRect, textPaint);
			}
			// Safe overlay, whose rectangles and bitmaps were set up when changeItemBmp entered
			// "KINKO_UP".
			if(nowItem.equals("KINKO_UP")){
				canvas.drawBitmap(returnNumBmp(numLeft),null,leftNumRect,paint);
				canvas.drawBitmap(returnNumBmp(numRight),null,rightNumRect,paint);
				canvas.drawBitmap(returnNumBmp(numMiddle),null,middleNumRect,paint);
				if(leftBtnFlg){
					canvas.drawBitmap(btnPushBmp,null,leftBtnRect,paint);
				}
				if(middleBtnFlg) {
					canvas.drawBitmap(btnPushBmp, null, middleBtnRect, paint);
				}
				if(rightBtnFlg){
					canvas.drawBitmap(btnPushBmp,null,rightBtnRect,paint);
				}
				if(greenFlg){
					canvas.drawBitmap(greenLedBmp,null,greenLedRect,paint);
				}
				if(redFlg){
					canvas.drawBitmap(redLedBmp,null,redLedRect,paint);
				}
				if(leverFlg){
					canvas.drawBitmap(leverBmp,null,leverRect,paint);
				}
			}
		}
	}

	/**
	 * Returns the digit image for 0..9; any other value shows the 0 image.
	 */
	public Bitmap returnNumBmp(int number){
		Bitmap bmp;
		switch (number){
			case 0:
				bmp = num0Bmp;
				break;
			case 1:
				bmp = num1Bmp;
				break;
			case 2:
				bmp = num2Bmp;
				break;
			case 3:
				bmp = num3Bmp;
				break;
			case 4:
				bmp = num4Bmp;
				break;
			case 5:
				bmp = num5Bmp;
				break;
			case 6:
				bmp = num6Bmp;
				break;
			case 7:
				bmp = num7Bmp;
				break;
			case 8:
				bmp = num8Bmp;
				break;
			case 9:
				bmp = num9Bmp;
				break;
			default:
				bmp = num0Bmp;
				break;

		}
		return bmp;
	}

	/**
	 * Sets nowItem first, recycles the previous item bitmap and decodes the new one. A name with
	 * no case leaves itemBmp null, so only the background and captions draw, and click then plays
	 * the default sound for that name. Only "KINKO_UP" and "OMAKEMODE" do extra setup.
	 */
	public void changeItemBmp(String itemName){
		nowItem = itemName;
		if(itemBmp != null) {
			itemBmp.recycle();
			itemBmp = null;
		}
		switch (itemName){
			case "CABLE":
				itemBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.item_cable_main,option);
				break;
			case "CELL":
				itemBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.item_cell_main,option);
				break;
			case "CELL_LOW":
				itemBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.item_cell_low,option);
				break;
			case "BOTTLE":
				itemBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.item_bottle,option);
				break;
			case "BOTTLE_OPEN":
				itemBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.item_bottle_open,option);
				break;
			case "ATOMISER":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_atomizer_normal,option);
				break;
			case "ATOMISER_OPEN":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_atomizer_open,option);
				break;
			case "ATOMISER_PEAK1":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_atomizer_peak1,option);
				break;
			case "ATOMISER_PEAK2":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_atomizer_peak2,option);
				break;
			case "ATOMISER_FULL":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_atomizer_full,option);
				break;
			case "SPOON":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_spoon,option);
				break;
			case "BATTERY":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_battery,option);
				break;
			case "LASER":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_laser_normall,option);
				break;
			case "LASER_OPEN":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_laser_open,option);
				break;
			case "LASER_FULL":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_laser_full,option);
				break;
			case "LASER_SET1":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_laser_set,option);
				break;
			case "LASER_SET2":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_laser_normall,option);
				break;
			case "REMOCON_OFF":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_remocon_off,option);
				break;
			case "REMOCON_ON":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_remocon_on,option);
				break;
			case "LEDBULB":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_led01,option);
				break;
			case "LEDBULB_SPOON":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_led02,option);
				break;
			case "LEDBULB_SPOON2":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_led03,option);
				break;
			case "LED_OPEN":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_led04,option);
				break;
			case "KEY":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_key,option);
				break;
			case "SOUGANKYOU":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_sougankyou,option);
				break;
			case "KINKO":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_safe01,option);
				break;
			case "KINKO_OPEN":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_safe_open,option);
				break;
			// Entering the safe view computes the part rectangles from the current size and loads
			// the overlay bitmaps; redFlg starts true so the red LED shows, and the wheel digits
			// keep whatever values they last had.
			case "KINKO_UP":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_safe_up,option);
				leftBtnRect = returnTrueRect(186f,494f,281f,589f);
				middleBtnRect = returnTrueRect(336f,494f,431f,589f);
				rightBtnRect = returnTrueRect(489f,494f,584f,589f);
				leftNumRect = returnTrueRect(187f,328f,284f,470f);
				middleNumRect = returnTrueRect(337f,328f,434f,470f);
				rightNumRect = returnTrueRect(486f,328f,583f,470f);
				greenLedRect = returnTrueRect(753f,334f,793f,374f);
				redLedRect = returnTrueRect(698f,334f,738f,374f);
				leverRect = returnTrueRect(639f,379f,857f,597f);
				leverBmp = BitmapFactory.decodeResource(getResources(), R.drawable.safe_lever,option);
				btnPushBmp = BitmapFactory.decodeResource(getResources(), R.drawable.safe_btn_push,option);
				greenLedBmp = BitmapFactory.decodeResource(getResources(), R.drawable.safe_green_led,option);
				redLedBmp = BitmapFactory.decodeResource(getResources(), R.drawable.safe_red_led,option);
				leverBmp = BitmapFactory.decodeResource(getResources(), R.drawable.safe_lever,option);
				num0Bmp = BitmapFactory.decodeResource(getResources(), R.drawable.num_0,option);
				num1Bmp = BitmapFactory.decodeResource(getResources(), R.drawable.num_1,option);
				num2Bmp = BitmapFactory.decodeResource(getResources(), R.drawable.num_2,option);
				num3Bmp = BitmapFactory.decodeResource(getResources(), R.drawable.num_3,option);
				num4Bmp = BitmapFactory.decodeResource(getResources(), R.drawable.num_4,option);
				num5Bmp = BitmapFactory.decodeResource(getResources(), R.drawable.num_5,option);
				num6Bmp = BitmapFactory.decodeResource(getResources(), R.drawable.num_6,option);
				num7Bmp = BitmapFactory.decodeResource(getResources(), R.drawable.num_7,option);
				num8Bmp = BitmapFactory.decodeResource(getResources(), R.drawable.num_8,option);
				num9Bmp = BitmapFactory.decodeResource(getResources(), R.drawable.num_9,option);
				redFlg = true;
				break;
			case "DRIVER":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_driver,option);
				break;
			case "CASE1":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_case1,option);
				break;
			case "CASE2":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_case2,option);
				break;
			case "CASE3":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_case3,option);
				break;
			case "PAPER":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_paper01,option);
				break;
			case "PAPER_OPEN":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_paper02,option);
				break;
			case "DISC":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_disc,option);
				break;
			case "NOB":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_nob,option);
				break;
			case "HOWTOUSE":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_how_to_use,option);
				break;
			// The bottom button images switch to the start pair, and onDraw widens the button for
			// this state.
			case "OMAKEMODE":
				itemBmp = BitmapFactory.decodeResource(getResources(), R.drawable.item_omake,option);
				itembackBtn_off = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.item_window_start_off,option);
				itembackBtn_on = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.item_window_start_on,option);
				itembackBtn = itembackBtn_off;
				break;
		}
		invalidate();
	}

	/**
	 * Reads the activity's own flag array, not the one given to setflg. Passes only when
	 * A_MEMOGETFLG, A_QR_CODE, A_SOUGANKYOU and A_TARGET are all 1 and the wheels show 7, 6, 3.
	 * Either way it sets the LED flags, so calling it after each wheel change keeps the LEDs current.
	 */
	private boolean checkPass(){
		boolean pass = true;
		if(activity.actionFlg[F.A_MEMOGETFLG] == 1 && activity.actionFlg[F.A_QR_CODE] == 1
				&& activity.actionFlg[F.A_SOUGANKYOU] == 1 && activity.actionFlg[F.A_TARGET] == 1
				&& numLeft == 7 && numMiddle == 6 && numRight == 3){
			redFlg = false;
			greenFlg = true;
		}else{
			redFlg = true;
			greenFlg = false;
			pass = false;
		}
		return pass;
	}

	/**
	 * Fades to transparent over 300 ms; fillAfter keeps it transparent afterwards, and visibility
	 * is left as it was.
	 */
	public void fadeOut() {
		AlphaAnimation feedin_btn = new AlphaAnimation(1, 0);
		feedin_btn.setDuration(300);
		feedin_btn.setFillAfter(true);
		this.startAnimation(feedin_btn);
	}

	/**
	 * Sets VISIBLE first so a hidden view can fade in from transparent.
	 */
	public void fadeIn() {
		this.setVisibility(View.VISIBLE);
		AlphaAnimation feedin_btn = new AlphaAnimation(0, 1);
		feedin_btn.setDuration(300);
		feedin_btn.setFillAfter(true);
		this.startAnimation(feedin_btn);
	}

	/**
	 * x and y are the ACTION_DOWN position in pixels. "OMAKEMODE" starts the extra mode on any
	 * tap; otherwise a tap in the lowest 10% cancels, and anything else is scaled to thousandths
	 * and handled by nowItem. For example a tap at (540, 960) on a 1080x1920 view becomes (500,
	 * 500).
	 */
	private void click(float x , float y){
		if(nowItem.equals("OMAKEMODE")){
			activity.startOmake();
		}else if(y > getHeight()*0.9) {
			activity.itemCanceld();
		}else {
			float width = getWidth();
			float height = getHeight();
			x = (x / width) * 1000;
			y = (y / height) * 1000;
			switch (nowItem) {
				case "CELL":
					// The first tap inside the area switches to CELL_LOW and sets A_CELL_CLICKED.
					// Once A_CELLCHARGED is 1, any tap goes to makeCell.
					if(actionFlg[F.A_CELLCHARGED] != 1 && clickRange(x ,y,200f,100f,850f,714f)){
						changeItemBmp("CELL_LOW");
						activity.changeActionFlgByItemView(F.A_CELL_CLICKED);
						setText("BUTTERY_LOW",0);
						activity.playSound(F.SOUND_PI);
					}else if(actionFlg[F.A_CELLCHARGED] == 1){
						activity.makeCell();
						activity.playSound(F.SOUND_ITEMDIALOG);
					}else{
						activity.playSound(F.SOUND_CLICK);
					}
					break;
				// Opening order: set the flag, swap the caption, update the inventory with
				// changeItem, then switch the shown image.
				case "BOTTLE":
					if(clickRange(x,y , 424f , 64f , 594f , 204f)){
						activity.changeActionFlgByItemView(F.A_BOTTOLE_CAP);
						activity.playSound(F.SOUND_PET_OPEN);
						removeText();
						setText("BOTTLE_OPEN" , 3000);
						activity.changeItem("BOTTLE" , "BOTTLE_OPEN", true);
						changeItemBmp("BOTTLE_OPEN");
					}else{
						activity.playSound(F.SOUND_CLICK);
					}
					break;
				case "ATOMISER":
					removeText();
					if(clickRange(x , y , 248 , 92 , 747 , 460 )){
						activity.playSound(F.SOUND_ATOMISE_OPEN);
						setText("ATOMISER_OPEN" , 3000);
						activity.changeActionFlgByItemView(F.A_ATOMISER_CAP);
						activity.changeItem("ATOMISER", "ATOMISER_OPEN", true);
						changeItemBmp("ATOMISER_OPEN");
					}else{
						activity.playSound(F.SOUND_CLICK);
					}
					break;
				// Needs the cap flag and "BOTTLE_OPEN" selected in the activity. Each step posts
				// the next, so the image goes to PEAK1 at 300 ms, PEAK2 at 600 ms and FULL at 900
				// ms. Because changeItemBmp changes nowItem, a tap during the steps lands on a
				// name with no case and only plays the click sound.
				case "ATOMISER_OPEN":
					if(actionFlg[F.A_ATOMISER_CAP] == 1 && activity.getSelectedItem().equals("BOTTLE_OPEN")) {
						setText("ATOMISER_WATER",3000);
						activity.removeItem("BOTTLE_OPEN");
						activity.changeActionFlgByItemView(F.A_ATOMISER_FULL);
						activity.changeItem("ATOMISER_OPEN", "ATOMISER_FULL", true);
						activity.playSound(F.SOUND_WATER);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								changeItemBmp("ATOMISER_PEAK1");
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										changeItemBmp("ATOMISER_PEAK2");
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												changeItemBmp("ATOMISER_FULL");
											}
										},300);
									}
								},300);
							}
						}, 300);
					}else {
						activity.playSound(F.SOUND_CLICK);
					}
					break;
				// Any tap above the button band on the full atomiser hands it to the activity.
				case "ATOMISER_FULL":
					activity.playSound(F.SOUND_ITEMGET);
					activity.makeAtomiser();
					break;
				// removeText runs before the area test, so the caption clears on every tap here,
				// hit or miss.
				case "LASER":
					removeText();
					if(clickRange(x , y, 225 , 356 , 585 , 453  )){
						activity.playSound(F.SOUND_LED_OPEN);
						activity.changeActionFlgByItemView(F.A_LASER_CAP);
						activity.changeItem("LASER", "LASER_OPEN", true);
						changeItemBmp("LASER_OPEN");
						setText("LASER_NO_BATTERY",3000);
					}else{
						activity.playSound(F.SOUND_CLICK);
					}
					break;
				// Needs the cap flag and "BATTERY" selected. The steps are posted at 0, 300 and
				// 900 ms after the tap, and the inventory already holds "LASER_FULL" before the
				// image catches up.
				case "LASER_OPEN":
					if(actionFlg[F.A_LASER_CAP] == 1) {
						if (activity.getSelectedItem().equals("BATTERY")) {
							activity.removeItem("BATTERY");
							activity.changeActionFlgByItemView(F.A_LASER_FULL);
							activity.changeItem("LASER_OPEN", "LASER_FULL", true);
							setText("ITEM_TEXT_LASER_BUTTERY",3000);
							activity.playSound(F.SOUND_LEVER);
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									changeItemBmp("LASER_SET1");
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											changeItemBmp("LASER_SET2");
											Handler handler = new Handler();
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													changeItemBmp("LASER_FULL");
												}
											},600);
										}
									},300);
								}
							}, 0);

						}else {
							activity.playSound(F.SOUND_CLICK);
						}
					}else {
						activity.playSound(F.SOUND_CLICK);
					}
					break;
				case "LASER_FULL":
					activity.makeLaser();
					activity.playSound(F.SOUND_ITEMGET);
					break;
				// The activity's click is called before the image and inventory switch to the
				// remote's on state.
				case "REMOCON_OFF":
					if(clickRange(x ,y , 463 , 324 , 604 , 462)){
						activity.click(-10,-10,0,0,0);
						changeItemBmp("REMOCON_ON");
						activity.changeItem("REMOCON_OFF", "REMOCON_ON", true);
						setText("ITEM_TEXT_REMOCON_MOVE",3000);
					}else{
						activity.playSound(F.SOUND_CLICK);
					}
					break;
				// Both branches test the same area; without "SPOON" selected only a hint shows.
				// With it the spoon is used up, the inventory becomes "LED_OPEN" at once, and the
				// image reaches "LED_OPEN" after 500 + 500 ms.
				case "LEDBULB":
					if(clickRange(x ,y , 415f , 120f , 813f , 484f) && !activity.getSelectedItem().equals("SPOON")){
						activity.playSound(F.SOUND_CLICK);
						setText("ITEM_TEXT_INSIDE_SOMETHING",3000);
					}else if(clickRange(x ,y , 415f , 120f , 813f , 484f) && activity.getSelectedItem().equals("SPOON")){
						activity.playSound(F.SOUND_LED_OPEN);
						changeItemBmp("LEDBULB_SPOON");
						activity.removeItem("SPOON");
						activity.changeItem("LEDBULB", "LED_OPEN", true);
						setText("ITEM_TEXT_LED_SPOON",3000);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								changeItemBmp("LEDBULB_SPOON2");
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										changeItemBmp("LED_OPEN");
									}
								},500);
							}
						},500);
					}else{
						activity.playSound(F.SOUND_CLICK);
					}
					break;
				case "LED_OPEN":
					if(clickRange(x ,y , 415f , 120f , 813f , 484f)){
						activity.playSound(F.SOUND_ITEMGET);
						setText("ITEM_TEXT_SMALL_KET",3000);
						activity.changeItem("LED_OPEN", "KEY", true);
						changeItemBmp("KEY");
					}else{
						activity.playSound(F.SOUND_CLICK);
					}
					break;
				// The click sound plays on every tap here; only a tap inside the area raises the
				// safe to its dial view.
				case "KINKO":
					activity.playSound(F.SOUND_CLICK);
					if(clickRange(x ,y , 263 , 435 , 554 , 655)){
						changeItemBmp("KINKO_UP");
						activity.changeItem("KINKO", "KINKO_UP",true);
					}
					break;
				// Posting with 0 delay runs the swap to "NOB" after this touch event has been
				// handled.
				case "KINKO_OPEN":
					if(clickRange(x ,y , 328 , 407 , 660 , 599)){
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								activity.playSound(F.SOUND_ITEMGET);
								changeItemBmp("NOB");
								activity.removeItem("KINKO_OPEN");
								activity.addItem("NOB");
								activity.setNowItemSelect("NOB");
								setText("ITEM_TEXT_NOB", 3000);
							}
						}, 0);
					}else{
						activity.playSound(F.SOUND_CLICK);
					}
					break;
				// Each wheel area steps its digit and wraps, so 9 becomes 10 and then 0, then
				// checkPass updates the LEDs. The lever area checks the code again and opens the
				// safe only if checkPass passes. These areas match the ones ACTION_DOWN uses for
				// the pressed images.
				case "KINKO_UP":
					if(clickRange(x ,y , 177 , 492 , 284 , 599 )){
						numLeft++;
						if(numLeft >= 10){
							numLeft = 0;
						}
						checkPass();
						invalidate();
					}else if(clickRange(x ,y , 328 , 492 , 435 , 599 )){
						numMiddle++;
						if(numMiddle >= 10){
							numMiddle = 0;
						}
						checkPass();
						invalidate();
					}else if(clickRange(x ,y , 483 , 492 , 590 , 599 )){
						numRight++;
						if(numRight >= 10){
							numRight = 0;
						}
						checkPass();
						invalidate();
					}else if(clickRange(x,y,660f,407f,844f,599f)){
						activity.playSound(F.SOUND_LEVER);
						if(checkPass()) {
							changeItemBmp("KINKO_OPEN");
							activity.changeItem("KINKO_UP", "KINKO_OPEN", true);
							setText("ITEM_TEXT_SAFE_OPEN", 3000);
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									activity.playSound(F.SOUND_OPEN_BOX);
								}
							}, 0);
						}else{
							setText("ITEM_TEXT_SAFE_ERROR", 3000);
						}
					}else{
						activity.playSound(F.SOUND_CLICK);
					}
					break;
				// The screws come out only with "DRIVER" selected; otherwise a hint caption shows.
				case "CASE1":
					if(clickRange(x ,y , 234 , 185 , 780 , 705 )){
						if(activity.getSelectedItem().equals("DRIVER")) {
							activity.playSound(F.SOUND_LEVER);
							activity.removeItem("DRIVER");
							changeItemBmp("CASE2");
							activity.changeItem("CASE1", "CASE2", true);
							setText("ITEM_TEXT_REMOVE_BIS", 3000);
						}else{
							activity.playSound(F.SOUND_CLICK);
							setText("ITEM_TEXT_BOX_BIS",3000);
						}
					}else{
						activity.playSound(F.SOUND_CLICK);
					}
					break;
				// Here and in CASE3 and PAPER, a tap outside the area does nothing and plays no
				// sound.
				case "CASE2":
					if(clickRange(x ,y , 234 , 185 , 780 , 705 )){
						activity.playSound(F.SOUND_LED_OPEN);
						changeItemBmp("CASE3");
						activity.changeItem("CASE2", "CASE3", true);
					}
					break;
				case "CASE3":
					if(clickRange(x ,y , 234 , 185 , 780 , 705 )){
						activity.playSound(F.SOUND_ITEMGET);
						changeItemBmp("DISC");
						activity.removeItem("CASE3");
						activity.addItem("DISC");
						activity.setNowItemSelect("DISC");
						setText("ITEM_TEXT_CD", 3000);
					}
					break;
				case "PAPER":
					if(clickRange(x ,y , 220 , 220 , 830 , 675 )){
						activity.playSound(F.SOUND_PAPER);
						changeItemBmp("PAPER_OPEN");
						activity.changeItem("PAPER", "PAPER_OPEN", true);
						setText("ITEM_TEXT_MEMO", 3000);
					}
					break;
				// These two names take no action and play no sound here.
				case "HOWTOUSE":
				case "OMAKEMODE":
					break;
				default:
					activity.playSound(F.SOUND_CLICK);
					break;
			}
		}
	}

	/**
	 * Strict inequalities: a point exactly on an edge is outside. The coordinates are in the same
	 * thousandths as returnTrueRect.
	 */
	private boolean clickRange(float x , float y , float l , float t , float r , float b){
		return x > l && x < r && y > t && y < b;
	}

	/**
	 * Same strict test, against a rectangle given in pixels.
	 */
	private boolean clickRect(float x , float y , RectF dst){
		return x > dst.left && x < dst.right && y > dst.top && y < dst.bottom;
	}

	/**
	 * Returning true for every event keeps the rest of the gesture coming to this view, so
	 * ACTION_UP arrives after ACTION_DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 押したらイベント
		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				// The press position is kept, and click later uses it rather than the release
				// point.
				xLog = event.getX();
				yLog = event.getY();
				// A press in the bottom band, or anywhere in "OMAKEMODE", shows the pressed button
				// until ACTION_UP.
				if(event.getY() > getHeight()*0.9) {
					itembackBtn = itembackBtn_on;
					invalidate();
				}

				if(nowItem.equals("OMAKEMODE")){
					itembackBtn = itembackBtn_on;
					invalidate();
				}

				// Pressing a safe part only shows its pressed image and beeps; the digit changes
				// on release through click.
				if(nowItem.equals("KINKO_UP")) {
					float width = getWidth();
					float height = getHeight();
					float x = (xLog / width) * 1000;
					float y = (yLog / height) * 1000;
					if (clickRange(x, y, 177, 492, 284, 599)) {
						leftBtnFlg = true;
						activity.playSound(F.SOUND_PI);
					}
					if (clickRange(x, y, 328, 492, 435, 599)) {
						middleBtnFlg = true;
						activity.playSound(F.SOUND_PI);
					}
					if (clickRange(x, y, 483, 492, 590, 599)) {
						rightBtnFlg = true;
						activity.playSound(F.SOUND_PI);
					}
					if(clickRange(x,y,660f,407f,844f,599f)){
						leverFlg = true;
					}
					invalidate();
				}

				break;

			case MotionEvent.ACTION_UP:

				// Any release returns the bottom button to its released look.
				itembackBtn = itembackBtn_off;
				invalidate();

				// Movement is the sum of the x and y distances as a fraction of the view width. On
				// a 1000-pixel-wide view, moving 100 and 150 pixels gives 0.25, below 0.3, so it
				// counts as a tap.
				float dis = (Math.abs(xLog-event.getX())+Math.abs(yLog-event.getY()))/getWidth();

				// 移動量が小さければタップとみなす
				if ( dis < DISTANCE) {
					click(xLog , yLog);
				}
				// Press flags clear after click has run, so the redraw shows the parts released.
				if(nowItem.equals("KINKO_UP")) {
					leftBtnFlg = false;
					middleBtnFlg = false;
					rightBtnFlg = false;
					leverFlg = false;
					invalidate();
				}
				break;
		}
		return true;
	}

	/**
	 * Turns drawing on; before this onDraw draws nothing.
	 */
	public void setState() {
		bmpFlg = true;
		invalidate();
	}
}
