/*
 * A custom View that overlays up to four caption bitmaps in stacked horizontal bands along the
 * bottom of the view. setText decodes a drawable chosen by a string key into one of four slots
 * (DOWN, MIDDLE, HIGHT, HIGHT2), recycles whatever that slot held, and can schedule a timed hide.
 * removeText and removeAllText free slots. onDraw recomputes the band rectangles from the current
 * view size on every pass and draws each non-null slot through one shared Paint, so the paint's
 * alpha shows or hides all slots at once.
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
import android.util.Log;
import android.view.View;

public class TextNormal extends View {
	//表示されるテキストのサイズ、位置
	private int bmpWidth = 720;
	private int bmpHeight = 55;
		
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the hide Runnable
	 * posted in setText runs on that thread, normally the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * The single pending hide callback. setText cancels it before scheduling a new one, so only
	 * the most recent duration takes effect.
	 */
	private Runnable runnable;

	/**
	 * Shared by all four slots. Its alpha is switched between 255 and 0 to show or hide every
	 * caption together.
	 */
	private Paint paint;
	/**
	 * One bitmap per position, where null means the slot draws nothing. Each non-null bitmap is
	 * recycled here when it is replaced or removed.
	 */
	private Bitmap textBmpDown, textBmpMiddle, textBmpHigh,textBmpHigh2;

	public int bottomMargin = 0;
	/**
	 * Slot identifiers passed to setText and removeText. A value outside 0..3 matches no slot.
	 */
	public static final int DOWN = 0;
	public static final int MIDDLE = 1;
	public static final int HIGHT = 2;
	public static final int HIGHT2 = 3;

	public static final int SHORT = 3000;//short,long は表示時間（ミリ秒）
	public static final int LONG = 6000;
	
	private BitmapFactory.Options options;
	/**
	 * Destination bands are allocated once and reset in every onDraw, so drawing creates no new
	 * rectangles.
	 */
	private RectF downRect,middleRect,hightRect,hightRect2;
	private Rect srcRect;
	/**
	 * Maps a caption key to its drawable and decodes it with the shared options, returning a newly
	 * decoded bitmap on each call. A key with no matching case leaves textBmp null, so the
	 * caller's slot ends up empty and onDraw skips it. The String switch compares keys
	 * case-sensitively, and a null key throws NullPointerException.
	 */
	private Bitmap returnTextBmp(String bitmapString) {
		Bitmap textBmp = null;
		switch (bitmapString) {
		case "NOPROBLEM":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text01,options);
			break;
		case "WINDOW_ASAHI":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.asahiga_,options);
			break;
		case "CABLE":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_cable,options);
			break;
		case "CONSENT":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_consent,options);
			break;
		case "TIME":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_time,options);
			break;
		case "PICTURE":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_picture,options);
			break;
		case "AIRCON_MOVE":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_aircon_move,options);
			break;
		case "TEXT_AIRCON_SOMETH":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_aircon_something,options);
			break;
		case "TEXT_DRAWER_KEY":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_aircon_drawerkey,options);
			break;
		case "TEXT_TARGET":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_target,options);
			break;
		case "TEXT_DISCCLOSE":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_pc_discclose,options);
			break;
		case "TEXT_DISCOPEN":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_pc_discopen,options);
			break;
		case "TEXT_PC_MOVE":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_pcmove,options);
			break;
		case "TEXT_MONITA_NODISC":
			textBmp = BitmapFactory.decodeResource(getResources(),
				    R.drawable.text_nodisc,options);
			break;
		case "TEXT_KEYBORD":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_keybord,options);
			break;
		case "TEXT_MOUSE_PAD":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_mouse,options);
			break;
		case "TEXT_NOBSET":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_nobset,options);
			break;
		case "TEXT_NOBOUT":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_nonob,options);
			break;

		case "TEXT_TIISAIMOJI":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_candread,options);
			break;
		case "TEXT_POT_CUP":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_pot_cup,options);
			break;
		case "TEXT_QRCODE":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_qr,options);
			break;

		case "TEXT_BOOKS":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_books,options);
			break;

		case "TEXT_TRASH":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_trashno,options);
			break;

		case "TEXT_JACKET":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_jacket,options);
			break;

		case "TEXT_SOFA":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_sofa,options);
			break;

		case "TEXT_STANDLIGHT":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_standlight,options);
			break;

		case "TEXT_KANYOUSHOKUBUTU":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_kanyoushokubutu,options);
			break;

		case "TEXT_DENKYU_NO":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_lamp_no,options);
			break;

		case "TEXT_BIGKANYOU":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_bigkanyoushokubutu,options);
			break;

		case "TEXT_NO_DRAWER":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_no_drawewrs,options);
			break;

		case "TEXT_OPEN_DRAWER":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_open_drawewrs,options);
			break;

		case "TEXT_INSERTcd":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_set_disc,options);
			break;

		case "TEXT_PC_ANGOU":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_pcangou,options);
			break;

		case "TEXT_LED_DISPLAY":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_led_displat,options);
			break;

		case "TEXT_DOOR_CANT_OPEN":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_notopen,options);
			break;


		case "TEXT_LIGHT_SWITCH":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_led_switch,options);
			break;



		case "TEXT_CONSET_CABLE":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_consent_juudenki,options);
			break;

		case "TEXT_JUUDENKISET":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_cell_chrging,options);
			break;



		case "TEXT_LAMP_SHADE":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_lanpshade,options);
			break;

		case "ITEM_TEXT_LASER":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_laser,options);
			break;


		case "ITEM_TEXT_LASER_BUTTERY":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_laser_buttery,options);
			break;


		case "ITEM_TEXT_TANSAN":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_tansan,options);
			break;

		case "ITEM_TEXT_SMALL_KET":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_smallkey,options);
			break;


		case "ITEM_TEXT_SOUGANKYOU":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_sougankyou,options);
			break;


		case "ITEM_TEXT_MEMO":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_memo,options);
			break;

			
		case "ITEM_TEXT_LED_BULB":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_led_light,options);
			break;

		case "ITEM_TEXT_INSIDE_SOMETHING":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_inside_something,options);
			break;

		case "ITEM_TEXT_LED_SPOON":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_spoon,options);
			break;
			
		case "ITEM_TEXT_METAL_BOX":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_inside_metalbox,options);
			break;

		case "ITEM_TEXT_BOX_BIS":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_lock_bis,options);
			break;
			

		case "ITEM_TEXT_REMOVE_BIS":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_remove_bis,options);
			break;


		case "ITEM_TEXT_CD":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_cd,options);
			break;

		case "ITEM_TEXT_SAFE":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_safe,options);
			break;

		case "ITEM_TEXT_NOB":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_doornob,options);
			break;

		case "ITEM_TEXT_DRIVER":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_driver,options);
			break;

		case "ITEM_TEXT_REMOCON":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_remocon,options);
			break;
		case "ITEM_TEXT_REMOCON_MOVE":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_remocon_move,options);
			break;


		case "TEXT_NEWGAME01":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_new_game01,options);
			break;
			

		case "TEXT_NEWGAME02":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_new_game02,options);
			break;

		case "TEXT_NEWGAME03":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_new_game03,options);
			break;

		case "TEXT_NEWGAME04":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_new_game04,options);
			break;

		case "TEXT_NEWGAME05":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_new_game05,options);
			break;
			
		case "TEXT_NEWGAME06":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_new_game06,options);
			break;

		case "TEXT_NEWGAME07":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.item_text_new_game07,options);
			break;

		case "TEXT_GAMECLEAR01":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.ame_clear01,options);
			break;

		case "TEXT_GAMECLEAR02":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.ame_clear02,options);
			break;
		case "TEXT_CHAIR":
			textBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_chair,options);
			break;
			
		}
		return textBmp;
	}

	/**
	 * ビットマップを全て削除
	 */
	public void removeAllText() {
		// Each slot is recycled and then nulled. The null matters because onDraw only checks for
		// null, and drawing a recycled bitmap throws.
		if (textBmpDown != null) {
			textBmpDown.recycle();
			textBmpDown = null;
		}
		if (textBmpMiddle != null) {
			textBmpMiddle.recycle();
			textBmpMiddle = null;
		}
		if (textBmpHigh != null) {
			textBmpHigh.recycle();
			textBmpHigh = null;
		}
		if (textBmpHigh2 != null) {
			textBmpHigh2.recycle();
			textBmpHigh2 = null;
		}
		// Redraws so the cleared bands disappear. The pending hide timer and the paint alpha are
		// left as they were.
		invalidate();
	}

	/**
	 * 指定したテキストを画面上から削除
	 * 
	 * @param position
	 *            :削除するテキストの表示場所
	 */
	public void removeText(int position) {
		// A position outside the four constants matches no case, so nothing is freed, but the view
		// still invalidates.
		switch (position) {
		case DOWN:
			if (textBmpDown != null) {
				textBmpDown.recycle();
				textBmpDown = null;
			}
			break;
		case MIDDLE:
			if (textBmpMiddle != null) {
				textBmpMiddle.recycle();
				textBmpMiddle = null;
			}
			break;
		case HIGHT:
			if (textBmpHigh != null) {
				textBmpHigh.recycle();
				textBmpHigh = null;
			}
			break;
			
		case HIGHT2:
			if (textBmpHigh2 != null) {
				textBmpHigh2.recycle();
				textBmpHigh2 = null;
			}
			break;
		}
		invalidate();
	}

	/**
	 * テキストをセットにします
	 * 
	 * @param bitmapString
	 *            : どのテキストを表示するか
	 * @param duration
	 *            : 何ミリ秒間表示するか,０だと消えない
	 * @param position
	 *            :テキストを表示する場所
	 */
	public void setText(String bitmapString, int duration, int position) {
		// Restores full opacity first. This also re-shows captions in other slots that an earlier
		// timer had faded to alpha 0.
		paint.setAlpha(255);
		// Recycles the old bitmap in this slot before decoding the new one, so replacing a caption
		// does not keep two decoded bitmaps alive. An unknown position frees and assigns nothing,
		// but the timer logic below still runs.
		removeText(position);
		if (position == DOWN) {
			textBmpDown = returnTextBmp(bitmapString);
			
		} else if (position == MIDDLE) {
			textBmpMiddle = returnTextBmp(bitmapString);
		} else if (position == HIGHT) {
			textBmpHigh = returnTextBmp(bitmapString);
		} else if (position == HIGHT2){
			textBmpHigh2 = returnTextBmp(bitmapString);
		}
		invalidate();
		// A nonzero duration cancels any earlier hide and schedules a new one. Example: setText(a,
		// SHORT, DOWN) followed 1 s later by setText(b, LONG, MIDDLE) cancels the 3000 ms timer,
		// and both captions vanish 6000 ms after the second call.
		if (duration != 0) {
			if (runnable != null) {
				handler.removeCallbacks(runnable);
				runnable = null;
			}
			runnable = new Runnable() {
				@Override
				public void run() {
					// Hides by setting alpha to 0 rather than by recycling, so the bitmaps stay in
					// their slots and reappear the next time setText resets alpha to 255.
					paint.setAlpha(0);
					invalidate();
				}
			};
			handler.postDelayed(runnable, duration);
		} else {
			if (runnable != null) {
				handler.removeCallbacks(runnable);
				runnable = null;
			}
		}
	}

	public TextNormal(Context context) {
		super(context);
		
		options = new BitmapFactory.Options();
	    // Disables density scaling so decoded bitmaps keep their resource pixel size. The fixed
	    // 720x55 srcRect indexes those unscaled pixels.
	    options.inScaled = false;
	    // Requests alpha-only bitmaps. When drawn, an ALPHA_8 bitmap is filled with the paint's
	    // color, here the default black, shaped by the image's alpha.
	    options.inPreferredConfig = Bitmap.Config.ALPHA_8;
	    
	    downRect = new RectF();
	    middleRect = new RectF();
	    hightRect = new RectF();
	    hightRect2 = new RectF();
	    
	    srcRect = new Rect(0,0,bmpWidth,bmpHeight);
		paint = new Paint();
		// Smooths the scaling from the 720x55 source region up or down to the view-width band.
		paint.setFilterBitmap(true);
	}

	/**
	 * 下側の余白を設定する。現在はどちらの場合も0になる。
	 * @param phoneFlag
	 */
	public void setBottomMargin(boolean phoneFlag){
		// Logs the current height. Both branches set the margin to 0, so the bands stay flush with
		// the bottom edge whichever flag is passed.
		Log.d("test","height"+getHeight());
		if(phoneFlag){
				bottomMargin = 0;
		}else{
			bottomMargin = 0;
		}
	}

	/*===================Draw==========================*/

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height =  getHeight();
		
		// Band height keeps the 720:55 ratio at the view width. The right side is integer
		// arithmetic, so it truncates before widening to float. For example, width 1080 gives
		// 59400/720 = 82.5, which is stored as 82.
		float bHeight = (bmpHeight*width)/bmpWidth;
		
		// Bands stack upward from the bottom in steps of 1.3 band heights, which leaves a gap of
		// 0.3 band between them. With height 1920, bHeight 82 and no margin, DOWN spans
		// 1838..1920, MIDDLE 1731.4..1813.4, HIGHT 1624.8..1706.8 and HIGHT2 1518.2..1600.2.
		downRect.set(0, height- bHeight-bottomMargin,width,height-bottomMargin);
		middleRect.set(0,(float) (height- bHeight*2.3)-bottomMargin,width,(float) (height- bHeight*1.3)-bottomMargin);
		hightRect.set(0, (float) (height- bHeight*3.6)-bottomMargin, width, (float) (height- bHeight*2.6)-bottomMargin);
		hightRect2.set(0, (float) (height- bHeight*4.9)-bottomMargin, width, (float) (height- bHeight*3.9)-bottomMargin);
		
		// Each non-null slot is stretched from srcRect into its band. The source region is fixed,
		// so a bitmap larger than 720x55 is cropped to its top-left corner.
		if (textBmpDown != null)
			canvas.drawBitmap(textBmpDown, srcRect, downRect, paint);
		if (textBmpMiddle != null)
			canvas.drawBitmap(textBmpMiddle, srcRect, middleRect, paint);
		if (textBmpHigh != null)
			canvas.drawBitmap(textBmpHigh, srcRect, hightRect, paint);
		if (textBmpHigh2 != null)
			canvas.drawBitmap(textBmpHigh2, srcRect, hightRect2, paint);	
	}

}
