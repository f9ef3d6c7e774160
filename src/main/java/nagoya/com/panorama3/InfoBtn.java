/*
 * Shows an info button that draws nothing until setState is called, then paints the off image
 * stretched to the view's bounds and swaps to the on image while a finger is down. A release
 * inside the view calls clickInfo on the MainActivity that owns the context, so the view must be
 * created with that activity as its context or the cast fails.
 */
package nagoya.com.panorama3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class InfoBtn extends View{

	private Rect srcRect;
	private RectF drawRect = new RectF();
	private Bitmap btn_on;
	private Bitmap btn_off;
	private boolean bmpFlg = false;
	private boolean on_off_flg = false;
	private boolean clickFlg = false;
	private Paint paint;

	private float angle = 0;
	private float logAngle = 0;


	public InfoBtn(Context context) {
		super(context);

		 BitmapFactory.Options option = new BitmapFactory.Options();
		 option.inScaled = false;
		 // ALPHA_8 is only a preference: a colour image still decodes as ARGB_8888.
		 option.inPreferredConfig = Bitmap.Config.ALPHA_8;

		btn_off = BitmapFactory.decodeResource
				(context.getResources(), R.drawable.infobtn_off,option);
		btn_on = BitmapFactory.decodeResource
				(context.getResources(), R.drawable.infobtn_on,option);

		// Both images are drawn through this source rectangle, sized from the off image, so the on
		// image is expected to have the same dimensions.
		srcRect = new Rect(0,0,btn_off.getWidth(),btn_off.getHeight());

		paint = new Paint();
		paint.setFilterBitmap(true);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(bmpFlg){
			logAngle = angle;
			drawRect.set(0, 0,getWidth(), getHeight());

			if(!on_off_flg){
				canvas.drawBitmap(btn_off, srcRect, drawRect, paint);
			}else{
				canvas.drawBitmap(btn_on, srcRect, drawRect, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			on_off_flg = true;
			clickFlg = true;
			invalidate();

			break;

		case MotionEvent.ACTION_UP:

			on_off_flg = false;
			invalidate();

			// ボタン内で指を離したときだけクリック扱い
			if(clickFlg == true && event.getX() > 0 && event.getX() < getWidth()
					&& event.getY() > 0 && event.getY() < getHeight()){

				MainActivity activity = (MainActivity) getContext();
				activity.clickInfo();
			}
			clickFlg = false;

			break;

		case MotionEvent.ACTION_CANCEL:

			on_off_flg = false;
			clickFlg = false;
			invalidate();

			break;
		}
		// Returning true for every action keeps the later move, up and cancel events coming to
		// this view after a down.
		return true;

	}

	public void setState(){
		bmpFlg = true;
		invalidate();
	}

}
