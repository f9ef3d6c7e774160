/*
 * Turns touch gestures into rotation of a panorama shown by MainActivity. Drags map finger travel
 * to the angles rotx and roty and push them to the activity; a quick release starts a Timer that
 * keeps spinning with decaying speed. A short tap is resolved through MyTouchCube into a face id
 * and a 0–1000 point and sent to activity.click, and pinches change a zoom factor that sets the
 * activity's view angle. The touch handler, the fling task and the scale listener all share the
 * rotation and flag fields.
 */
package nagoya.com.panorama3;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class MyView extends View {
	/**
	 * Static, so all instances share one zoom factor; onScale keeps it between 1 and 1.5.
	 */
	private static float mScaleFactor = 1.0f; //スケーリング用
	private final int SPEED = 8;
	private final int NORMARIZE =450;
	private float positionX = 0;
	private float positionY =  0;
	private float difX = 0;
	private float difY = 0;
	private float logX = 0;
	private float logY = 0;
	private float rotx = 0;
	private float roty = 0;
	private float rotxDif = 0;
	private float rotyDif = 0;
	private boolean mouseFlg = false;
	private boolean scrollFlgFlg = false;
	private boolean scrollFlg = false;
	/**
	 * Tap threshold: a gesture whose horizontal plus vertical travel is under this fraction of the
	 * view width counts as a tap, e.g. 75 px on a 1000 px wide view.
	 */
	private float DISTANCE = 0.075f;
	private boolean scrollable = true;
	private boolean clickable = true;
	private boolean scalable = true;
	final float SHOKIANGLE = 90f;
	float angle = SHOKIANGLE;
	float fliction = 0.9f;
	float dX,dY;
	float logDX,logDY;
	float logDX2,logDY2;
	float logX3,logY3;
	float flictionLogX=0f,flictionLogY=0f;
	float firstTouchX=0f,firstTouchY=0f;


	private Timer mainTimer;
	private MainTimerTask mainTimerTask;
	private Handler mHandler = new Handler();

	private float angleLog = 90f;
	private float myAngle = 90f;

	private float position = 0f;

	private boolean clickableFlg = true;


	private class MainTimerTask extends TimerTask{
	    @Override
	    public boolean cancel(){
	    	return super.cancel();
	    }

	    @Override
	    public void run(){

	            // The Timer runs on its own thread; posting to mHandler moves each update onto the
	            // thread that created the view, where touch handling uses the same fields.
	            mHandler.post(new Runnable() {
	                @Override
	                public void run() {
	                	timerflgflg = true;
		               //roty 限界値＞90＞-90

	                	//flictionをかける
	                	//logDXでまわそう、

	                	//logX　logY<--更新

	                	logDX = logDX *fliction;
	                	// Ticks come every 10 ms and cut the velocity by 10%, so a step of 5 drops
	                	// under the 0.1 stop limit after 38 ticks, about 0.38 s.
	                	logDY = logDY *fliction;
	                	rotx += logDX;

	                    rotx %= (360);
	                    roty += logDY;

		                if(roty>90)roty=90;
		                if(roty<-90)roty=-90;



		                activity.setRotation(rotx,roty);
		                activity.setCubeX(rotx);
		                activity.setCubeY(roty);
		                // Rebuilds logX and logY from the flung angles so the next drag continues
		                // from where the fling stopped.
		                logX = (float) ((rotx*-1)*(180/Math.PI));
		                logY = (float) ((roty*-1)*(180/Math.PI));
		                positionX = logX;
		                positionY = logY;

		                if( Math.abs(logDX) < 0.1&&Math.abs(logDY) < 0.1 ){
		                	logDX = 0f;
		                	logDY = 0f;

		               	 if(mainTimer!=null){
		               		mainTimer.cancel();
		               		mainTimer = null;
		               	 }

		                }
	                }
	            });
	        }
	}


	/**
	 * Set by fling ticks; the next drag then clears rotxDif and rotyDif, because logX already
	 * includes that offset and adding it again would count it twice.
	 */
	private boolean timerflgflg = false;

	public String[] FACENAME  = new String[]{"SOFA","WINDOW","DOOR","DESK","TOP","BOTTOM"};



    private ScaleGestureDetector mScaleDetector;

    //Scaleのlistner
    private ScaleGestureDetector.SimpleOnScaleGestureListener simpleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

    	@Override
    	public boolean onScaleBegin(ScaleGestureDetector detector) {
    		// Returning false when scaling is disabled makes the detector ignore the gesture.
    		boolean flg = false;

    		if(scalable){
    			scrollable = false;
        		clickable = false;
        		flg = super.onScaleBegin(detector);
    		}

    		return flg;
    	}

    	@Override
    	public void onScaleEnd(ScaleGestureDetector detector) {
    		scrollable = true;

    		// With mouseFlg off, a finger left down after a pinch does not drag until a new
    		// ACTION_DOWN; clickable off keeps its release from counting as a tap.
    		mouseFlg = false;

    		clickable = false;

    		super.onScaleEnd(detector);
    	}

		 @Override
		 public boolean onScale(ScaleGestureDetector detector) {


		      // Only half of each change is applied; e.g. a detector factor of 1.2 adds 0.1.
		      mScaleFactor += (detector.getScaleFactor()-1)/2;
		      clickable = false;

		      // スケールを無制限にしない。
		      if(mScaleFactor>1.5){ mScaleFactor = 1.5f;        }
		      if(mScaleFactor<1){ mScaleFactor = 1f;        }
		      activity.setTextView(mScaleFactor+"");
		      // Example: a factor of 1.5 with position 0 gives a view angle of 60 degrees.
		      myAngle =(90.0f/mScaleFactor)-position;

		      activity.setAngle(myAngle);
		      return true;
		    }
    };

    public MyView(Context context) {
    	super(context);
    	positionX = 0;
    	positionY =  0;
    	difX = 0;
    	difY = 0;
    	logX = 0;
    	logY = 0;
    	activity = (MainActivity) context;
    	touchCube = new MyTouchCube();
    	setId(R.id.myView);
    	mScaleDetector = new ScaleGestureDetector(context,simpleListener);

    }
    /**
     * Sets the starting rotation and keeps it as an offset added to drag-derived angles until a
     * fling has run.
     */
    public void setXYrotDif(float x,float y){
    	rotxDif = x;
    	rotyDif = y;
    	rotx = x;
    	roty = y;
    }


	private MyTouchCube touchCube;
	private MainActivity activity;



    //マウスクリック時に渡される
    public void click(float x ,float y,boolean aad)
    {

		touchCube.setWidthHeight(getWidth(), getHeight());
		touchCube.setTouchPoint(x, y);
		float retu[] = touchCube.returnActiveFace(rotx,roty,angle);
		// Maps face coordinates from (-0.5, 0.5) to about 0–1000; a face centre and the ERROR
		// result both give 500.
		int pointX = (int) ((retu[1]+0.5)*1000);
		int pointY = (int) ((retu[2]+0.5)*1000);
		// Same as click(x, y) except that a fixed true is passed as the last argument.
		activity.click(rotx,roty,(int)retu[0],pointX,pointY,true);
    }

    public void click(float x ,float y)
    {

		touchCube.setWidthHeight(getWidth(), getHeight());
		touchCube.setTouchPoint(x, y);
		float retu[] = touchCube.returnActiveFace(rotx,roty,angle);
		int pointX = (int) ((retu[1]+0.5)*1000);
		int pointY = (int) ((retu[2]+0.5)*1000);
		activity.click(rotx,roty,(int)retu[0],pointX,pointY);
    }

    public void setAngle(float angle){
    	this.angle = angle;
    }

    @Override
    public void setClickable(boolean flg){
    	// Passes the inverse flag to the activity, and clickableFlg gates all touch handling in
    	// onTouchEvent.
    	activity.setPauseResume(!flg);
    	clickableFlg = flg;
    }



	@Override
    public boolean onTouchEvent(MotionEvent event) {
		if(clickableFlg){
			float w = getWidth();


		    // The scale detector sees every event first, so its callbacks can switch scrolling and
		    // clicking off before the drag code runs.
		    mScaleDetector.onTouchEvent(event);
		        if(scrollable){

		            float xmove = 0,ymove = 0;
		            // Both axes are divided by width, so one width of finger travel equals NORMARIZE
		            // units either way.
		            xmove = event.getX()/w*NORMARIZE;
		            ymove =  event.getY()/w*NORMARIZE;

		            switch (event.getAction()) {
		            case MotionEvent.ACTION_MOVE:

		            	// Inside the tap threshold the baseline follows the finger, so rotation
		            	// starts from where the threshold is crossed, not from the first touch.
		            	if( ((Math.abs(firstTouchX-event.getX())+Math.abs(firstTouchY-event.getY()))/getWidth())<DISTANCE  ){
		            		difX = xmove;
			            	difY = ymove;
		            		break;
		            	}

		            	// scrollFlgFlg turns true at the end of the first move past the threshold,
		            	// so scrollFlg, which permits a fling, is true only from the second such
		            	// move on.
		            	if(scrollFlgFlg){
		            		scrollFlg = true;
		            	}else{
		            		scrollFlg = false;
		            	}

		            	//flicking timer の停止
		      			if(mainTimer!=null){
		      				mainTimer.cancel();
		      				mainTimer = null;
		      			}

	            		if(mouseFlg){

			            	//フリッキング用の変化量
				            	dX = Math.abs(xmove-flictionLogX);
				            	dY = Math.abs(ymove-flictionLogY);
				            	flictionLogX = xmove;
				            	flictionLogY = ymove;
			            	// Rotation grows with distance from the baseline and with the view
			            	// angle: at 90 degrees each normalized unit adds 8, at 60 degrees
			            	// about 5.3.
			            	positionX = logX+((xmove-difX)*(SPEED/90f*angle));
			            	positionY = logY+((ymove-difY)*(SPEED/90f*angle));



			                if(positionY > 5156.615)positionY=5156.615f;
			                if(positionY < -5156.615)positionY=-5156.615f;

							if(timerflgflg){
								rotxDif -=rotxDif;
								rotyDif -=rotyDif;
								timerflgflg = false;
							}

			                rotx = (float) (((positionX*Math.PI)/180)*-1)+rotxDif;

		                    roty = (float) (((positionY*Math.PI)/180)*-1)+rotyDif;

		                    // Change since the previous move's angles, used as the starting
		                    // velocity of a fling.
		                    logDX = rotx-logDX2;
		                    logDY = roty -logDY2;

		                    logDX2 = rotx;
		                    logDY2 = roty;

		                    rotx %= (360);

		                    activity.setRotation(rotx,roty);
			                activity.setCubeX(rotx);
			                activity.setCubeY(roty);
		            	}






		            	scrollFlgFlg = true;

		            	break;
		            case MotionEvent.ACTION_DOWN:
		            	//flicking mainTimer の停止
		            	clickable = true;
		            	scrollFlgFlg = false;
		            	scrollFlg = false;
		        			if(mainTimer!=null){
		        				mainTimer.cancel();
		        				mainTimer = null;
		        			}

		        			firstTouchX = event.getX();
		        			firstTouchY = event.getY();



		            	mouseFlg = true;
		                difX = xmove;
		                difY = ymove;
		                break;
		            case MotionEvent.ACTION_UP:
		            	mouseFlg=false;

		            	//クリックの判定
		            	if(clickable){
		            		// Taps are resolved at the first touch point, not the release point.
		            		if((Math.abs((firstTouchX-event.getX()))+Math.abs((firstTouchY-event.getY())))/getWidth()<DISTANCE){
			            		click(firstTouchX,firstTouchY);
			            	}

		            		// A fling needs the last move step to exceed 5 normalized units in
		            		// total and at least two moves past the threshold; otherwise the drag
		            		// result becomes the new baseline.
		            		if(dX+dY>5&&true==scrollFlg){
				            	//flicking
					            mainTimer = new Timer();
					    		mainTimerTask = new MainTimerTask();
					    		mainTimer.schedule(mainTimerTask, 0, 10);
				            }
				            else{
				            	logX = positionX;
				            	logY = positionY;
				            	if( mainTimer!=null){
				            		mainTimer.cancel();
				            		mainTimer = null;
				            	}
				            }
		            	}



		            	break;
		            }
		        }
			}
	        // Consumes every event, even when touch handling is off.
	        return true;
    }

    public void test(){
    }


    public void resetAngle(){
    	this.mScaleFactor = 1.0f;
    	this.myAngle = SHOKIANGLE;
    }

    public void setScalable(boolean flg){
    	scalable = flg;
    }

}
