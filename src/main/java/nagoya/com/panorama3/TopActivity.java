/*
 * Title screen that shows up to three image buttons and, when one is tapped, starts MainActivity
 * with extras telling it which path was chosen. Each launch fades the cover view blackView in over
 * 200 ms, waits those same 200 ms, then starts the activity for a result with no system
 * transition. When that activity returns, onActivityResult fades the cover out again. onResume
 * re-reads the "SAVEDATA" preferences to show or hide the continue and omake buttons and
 * re-enables taps, while onWindowFocusChanged sizes the title, banner and buttons from the display
 * width.
 */
package nagoya.com.panorama3;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class TopActivity extends Activity implements  OnClickListener {

    //ボタン画像
    private ImageView newBtn, loadBtn, omakeBtn;
    private RelativeLayout relative;

    /**
     * -1 is the value of MATCH_PARENT in Android layout params.
     */
    final private int MP = -1;

    //余韻用黒ビュー
    private BlackView blackView;

    /**
     * Cleared as soon as a launch starts, so further taps during the 200 ms delay, or before this
     * screen resumes, start nothing; onResume sets it back to true.
     */
    private boolean clickable=true;

    //セーブデータ外部確認
    public static final String LOADFLG = "save";

    //続きから・おまけの表示フラグ
    private boolean continueFlg = false;
    /**
     * Both flags are loaded from preferences in onResume; continueFlg also decides whether the
     * new-game button asks for confirmation first.
     */
    private boolean omakeFlg = false;

    //フラグ
    public static final String OMAKEFLG = "OMAKE";

    //Intentのフィールド
    private Intent intent;

    /**
     * Banner height in pixels, computed in onWindowFocusChanged and passed to MainActivity as the
     * BANNERHEIGHT extra; it stays 0 until that callback has run.
     */
    int bannerHeight;

    private RelativeLayout bannerContainer;

    private LinearLayout buttonContainer;

    private LinearLayout titleContainer;


    //サウンド関連
    private SoundPool soundPool;
    private static final int SOUND_POOL_MAX = 5;
    /**
     * Indexed by the slot number given to playSound; onCreate fills only slots 0, 2 and 3 with the
     * IDs returned by SoundPool.load.
     */
    private int[] sounds = new int[5];

    /**
     * Below API 21 it uses the older constructor on the music stream; from 21 on it uses the
     * Builder with media usage and music content, which the TargetApi annotation lets lint accept.
     * poolMax caps how many sounds can play at once.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SoundPool buildSoundPool(int poolMax) {

        SoundPool pool;

        if(Build.VERSION.SDK_INT < 21){//APIレベルで処理を分ける

            pool = new SoundPool(poolMax, AudioManager.STREAM_MUSIC, 0);

        } else {
            AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            pool = new SoundPool.Builder().setAudioAttributes(attr).setMaxStreams(poolMax).build();

        }
        return pool;
    }

    /**
     * Plays the sound in slot i once at full left and right volume, priority 0, no loop and normal
     * rate; i must be in 0..4 and soundPool must not yet be released by onDestroy.
     */
    public void playSound(int i) {
        //soundpoolの再生
        soundPool.play(sounds[i], 1, 1, 0, 0, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);

        //soundpoolのセットアップ
        soundPool = buildSoundPool(SOUND_POOL_MAX);
        // SoundPool loads asynchronously, so a sound played before its load completes does not
        // play.
        sounds[2] = soundPool.load(getApplicationContext(),R.raw.sound_itemdialog, 1);
        sounds[0] = soundPool.load(getApplicationContext(),R.raw.sound_itemget, 1);
        sounds[3] = soundPool.load(getApplicationContext(),R.raw.sound_itemcancel, 1);

        newBtn = (ImageView)findViewById(R.id.newGame);
        // onClick dispatches on this tag string, so it must match the literal checked there.
        newBtn.setTag("new");
        newBtn.setOnClickListener(this);

        // Shows the pressed image on touch down and the normal one on touch up; returning false
        // leaves the event unconsumed so the click listener still fires.
        OnTouchListener l = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    newBtn.setImageResource(R.drawable.btn_new_game_on);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    newBtn.setImageResource(R.drawable.btn_new_game);
                }
                return false;
            }
        };

        newBtn.setOnTouchListener(l);

        loadBtn = (ImageView)findViewById(R.id.loadGame);
        loadBtn.setTag("load");
        loadBtn.setOnClickListener(this);

        // Same pressed-image swap as l, for the continue button.
        OnTouchListener l2 = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    loadBtn.setImageResource(R.drawable.btn_continue_on);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    loadBtn.setImageResource(R.drawable.btn_continue);
                }
                return false;
            }
        };

        loadBtn.setOnTouchListener(l2);


        omakeBtn = (ImageView)findViewById(R.id.omake);
        omakeBtn.setTag("omake");
        omakeBtn.setOnClickListener(this);

        OnTouchListener l3 = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    omakeBtn.setImageResource(R.drawable.btn_omake_on);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    omakeBtn.setImageResource(R.drawable.btn_omake);
                }
                return false;
            }
        };

        omakeBtn.setOnTouchListener(l3);
        buttonContainer = (LinearLayout)findViewById(R.id.bottans);
        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(MP, MP);
        rlp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlp3.addRule(RelativeLayout.ALIGN_BOTTOM);

        blackView = new BlackView(this);
        relative = (RelativeLayout)findViewById(R.id.top_root2);

        bannerContainer = (RelativeLayout)findViewById(R.id.banner);

        titleContainer = (LinearLayout)findViewById(R.id.title);

        // One Intent is reused for every launch, so each launch path writes all three extras,
        // overwriting values left from an earlier launch.
        intent = new Intent(this, MainActivity.class);

        //relativeに乗せる
        relative.addView(blackView);

        //最初は表示しておく
        AlphaAnimation feedin_btn = new AlphaAnimation(1, 0);
        // A zero-length 1-to-0 animation with fill-after makes blackView transparent at once and
        // keeps it that way until a launch fades it back in.
        feedin_btn.setDuration(0);
        feedin_btn.setFillAfter(true);
        blackView.startAnimation(feedin_btn);

    }

    /**
     * Runs when MainActivity, started with request code 1, finishes; neither the code nor the
     * result is checked, and the 500 ms fade reveals the title screen again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //表示させる
        AlphaAnimation feedin_btn = new AlphaAnimation(1, 0);
        feedin_btn.setDuration(500);
        feedin_btn.setFillAfter(true);
        blackView.startAnimation(feedin_btn);
    }

    @Override
    public void onClick(View v) {

        // Every view routed here gets a tag in onCreate; a view without one would make toString
        // throw NullPointerException.
        String tag = v.getTag().toString();

        if(tag.equals("new")) {
            if(clickable) {

                // When saved progress exists, a new game first asks for confirmation through
                // showFinishDialog2, which plays its own sound and leaves clickable true until its
                // OK button is pressed.
                if(continueFlg) {
                    //続きからのアラートを出す
                    showFinishDialog2();

                } else {

                    playSound(0);
                    clickable = false;
                    //次画面に遷移
                    AlphaAnimation feedin_btn = new AlphaAnimation(0, 1);
                    // The fade and the delay both last 200 ms, so the next activity starts once
                    // the cover is fully opaque; overridePendingTransition(0, 0) then suppresses
                    // the system animation so the switch stays hidden.
                    feedin_btn.setDuration(200);
                    feedin_btn.setFillAfter(true);
                    blackView.startAnimation(feedin_btn);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable(){
                        public void run(){
                            intent.putExtra("BANNERHEIGHT", bannerHeight);
                            // The three launch paths differ only in these two booleans: new game
                            // sends both false, continue sends LOADFLG true, and omake sends
                            // OMAKEFLG true.
                            intent.putExtra(LOADFLG, false);
                            intent.putExtra(OMAKEFLG, false);
                            startActivityForResult(intent, 1);
                            overridePendingTransition(0, 0);
                        }
                    }, 200);
                }
            }
        }
        else if(tag.equals("load")) {
            if(clickable) {

                playSound(0);
                clickable = false;
                //次画面に遷移
                AlphaAnimation feedin_btn = new AlphaAnimation(0, 1);
                feedin_btn.setDuration(200);
                feedin_btn.setFillAfter(true);
                blackView.startAnimation(feedin_btn);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    public void run(){
                        intent.putExtra("BANNERHEIGHT", bannerHeight);
                        intent.putExtra(LOADFLG, true);
                        intent.putExtra(OMAKEFLG, false);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(0, 0);
                    }
                }, 200);

            }
        }
        else if(tag.equals("omake")) {
            if(clickable) {
                playSound(0);
                clickable = false;
                //次画面に遷移
                AlphaAnimation feedin_btn = new AlphaAnimation(0, 1);
                feedin_btn.setDuration(200);
                feedin_btn.setFillAfter(true);
                blackView.startAnimation(feedin_btn);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    public void run(){
                        intent.putExtra("BANNERHEIGHT", bannerHeight);
                        intent.putExtra(LOADFLG, false);
                        intent.putExtra(OMAKEFLG, true);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(0, 0);
                    }
                }, 200);


            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enables taps on first display and after returning from MainActivity.
        clickable = true;
        buttonContainer.requestLayout();

        //セーブデータ確認

        boolean omakeDialogFlg = false;

        // Mode 0 is MODE_PRIVATE; missing keys default to false, so with no saved data both
        // optional buttons are hidden and no dialog appears.
        SharedPreferences pref = getSharedPreferences("SAVEDATA", 0);
        if(pref != null) {

            continueFlg = pref.getBoolean("ISCONTINUE", false);
            omakeFlg = pref.getBoolean("ISOMAKE", false);

            omakeDialogFlg = pref.getBoolean("OMAKEFIASTSET", false);

        }
        // OMAKEFIASTSET acts as a one-shot trigger: it is cleared here, before the dialog appears
        // 750 ms later, so the dialog shows once each time the flag is set, and OMAKEFIASTSET2 is
        // set true; commit writes synchronously.
        if(omakeDialogFlg) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                public void run(){
                    showOmakeDialog();

                }
            }, 750);

            pref.edit().putBoolean("OMAKEFIASTSET", false).commit();
            pref.edit().putBoolean("OMAKEFIASTSET2", true).commit();
        }


        // These run on every resume, so the buttons follow whatever MainActivity saved while it
        // was open.
        setContinueButtonVIsible(continueFlg);
        setOmakeButtonVIsible(omakeFlg);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the pool can play nothing, so playSound must not run once the activity is
        // destroyed.
        soundPool.release();
    }


    //OMakeのダイアログ定義
    public void showOmakeDialog(){
        // One-button notice that plays sound 0 on opening and sound 3 on dismiss; onResume
        // triggers it when the one-shot preference flag is set.
        final Dialog myDialog = new Dialog(TopActivity.this,R.style.CustomDialog2);

        playSound(0);
        myDialog.setContentView(R.layout.dialog_button_item3);

        Button okBtn = (Button)myDialog.findViewById(R.id.dialog_ok3);
        okBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();
                playSound(3);
            }
        });

        myDialog.show();
    }

    //つづきから再開させるかのダイアログ
    public void showFinishDialog2(){
        // Confirmation shown when a new game is chosen while saved progress exists. OK dismisses
        // and runs the same fade-and-launch as a plain new game, with both extras false; cancel
        // only dismisses with sound 3 and leaves clickable true.
        final Dialog myDialog = new Dialog(TopActivity.this,R.style.CustomDialog2);

        playSound(2);

        myDialog.setContentView(R.layout.dialog_button_item2);

        Button okBtn = (Button)myDialog.findViewById(R.id.dialog_ok2);
        okBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();

                playSound(0);
                clickable = false;
                //次画面に遷移
                AlphaAnimation feedin_btn = new AlphaAnimation(0, 1);
                feedin_btn.setDuration(200);
                feedin_btn.setFillAfter(true);
                blackView.startAnimation(feedin_btn);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    public void run(){
                        intent.putExtra("BANNERHEIGHT", bannerHeight);
                        intent.putExtra(LOADFLG, false);
                        intent.putExtra(OMAKEFLG, false);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(0, 0);
                    }
                }, 200);
            }
        });

        Button cancelBtn = (Button)myDialog.findViewById(R.id.dialog_cancel2);
        cancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();
                playSound(3);
            }
        });

        myDialog.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        int width;
        int height;
        // Runs on every focus gain or loss, so the sizes are recomputed each time; all of them
        // derive from the display width in pixels.
        WindowManager windowmanager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display disp = windowmanager.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        width = size.x;
        height = size.y;


        //ロゴビューを正方形にする
        titleContainer.getLayoutParams().height = width;
        titleContainer.requestLayout();



        // Integer division drops the fraction before the 320:60 ratio is applied: a width of 1080
        // gives 1080 / 320 = 3, so 180 px, and widths under 320 give 0. bannerHeight below stores
        // the same value for MainActivity.
        bannerContainer.getLayoutParams().height = (width / 320) * 60;
        bannerContainer.requestLayout();

        bannerHeight = width / 320 * 60;


        //ボタンを横幅の0.6にする
        newBtn.getLayoutParams().width = (int)(width * 0.6);
        // Each button is 60% of the width, with its height set by a 418:94 ratio: a width of 1080
        // gives 648 wide and 648 / 418 * 94 ≈ 145.7, truncated to 145 high.
        newBtn.getLayoutParams().height = (int)((width *0.6 / 418) * 94);
        newBtn.requestLayout();
        loadBtn.getLayoutParams().width = (int)(width * 0.6);
        loadBtn.getLayoutParams().height = (int)((width *0.6 / 418) * 94);
        loadBtn.requestLayout();
        omakeBtn.getLayoutParams().width = (int)(width * 0.6);
        omakeBtn.getLayoutParams().height = (int)((width *0.6 / 418) * 94);
        omakeBtn.requestLayout();

        buttonContainer.requestLayout();

        //縦長の画面ではボタンの下に余白を入れる
        if((float)height/(float)width > 1.65) {

            // For example, 1080 x 1920 has a ratio of about 1.78, above 1.65, so the bottom
            // padding is 1080 * 0.3 / 418 * 94 ≈ 72.9, truncated to 72, about half a button's
            // height.
            buttonContainer.setPadding(0, 0, 0,(int)((width * 0.3 / 418 * 94)));

        }
        buttonContainer.requestLayout();

    }

    /**
     * GONE rather than INVISIBLE removes the button from the layout, so the remaining buttons
     * close up in buttonContainer.
     */
    private void setContinueButtonVIsible(boolean bool) {
        if(bool) {
            loadBtn.setVisibility(View.VISIBLE);
        } else {
            loadBtn.setVisibility(View.GONE);
        }
    }

    private void setOmakeButtonVIsible(boolean bool) {
        if(bool) {
            omakeBtn.setVisibility(View.VISIBLE);
        } else {
            omakeBtn.setVisibility(View.GONE);
        }
    }

}
