/*
 * Slider view that stretches a base bitmap over its whole area and draws a square knob, as tall as
 * the view, at a horizontal offset set by setBtnPosition. Nothing is drawn until setBtnPosition
 * has been called once, and the bitmaps stay loaded until releaseAll recycles them.
 */
package nagoya.com.panorama3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class ZoomSliderView extends View{

    int height,width;
    float defX;
    float logX,logX2;

    private Bitmap sliderBaseBmp;

    private Bitmap btnBmp;

    private Paint paint;

    Rect src,dst;

    Rect btnSrc;
    RectF btnDst;

    boolean bmpFlg = false;

    boolean btnClickFlg = false;
    float btnPosition = 0;

    float nowPosition = 90;

    float angleLog = 90;

    public MainActivity activity;

    public ZoomSliderView(Context context) {
        super(context);

        // The context must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity)context;

        //ビットマップの取得
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the resources at their pixel size regardless of screen density; the
        // same options object is reused, with only the pixel format switched for the knob.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        sliderBaseBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.zoombase, options);

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        btnBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.zoombtn, options);

        //ペイント生成
        paint = new Paint();
        //フィルターをかける
        paint.setFilterBitmap( true );

        //画像のサイズを確認
        src = new Rect(
                0,
                0,
                sliderBaseBmp.getWidth(),
                sliderBaseBmp.getHeight()
        );

        //描画のサイズを確認
        dst = new Rect(0, 0, 0, 0);

        //画像のサイズを確認
        btnSrc = new Rect(
                0,
                0,
                btnBmp.getWidth(),
                btnBmp.getHeight()
        );

        //描画のサイズを確認
        btnDst = new RectF(0, 0, 0, 0);


    }

    //角度(60〜90)をボタンのX位置に変換する（90で左端、60で右端）
    public void setBtnPosition(float position) {
        bmpFlg = true;

        // With width 500 and height 100 the track is 400 px: 75 gives 0.5 * 400 = 200, then (200 -
        // 400) * -1 = 200, while 90 gives 0 and 60 gives 400. Values outside 60..90 are clamped
        // below, and before layout both sizes are 0, so the knob sits at 0.
        float angle = (position - 60) / 30;

        angle *= getWidth() - getHeight();

        angle = (angle - (getWidth() - getHeight())) * -1;

        btnPosition = angle;

        if(btnPosition > getWidth() - getHeight()) {
            btnPosition = getWidth() - getHeight();
        }

        if(btnPosition < 0) {
            btnPosition = 0;
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        dst.set(
                0, 0,
                getWidth(), getHeight()
        );

        // The knob is a square of side getHeight(), so at the largest allowed offset its right
        // edge meets getWidth().
        btnDst.set(
                btnPosition,
                0,
                getHeight() + btnPosition,
                getHeight()
        );

        if(bmpFlg){
            canvas.drawBitmap(sliderBaseBmp, src, dst, paint);
            canvas.drawBitmap(btnBmp, btnSrc, btnDst, paint);
        }

    }


    public void fadeOut() {
        AlphaAnimation feedin_btn = new AlphaAnimation(1, 0);
        feedin_btn.setDuration(500);
        // Fill-after keeps the final alpha, so after fadeOut the view stays invisible but keeps
        // its place in the layout until fadeIn.
        feedin_btn.setFillAfter(true);
        startAnimation(feedin_btn);
    }

    public void fadeIn() {
        AlphaAnimation feedin_btn = new AlphaAnimation(0, 1);
        feedin_btn.setDuration(500);
        feedin_btn.setFillAfter(true);
        startAnimation(feedin_btn);
    }

    //引数のX座標が長方形の中に当てはまっているかを返す
    private boolean isInRect(float x, RectF rect) {
        return (x > rect.left && x < rect.right);
    }


    /**
     * The null checks make repeated calls do nothing. onDraw uses both bitmaps whenever bmpFlg is
     * set, so call this only once the view will not draw again.
     */
    public void releaseAll() {
        if(sliderBaseBmp != null) {
            sliderBaseBmp.recycle();
            sliderBaseBmp = null;
        }

        if(btnBmp != null) {
            btnBmp.recycle();
            btnBmp = null;
        }

    }
}
