/*
 * Drives an on-screen countdown: each tick writes whole seconds and hundredths into two TextViews
 * given by setTextView, recolors them once under ten seconds left, asks the activity for a sound
 * once under three seconds, and on finish shows the activity's bonus dialog. setTextView must be
 * called before the timer starts, since onTick and onFinish use the views without checks.
 */
package nagoya.com.panorama3;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class MyCountDownTimer extends CountDownTimer{

	private TextView secondsTextView;
	private TextView milliTextView;
	private TextView countTextView;
	private MainActivity activity;
	/**
	 * Remaining time from the latest tick, in milliseconds; public so other code can read it.
	 */
	public long now;
	/**
	 * One-shot flags, so the color change and the sound each happen at most once per timer object.
	 */
	private boolean textColorChangeFlg = false;
	private boolean countSoundFlg = false;



	public MyCountDownTimer(long millisInFuture, long countDownInterval,MainActivity activity) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		now = millisUntilFinished;
        // Example: 9,876 ms left shows "09" and ".87"; 12,045 ms shows "12" and ".04", because the
        // hundredths are zero-padded the same way.
        if (((millisUntilFinished / 1000)) <10){
        	secondsTextView.setText("0"+(millisUntilFinished / 1000));
        }else{
        	secondsTextView.setText(""+(millisUntilFinished / 1000));
        }
        if(((millisUntilFinished % 1000) / 10)<10){
        	milliTextView.setText(".0"+((millisUntilFinished % 1000) / 10));
        }else{
        	milliTextView.setText("."+((millisUntilFinished % 1000) / 10));
        }
        //残り10秒になったら 文字を赤にする
        if(millisUntilFinished<10000&&(textColorChangeFlg==false)){
        	textColorChangeFlg = true;
        	secondsTextView.setTextColor(Color.rgb(0xd5, 0x45, 0x57));
        	milliTextView.setTextColor(Color.rgb(0xd5, 0x45, 0x57));
        }
        //残り3秒になったらカウントダウンサウンド
        if(millisUntilFinished<3000&&(countSoundFlg==false)){
        	activity.playSound(F.SOUND_COUNTDOWN);
        	countSoundFlg=true;
        }
	}

	public void setTextView(TextView sec,TextView milli,TextView countview){
		secondsTextView = sec;
		milliTextView = milli;
		countTextView = countview;
	}

	@Override
	public void onFinish() {
		milliTextView.setText(".00");
		//タイマーが終わったらおまけのダイアログをだす
		activity.showOmakeDialog();
		cancel();
	}
}
