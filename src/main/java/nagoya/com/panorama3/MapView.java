/*
 * Draws a square map made of a base image, an eye image rotated about the view centre by the
 * current angle, and a target marker placed along one edge by distance and direction. Nothing is
 * drawn until setNowAngle or setAngle has run once. setNowAngle always redraws, while setAngle
 * redraws only after the angle has moved more than 16 from the last drawn one. setTarget places
 * the marker in a 300-unit map space scaled to the view width.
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

public class MapView extends View{
    private Bitmap mapBase, mapEye, mapTarget;
    private Paint paint;
    private Rect srcRect;
    private RectF drawRect = new RectF();
    private boolean bmpFlg = false;
    private RectF targetRect;
    private float angle = 0.0f;
    /**
     * Angle used by the last draw, compared against in setAngle.
     */
    private float logAngle = 0.0f;

    public MapView(Context context) {
        super(context);
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inScaled = false;
        // ALPHA_8 keeps only coverage, so the base is drawn as a mask in the paint's colour, black
        // by default.
        option.inPreferredConfig = Bitmap.Config.ALPHA_8;
        mapBase = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_base,option);
        // The base's size also serves as the source rectangle for the eye image.
        srcRect = new Rect(0, 0, mapBase.getWidth(), mapBase.getHeight());
        option.inPreferredConfig = Bitmap.Config.ARGB_4444;
        mapEye = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_eye,option);
        mapTarget = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_target,option);
        targetRect = new RectF(0,0,0,0);
        paint = new Paint();
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(bmpFlg){
            logAngle = angle;
            drawRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mapBase,srcRect,drawRect,paint);

            canvas.save();
            canvas.rotate(angle, getWidth()/2, getHeight()/2);
            canvas.drawBitmap(mapEye,srcRect,drawRect,paint);
            canvas.restore();

            canvas.drawBitmap(mapTarget,null,targetRect,paint);
        }
    }
    public void releaseAll() {
        if (mapBase != null) {
            mapBase.recycle();
            mapBase = null;
        }
        if (mapEye != null) {
            mapEye.recycle();
            mapEye = null;
        }
        if (mapTarget != null) {
            mapTarget.recycle();
            mapTarget = null;
        }
    };
    public void setNowAngle(float i) {
        angle = i;
        bmpFlg = true;
        invalidate();
    }
    @Override
    public void setVisibility(int i){
        super.setVisibility(i);
    }

    public void setAngle(float i){
        angle = i;
        bmpFlg = true;
        // Skips redraws for small turns: after a draw at 10, setAngle(20) only stores the angle,
        // while setAngle(30) redraws.
        if(Math.abs(logAngle-i)>16) {
            invalidate();
        }
    }

    public void setTarget(float distance, int direction){
        // Pixels per map unit on a 300-unit map: a 600 px wide view gives 2.
        float origin = getWidth()/300.0f;

        // The marker is 60 units square, and distance 0 to 1000 moves it 196 units: direction 0
        // down the right column, 1 left along the bottom, 2 right along the top, 3 up the left
        // column. For direction 0 and distance 500, the top is 0.5 * 196 + 17 = 115, so it spans y
        // 115 to 175. Any other direction keeps the previous rectangle.
        switch (direction){
            case 0:
                targetRect.set(
                        223*origin,
                        ((distance/1000.0f)*196+17)*origin,
                        283*origin,
                        ((distance/1000.0f)*196+77)*origin
                );
                break;
            case 1:
                targetRect.set(
                        (((1000-distance)/1000.0f)*196+17)*origin,
                        223*origin,
                        (((1000-distance)/1000.0f)*196+77)*origin,
                        283*origin

                );
                break;
            case 2:
                targetRect.set(
                        ((distance/1000.0f)*196+17)*origin,
                        17*origin,
                        ((distance/1000.0f)*196+77)*origin,
                        77*origin

                );
                break;
            case 3:
                targetRect.set(
                        17*origin,
                        (((1000-distance)/1000.0f)*196+17)*origin,
                        77 *origin,
                        (((1000-distance)/1000.0f)*196+77)*origin
                );
                break;
            default:break;
        }
        invalidate();
    }
}
