/*
 * Draws a home button as a View that shows the pressed image while a finger is down and the
 * released image otherwise. When a touch is lifted inside the view, it calls clickHome on the
 * hosting MainActivity. Nothing is drawn until setState has been called.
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

public class HomeBtn extends View {

    private RectF drawRect = new RectF();
    private boolean bmpFlg = false;                                 // 画像の読み込みを判定
    private boolean on_off_flg = false;                             // ONOFFが押されたか判定する
    private boolean clickFlg = false;                               // ONOFFが押されて離されたか判定する
    private float angle = 0;
    private float logAngle = 0;
    private Bitmap btn_on;
    private Bitmap btn_off;
    private Paint paint;
    private Rect srcRect;


    public HomeBtn(Context context) {
        super(context);
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Density scaling is off, so each bitmap keeps the resource's pixel size, which srcRect
        // then covers in full.
        option.inScaled = false;
        option.inPreferredConfig = Bitmap.Config.ALPHA_8;

        btn_off = BitmapFactory.decodeResource(context.getResources(), R.drawable.homebtn_off, option);
        btn_on = BitmapFactory.decodeResource(context.getResources(), R.drawable.homebtn_on, option);
        // srcRect is taken from btn_off and reused for btn_on, so both images must share
        // dimensions for the pressed image to be drawn whole.
        srcRect = new Rect(0, 0, btn_off.getWidth(), btn_off.getHeight());

        // 画像が荒れないようにする(線形補間の設定)
        paint = new Paint();
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bmpFlg){
            logAngle = angle;
            // Each draw stretches the image to the view's current width and height.
            drawRect.set(0, 0, getWidth(), getHeight());
            if (!on_off_flg) { // OFF画像描画
                canvas.drawBitmap(btn_off, srcRect, drawRect, paint);

            } else { // ON画像描画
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

                // A release counts as a click only after a down in this view and only if it lands
                // strictly inside the bounds, so dragging off the button before lifting cancels
                // it.
                if (clickFlg && event.getX() > 0.0 && event.getX() < getWidth() &&
                        event.getY() > 0.0 && event.getY() < getHeight()) {
                    // Viewが押されたときの処理
                    MainActivity activity = (MainActivity) this.getContext();
                    activity.clickHome();
                }
                clickFlg = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                on_off_flg = false;
                clickFlg = false;
                invalidate();
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture, including the UP that
        // triggers the click.
        return true;
    }
    public void setState(){
        bmpFlg = true;
        invalidate();
    }

}
