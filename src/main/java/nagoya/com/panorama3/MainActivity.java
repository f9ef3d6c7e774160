/*
 * Runs the escape-room game screen and keeps the whole game state: the action and texture flag
 * arrays, the held items, the selected item and the view angles. onCreate stacks the GL panorama,
 * the touch layer MyView, the BlackView overlay, the texts, the item window, the item bar, the
 * map, the zoom slider and two buttons, and then starts a new game, a loaded one or the omake
 * game. Taps on the room arrive at click with a face and a 0..1000 point, are matched against
 * fixed rectangles, change flags and items, and redraw the touched faces through changeTexture,
 * makeFace and ImageEditor to the renderer. Tool shots arrive at the six-argument click, but only
 * while a BlackView tool mode is up and viewClickable is set. The game is written to
 * SharedPreferences on pause or home only while saveFlg is set. Omake mode instead runs a
 * 60-second, five-target laser round with a countdown timer and a map animation.
 */
package nagoya.com.panorama3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The game screen: the room as a cube panorama turned by dragging MyView, with the item bar, the
 * item window, texts and the tool overlays on top. It holds the game's state. TopActivity opens it
 * for a new game, a continued one (LOADFLG) or the omake target game (OMAKEFLG).
 */
public class MainActivity extends Activity {

	/**
	 * Same value as FrameLayout.LayoutParams.MATCH_PARENT, used as a width or height in layout().
	 */
	final private int MP = -1;

	// フラグ
	public byte[] actionFlg = new byte[200];
	/**
	 * Texture state per object index, read through FACE_OBJECTS (indices up to 21) and handed to
	 * ImageEditor in onCreate; write it through changeTexture so the faces that show the object
	 * are rebuilt.
	 */
	byte[] textureFlg = new byte[22];

	// アイテム
	ArrayList<String> items = new ArrayList<String>();
	/**
	 * "EMPTY" means nothing is selected; updateItemBar then passes 100 as the selected slot
	 * because "EMPTY" is not in items.
	 */
	private String selectedItem = "EMPTY";

	// 視線の向き
	private float cubeX = 0, cubeY = 0;

	/**
	 * Both come from TopActivity's intent extras and stay fixed for the life of the activity.
	 */
	private boolean loadFlg, omakeFlg;
	/**
	 * The bottom overlays are raised by this height, so the item bar and the text areas sit above
	 * it.
	 */
	private int bannerHeight;

	/**
	 * True while the room is played past its intro and before the clear, never in omake. Only then
	 * is the game saved.
	 */
	private boolean saveFlg = false;
	/**
	 * Index into NEWGAME_TEXTS of the intro text now shown.
	 */
	private int newGameStep = 0;
	/**
	 * Counts Next taps on the clear screen: the first shows the second text, the second leaves.
	 */
	private int gameClearStep = 0;
	/**
	 * Set through setViewClickable; while false the six-argument click ignores every shot.
	 */
	private boolean viewClickable = false;

	private FrameLayout frame;
	private GLSurfaceView glView;
	MyRenderer renderer;
	private MyView myView;
	private BlackView blackView;
	private TextNormal textNormal;
	private ItemView itemView;
	private ItemBar itemBar;
	private MapView mapView;
	private ZoomSliderView zoomSlider;
	private HomeBtn homeBtn;
	private InfoBtn infoBtn;
	private TextView secondsText, milliText, countText;

	private ImageEditor imageEditor;
	/**
	 * Created with the activity on the UI thread, so its delayed runnables touch the views on that
	 * thread.
	 */
	private Handler handler = new Handler();

	// おまけ
	Targets targets = new Targets();
	/**
	 * Null until startOmake; setPauseResume relies on that to do nothing outside omake.
	 */
	private MyCountDownTimer countDownTimer;
	private ViewAnimator mapAnimator;
	/**
	 * 0 before omake starts, then 1..5 for the target now shown; startOmake uses 0 as its "not yet
	 * started" test.
	 */
	private int round = 0;
	private int hitCount = 0;
	/**
	 * The first nextTarget passes this 10, which is not a face index 0..5, as the previous target
	 * face; later calls pass the face of the previous round.
	 */
	private int targetFace = 10;
	private boolean pauseFlg = false;
	private boolean omakeEndFlg = false;

	// サウンド
	private SoundPool soundPool;
	/**
	 * Sound IDs from SoundPool.load, one per SOUND_RES entry (26 of each).
	 */
	private int[] sounds = new int[26];
	/**
	 * playSound(i) plays the sound loaded from SOUND_RES[i], so each F.SOUND_* constant must equal
	 * its resource's position here.
	 */
	private static final int[] SOUND_RES = { R.raw.sound_itemget, R.raw.sound_click,
			R.raw.sound_itemdialog, R.raw.sound_cancel, R.raw.sound_laser, R.raw.sound_atomiser,
			R.raw.sound_disc, R.raw.sound_key, R.raw.sound_ok, R.raw.sound_pet_open,
			R.raw.sound_atomise_open, R.raw.sound_water, R.raw.sound_sofa, R.raw.sound_pi,
			R.raw.sound_paper, R.raw.sound_pot, R.raw.sound_led_open, R.raw.sound_consent,
			R.raw.sound_lever, R.raw.sound_open_box, R.raw.sound_open_door, R.raw.sound_bib,
			R.raw.sound_clear, R.raw.sound_monitor, R.raw.sound_jikangire,
			R.raw.sound_countdown };

	// MyTouchCubeの面の順
	private static final int[] FACE_RES = { R.drawable.main_t_sofa, R.drawable.main_t_window,
			R.drawable.main_t_door, R.drawable.main_t_desk, R.drawable.main_t_top,
			R.drawable.main_t_bottom };

	/**
	 * The textureFlg entries that ImageEditor.returnEditedImage reads for each face.
	 */
	private static final int[][] FACE_OBJECTS = { { 2, 4, 8, 10, 11, 12 }, { 3 },
			{ 7, 9, 19, 20 }, { 1, 13, 14, 15, 16, 17, 18, 21 }, {}, { 4, 5, 6, 7 } };

	/**
	 * Object indices set to F.TRUE at the start of a new game; all the other textureFlg entries
	 * start at 0.
	 */
	private static final int[] NEWGAME_TEXTURES = { 4, 5, 6, 7, 8, 9, 10, 12, 13, 15, 16, 18, 21 };

	/**
	 * Shown one per Next tap during the intro, starting with entry 0 in onCreate.
	 */
	private static final String[] NEWGAME_TEXTS = { F.TEXT_NEWGAME01, F.TEXT_NEWGAME02,
			F.TEXT_NEWGAME03, F.TEXT_NEWGAME04, F.TEXT_NEWGAME05, F.TEXT_NEWGAME06,
			F.TEXT_NEWGAME07 };

	/**
	 * Posted 300 ms after fadeOut so the fade can finish before the view is removed from layout;
	 * longClickItem cancels it, so a window reopened within those 300 ms stays visible.
	 */
	private Runnable hideItemView = new Runnable() {
		@Override
		public void run() {
			itemView.clearAnimation();
			itemView.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Intent intent = getIntent();
		// Height of the banner area below the game, measured by TopActivity; 0 when the extra is
		// missing.
		bannerHeight = intent.getIntExtra("BANNERHEIGHT", 0);
		loadFlg = intent.getBooleanExtra(TopActivity.LOADFLG, false);
		omakeFlg = intent.getBooleanExtra(TopActivity.OMAKEFLG, false);

		AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
		// At most five sounds play at once.
		soundPool = new SoundPool.Builder().setAudioAttributes(attr).setMaxStreams(5).build();
		// SoundPool.load works asynchronously, so a sound played before its loading completes may
		// not be heard.
		for (int i = 0; i < SOUND_RES.length; i++) {
			sounds[i] = soundPool.load(getApplicationContext(), SOUND_RES[i], 1);
		}

		// Every overlay size comes from the screen width; for width 1080: bar 216, buttons 154,
		// margin 27.
		int width = getResources().getDisplayMetrics().widthPixels;
		int barHeight = width / 5;
		int small = width / 7;
		int margin = width / 40;

		// BlackViewはframeの2番目の子をMyViewとして読むので、この順で積む
		frame = (FrameLayout) findViewById(R.id.frame);
		renderer = new MyRenderer();
		glView = new GLSurfaceView(this);
		glView.setRenderer(renderer);
		frame.addView(glView);
		myView = new MyView(this);
		myView.resetAngle();
		frame.addView(myView);
		blackView = new BlackView(this);
		frame.addView(blackView);
		textNormal = new TextNormal(this);
		// Covers the frame except a bottom strip of barHeight + bannerHeight, so texts never lie
		// under the item bar.
		frame.addView(textNormal, layout(MP, MP, Gravity.TOP, 0, 0, barHeight + bannerHeight));
		// INVISIBLE rather than GONE at first, so that it is laid out before it is opened.
		itemView = new ItemView(this);
		itemView.setVisibility(View.INVISIBLE);
		frame.addView(itemView, layout(MP, MP, Gravity.TOP, 0, 0, barHeight + bannerHeight));
		itemBar = new ItemBar(this);
		frame.addView(itemBar, layout(MP, barHeight, Gravity.BOTTOM, 0, 0, bannerHeight));
		mapView = new MapView(this);
		// Quarter-width square whose top margin is margin*2 + small, which puts it just below the
		// home button: for width 1080, 27*2 + 154 = 208.
		frame.addView(mapView, layout(width / 4, width / 4, Gravity.TOP | Gravity.LEFT, margin,
				margin * 2 + small, 0));
		zoomSlider = new ZoomSliderView(this);
		// Half width and width/12 high, centred on the button row: for width 1080 the top margin
		// is 27 + (154 - 90) / 2 = 59.
		frame.addView(zoomSlider, layout(width / 2, width / 12,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, margin + (small - width / 12) / 2, 0));
		homeBtn = new HomeBtn(this);
		frame.addView(homeBtn, layout(small, small, Gravity.TOP | Gravity.LEFT, margin, margin, 0));
		infoBtn = new InfoBtn(this);
		frame.addView(infoBtn, layout(small, small, Gravity.TOP | Gravity.RIGHT, margin, margin, 0));
		secondsText = (TextView) findViewById(R.id.timer_seconds);
		milliText = (TextView) findViewById(R.id.timer_milli);
		countText = (TextView) findViewById(R.id.timer_count);

		imageEditor = new ImageEditor(this);
		// The flag arrays go to their readers before the faces are built below.
		imageEditor.setflg(textureFlg);
		itemView.setflg(actionFlg);

		// Flags and items must be filled before the loop below builds the faces from them.
		if (loadFlg) {
			load();
		} else {
			for (int i : NEWGAME_TEXTURES) {
				textureFlg[i] = F.TRUE;
			}
			// The phone is the starting item in the story only; omake begins with no items.
			if (!omakeFlg) {
				items.add("CELL");
			}
		}
		// Builds all six faces from the current textureFlg; face 4 takes its plain bitmap, the
		// others go through ImageEditor.
		for (int face = 0; face < 6; face++) {
			makeFace(face);
		}
		// The target map is only shown in omake.
		mapView.setVisibility(omakeFlg ? View.VISIBLE : View.GONE);

		// Three starts: omake reveals the room at once with no controls; a loaded game restores
		// the view and may be saved at once; a new game covers the room with the intro texts and
		// allows saving only after the last one.
		if (omakeFlg) {
			itemBar.setVisibility(View.GONE);
			setControlsVisible(false);
			hideBlackView(0);
		} else if (loadFlg) {
			hideBlackView(0);
			// Both MyView's drag state and the renderer get the saved angles, so the next drag
			// continues from them.
			myView.setXYrotDif(cubeX, cubeY);
			setRotation(cubeX, cubeY);
			saveFlg = true;
		} else {
			// 導入
			setControlsVisible(false);
			blackView.setDrawMode(BlackView.NEW_GAME);
			blackView.setClickable(true);
			textNormal.setText(NEWGAME_TEXTS[0], 0, TextNormal.DOWN);
			enableNextButton();
		}

		// The parts below need the views laid out.
		frame.post(new Runnable() {
			@Override
			public void run() {
				itemView.setState();
				homeBtn.setState();
				infoBtn.setState();
				// 90 matches the renderer's starting field of view of 90 degrees.
				zoomSlider.setBtnPosition(90);
				mapView.setNowAngle(cubeX);
				itemBar.setdrawFlg(true);
				// Runs after drawing is enabled, so the bar shows the items set up above.
				updateItemBar();
				if (omakeFlg) {
					// Omake opens with the item window for F.OMAKEMODE; the round itself starts
					// only when startOmake is called.
					longClickItem(F.OMAKEMODE);
				}
			}
		});
	}

	/**
	 * The side margin is applied to both left and right; top and bottom take their own values.
	 */
	private FrameLayout.LayoutParams layout(int w, int h, int gravity, int side, int top,
			int bottom) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, gravity);
		params.setMargins(side, top, side, bottom);
		return params;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GLSurfaceView must be told of resume and pause so its render thread and surface follow
		// the activity.
		glView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		glView.onPause();
		// Nothing is saved during the intro, after the clear or in omake, since saveFlg is false
		// then.
		if (saveFlg) {
			save();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer and the map animation so neither keeps calling back once the activity is
		// gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (mapAnimator != null) {
			mapAnimator.stop();
		}
		soundPool.release();
	}

	/*=================== セーブ ==========================*/

	private void save() {
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences.Editor editor = getSharedPreferences("SAVEDATA", 0).edit();
		editor.putBoolean("ISCONTINUE", true);
		// The byte arrays are stored as Base64 strings, without line breaks.
		editor.putString("ACTIONFLG", Base64.encodeToString(actionFlg, Base64.NO_WRAP));
		editor.putString("TEXTUREFLG", Base64.encodeToString(textureFlg, Base64.NO_WRAP));
		// Items are joined with commas, so an item name must not contain a comma or load would
		// split it.
		editor.putString("ITEMS", TextUtils.join(",", items));
		editor.putFloat("CUBEX", cubeX);
		editor.putFloat("CUBEY", cubeY);
		// commit writes at once and blocks, so the data is on disk before finish().
		editor.commit();
	}

	private void load() {
		SharedPreferences pref = getSharedPreferences("SAVEDATA", 0);
		// A missing key decodes to an empty array; copying at most the shorter length leaves the
		// rest 0 and drops extra bytes: a 150-byte save fills entries 0..149 of the 200.
		byte[] a = Base64.decode(pref.getString("ACTIONFLG", ""), Base64.NO_WRAP);
		System.arraycopy(a, 0, actionFlg, 0, Math.min(a.length, actionFlg.length));
		byte[] t = Base64.decode(pref.getString("TEXTUREFLG", ""), Base64.NO_WRAP);
		System.arraycopy(t, 0, textureFlg, 0, Math.min(t.length, textureFlg.length));
		String s = pref.getString("ITEMS", "");
		// "".split(",") gives one empty string, which would add a blank item without this check.
		if (!s.isEmpty()) {
			items.addAll(Arrays.asList(s.split(",")));
		}
		// Missing angles fall back to facing the sofa, level.
		cubeX = pref.getFloat("CUBEX", 0);
		cubeY = pref.getFloat("CUBEY", 0);
	}

	/**
	 * Marks the story as finished: Continue is turned off and omake is turned on. OMAKEFIASTSET is
	 * set only while OMAKEFIASTSET2 is unset.
	 */
	private void saveClear() {
		SharedPreferences pref = getSharedPreferences("SAVEDATA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("ISCONTINUE", false);
		editor.putBoolean("ISOMAKE", true);
		if (!pref.getBoolean("OMAKEFIASTSET2", false)) {
			editor.putBoolean("OMAKEFIASTSET", true);
		}
		editor.commit();
	}

	/*=================== 表示 ==========================*/

	public void playSound(int i) {
		// Full volume on both channels, priority 0, no loop, normal speed.
		soundPool.play(sounds[i], 1, 1, 0, 0, 1);
	}

	public void setRotation(float x, float y) {
		renderer.setRotation(x, y);
	}

	public void setCubeX(float x) {
		// The map arrow follows the horizontal angle.
		cubeX = x;
		mapView.setAngle(x);
	}

	public void setCubeY(float y) {
		cubeY = y;
	}

	/**
	 * One zoom value drives the renderer's vertical field of view, MyView and the slider knob,
	 * keeping them in step.
	 */
	public void setAngle(float a) {
		renderer.setAngle(a);
		myView.setAngle(a);
		zoomSlider.setBtnPosition(a);
	}

	/**
	 * Only writes to the debug log; nothing is shown on screen.
	 */
	public void setTextView(String s) {
		Log.d("zoom", s);
	}

	// ImageEditorのスレッドから呼ばれる
	public void setBitmaps(int slot, Bitmap bmp) {
		renderer.setBitmap(slot, bmp);
	}

	/**
	 * Decodes a fresh, editable bitmap each call; inScaled false keeps the resource's own pixel
	 * size on any screen density, and RGB_565 uses half the memory of ARGB_8888.
	 */
	private Bitmap decodeFace(int face) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(getResources(), FACE_RES[face], options);
	}

	private void makeFace(int face) {
		// Face 4 (top) has no objects in FACE_OBJECTS and is slot 4 in the renderer too, so its
		// plain bitmap goes straight there.
		if (face == 4) {
			setBitmaps(4, decodeFace(4));
		} else {
			// ImageEditor.returnEditedImage paints the objects that FACE_OBJECTS lists for this
			// face according to textureFlg.
			imageEditor.returnEditedImage(face, decodeFace(face));
		}
	}

	// テクスチャフラグを変えて、それを読む面を作り直す
	private void changeTexture(int obj, int value) {
		textureFlg[obj] = (byte) value;
		// Rebuilds each face that lists obj: obj 7 is listed for faces 2 and 5, so both are
		// rebuilt; obj 3 only for face 1.
		for (int face = 0; face < 6; face++) {
			for (int o : FACE_OBJECTS[face]) {
				if (o == obj) {
					makeFace(face);
				}
			}
		}
	}

	private void setControlsVisible(boolean visible) {
		// INVISIBLE keeps the views laid out; in omake the item bar is left as it is, so it stays
		// GONE.
		int v = visible ? View.VISIBLE : View.INVISIBLE;
		if (!omakeFlg) {
			itemBar.setVisibility(v);
		}
		zoomSlider.setVisibility(v);
		homeBtn.setVisibility(v);
		infoBtn.setVisibility(v);
	}

	private void showBlackView(String mode) {
		blackView.setDrawMode(mode);
		// Fades in over 300 ms; fillAfter keeps the final alpha after the animation ends.
		AlphaAnimation feedin = new AlphaAnimation(0, 1);
		feedin.setDuration(300);
		feedin.setFillAfter(true);
		blackView.startAnimation(feedin);
		// The overlay takes taps while a tool or text screen is up.
		blackView.setClickable(true);
	}

	private void hideBlackView(int duration) {
		// A duration of 0 makes the overlay transparent at once; fillAfter keeps it so.
		AlphaAnimation feedout = new AlphaAnimation(1, 0);
		feedout.setDuration(duration);
		feedout.setFillAfter(true);
		blackView.startAnimation(feedout);
		blackView.setClickable(false);
	}

	public void setBlackViewAlpha() {
		// Dropping the animation also drops its kept alpha, so the view then draws at its own
		// alpha.
		blackView.clearAnimation();
	}

	private void enableNextButton() {
		// Next stays disabled for one second after each text, so a quick second tap cannot skip
		// the text just shown.
		blackView.setNextBtnClickable(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				blackView.setNextBtnClickable(true);
			}
		}, 1000);
	}

	private void showText(String key) {
		textNormal.setText(key, TextNormal.SHORT, TextNormal.DOWN);
	}

	/*=================== 導入・クリア ==========================*/

	public void clickNewGameNext() {
		// With seven texts, taps 1 to 6 show texts 1 to 6 and the seventh tap ends the intro.
		newGameStep++;
		if (newGameStep < NEWGAME_TEXTS.length) {
			textNormal.setText(NEWGAME_TEXTS[newGameStep], 0, TextNormal.DOWN);
			enableNextButton();
		} else {
			blackView.setNextBtnClickable(false);
			hideBlackView(500);
			textNormal.removeAllText();
			setControlsVisible(true);
			// From here onPause and clickHome save the game.
			saveFlg = true;
		}
	}

	private void gameClear() {
		// Cleared at once, so a pause during the one-second delay or on the clear screen does not
		// save a finished game.
		saveFlg = false;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setControlsVisible(false);
				showBlackView(BlackView.GAME_CLEAR);
				playSound(F.SOUND_CLEAR);
				textNormal.removeAllText();
				textNormal.setText(F.TEXT_GAMECLEAR01, 0, TextNormal.DOWN);
				enableNextButton();
			}
		}, 1000);
	}

	public void clickGameClear() {
		gameClearStep++;
		// Any tap after the first leaves; Next is disabled first so it cannot run twice.
		if (gameClearStep == 1) {
			textNormal.setText(F.TEXT_GAMECLEAR02, 0, TextNormal.DOWN);
			enableNextButton();
		} else {
			blackView.setNextBtnClickable(false);
			saveClear();
			clickHome();
		}
	}

	public void clickHome() {
		if (saveFlg) {
			save();
		}
		// Fades to black and finishes 200 ms later.
		showBlackView(BlackView.BLACK);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 200);
	}

	/*=================== アイテム ==========================*/

	private void updateItemBar() {
		// Pads to at least five slots with "EMPTY"; more items give more slots. With items [CELL,
		// CABLE] and CABLE selected the bar gets [CELL, CABLE, EMPTY, EMPTY, EMPTY] and slot 1.
		ArrayList<String> list = new ArrayList<String>(items);
		while (list.size() < 5) {
			list.add("EMPTY");
		}
		int num = items.indexOf(selectedItem);
		itemBar.setItems(list.toArray(new String[0]), list.size(), num < 0 ? 100 : num);
	}

	public void addItem(String item) {
		// Duplicates are allowed; the bar is rebuilt each time.
		items.add(item);
		updateItemBar();
	}

	public void removeItem(String item) {
		// Removes the first equal entry only, and clears the selection if that item was selected.
		items.remove(item);
		if (selectedItem.equals(item)) {
			selectedItem = "EMPTY";
		}
		updateItemBar();
	}

	public void changeItem(String before, String after, boolean select) {
		// The new item keeps the old one's slot; if before is not held nothing is replaced, though
		// select still changes the selection.
		int num = items.indexOf(before);
		if (num >= 0) {
			items.set(num, after);
		}
		if (select) {
			selectedItem = after;
		}
		updateItemBar();
	}

	public String getSelectedItem() {
		return selectedItem;
	}

	public void setNowItemSelect(String item) {
		selectedItem = item;
		// Updates the bar's highlight without rebuilding the list.
		itemBar.resetSelectNum(item);
	}

	public void changeActionFlgByItemView(int n) {
		actionFlg[n] = 1;
	}

	public void clickItem(String item) {
		// Choosing an item while any tool overlay is up (any mode but BLACK) closes the overlay.
		if (!blackView.drawMode.equals(BlackView.BLACK)) {
			removeLaser();
		}
		selectedItem = item;
	}

	public void longClickItem(String item) {
		// Cancels a pending hide from an earlier close, so the window being opened is not hidden
		// by it.
		handler.removeCallbacks(hideItemView);
		itemView.changeItemBmp(item);
		itemView.setText(itemText(item), 3000);
		itemView.fadeIn();
		// Taps on the room are blocked until closeItemView.
		myView.setClickable(false);
		playSound(F.SOUND_ITEMDIALOG);
	}

	// アイテムウィンドウを開いたときのテキスト。ないものはnull画像になり表示されない
	private String itemText(String item) {
		switch (item) {
		case "CELL":
			// The phone's text switches once the charged phone has been collected from the outlet.
			return actionFlg[F.A_CELLCHARGED] == 1 ? "CELL_CHURGEFIN" : F.ITEM_TEXT_SMAPHO;
		case "CABLE":
			return F.ITEM_TEXT_CONCENT_CABLE;
		case "ATOMISER_FULL":
			return "ATOMISER_WATER";
		case "LASER":
			return F.ITEM_TEXT_LASER;
		case "LASER_OPEN":
			return "LASER_NO_BATTERY";
		case "LASER_FULL":
			return F.ITEM_TEXT_LASER_BUTTERY;
		case "BATTERY":
			return F.ITEM_TEXT_TANSAN;
		case "REMOCON_OFF":
		case "REMOCON_ON":
			return F.ITEM_TEXT_REMOCON;
		case "LEDBULB":
			return F.ITEM_TEXT_LED_BULB;
		case "LED_OPEN":
			return F.ITEM_TEXT_LED_SPOON;
		case "KEY":
			return F.ITEM_TEXT_SMALL_KET;
		case "SOUGANKYOU":
			return F.ITEM_TEXT_SOUGANKYOU;
		case "KINKO":
		case "KINKO_UP":
			return F.ITEM_TEXT_SAFE;
		case "KINKO_OPEN":
			return F.ITEM_TEXT_SAFE_OPEN;
		case "DRIVER":
			return F.ITEM_TEXT_DRIVER;
		case "CASE1":
			return F.ITEM_TEXT_METAL_BOX;
		case "CASE2":
		case "CASE3":
			return F.ITEM_TEXT_REMOVE_BIS;
		case "PAPER":
		case "PAPER_OPEN":
			return F.ITEM_TEXT_MEMO;
		case "DISC":
			return F.ITEM_TEXT_CD;
		case "NOB":
			return F.ITEM_TEXT_NOB;
		}
		// BOTTLE, BOTTLE_OPEN, ATOMISER, ATOMISER_OPEN and SPOON are their own keys
		return item;
	}

	private void closeItemView() {
		// The view is hidden 300 ms later by hideItemView, but taps on the room return at once.
		itemView.fadeOut();
		handler.postDelayed(hideItemView, 300);
		myView.setClickable(true);
	}

	public void itemCanceld() {
		closeItemView();
		playSound(F.SOUND_CANCEL);
	}

	public void clickInfo() {
		// The help text uses the item window, keyed by F.HOWTOUSE.
		longClickItem(F.HOWTOUSE);
	}

	/*=================== 道具 ==========================*/

	public void makeCell() {
		// Each tool closes the item window and shows its BlackView mode; shots then reach the
		// six-argument click once setViewClickable(true) is called.
		closeItemView();
		showBlackView(BlackView.CELL);
	}

	public void makeLaser() {
		closeItemView();
		showBlackView(BlackView.LASER);
	}

	public void makeAtomiser() {
		closeItemView();
		showBlackView(BlackView.ATOMISER);
	}

	public void removeLaser() {
		// Returns the overlay to BLACK at once, with its images cleared.
		hideBlackView(0);
		blackView.removeAllImage();
		blackView.setDrawMode(BlackView.BLACK);
	}

	public void setViewClickable(boolean flg) {
		viewClickable = flg;
	}

	/*=================== 部屋のクリック ==========================*/

	private boolean in(int x, int y, int l, int t, int r, int b) {
		// Strict bounds, so edges miss: x = 90 is outside 90..324.
		return x > l && x < r && y > t && y < b;
	}

	private boolean selected(String item) {
		return selectedItem.equals(item);
	}

	/**
	 * Adds and selects the item with the pick-up sound; a null text opens the item window instead,
	 * as for BOTTLE and ATOMISER.
	 */
	private void pickUp(String item, String text) {
		addItem(item);
		setNowItemSelect(item);
		playSound(F.SOUND_ITEMGET);
		if (text != null) {
			showText(text);
		} else {
			longClickItem(item);
		}
	}

	/**
	 * A tap on the room: x and y run 0..1000 across the face. (-10, -10) is the remote control's
	 * button.
	 */
	public void click(float rotx, float roty, int face, int x, int y) {
		// The remote's button acts once, setting A_AIRCONMOVE, and is handled before the omake
		// check, so it works in omake too.
		if (rotx == -10 && roty == -10) {
			if (actionFlg[F.A_AIRCONMOVE] == 0) {
				actionFlg[F.A_AIRCONMOVE] = 1;
				changeTexture(F.AIRCON, F.TRUE);
				showText(F.TEXT_AIRCON_MOVE);
				playSound(F.SOUND_PI);
			}
			return;
		}
		// In omake the room itself ignores taps; only laser shots count.
		if (omakeFlg) {
			return;
		}
		// Rectangles are tried in order and the first match wins, so broad areas come last: a tap
		// at (200, 780) on face 0 hits the cushion, not the whole sofa at (80..900, 650..900).
		// Face 4 has no case, so taps on the top do nothing.
		switch (face) {
		case 0: // ソファ
			if (in(x, y, 90, 733, 324, 831)) {
				// The cushion moves once (TRUE to BOTH) and gives the cable.
				if (textureFlg[F.SOFA_CUSHION] == F.TRUE) {
					changeTexture(F.SOFA_CUSHION, F.BOTH);
					actionFlg[F.A_SOFA_CUSHION] = 1;
					playSound(F.SOUND_SOFA);
					pickUp("CABLE", F.TEXT_CABLE);
				} else {
					showText(F.TEXT_SOFA);
				}
			} else if (in(x, y, 601, 910, 717, 949)) {
				if (textureFlg[F.SOFAMEMO] == F.TRUE) {
					changeTexture(F.SOFAMEMO, F.NONE);
					actionFlg[F.A_MEMOGETFLG] = 1;
					playSound(F.SOUND_PAPER);
					pickUp(F.PAPER, F.ITEM_TEXT_MEMO);
				}
			} else if (in(x, y, 907, 906, 995, 984)) {
				// The battery comes only after the atomiser shot has set TREE_TUKENE to TRUE, and
				// only once.
				if (textureFlg[F.TREE_TUKENE] == F.TRUE && actionFlg[F.A_TREE_TUKENE] == 0) {
					actionFlg[F.A_TREE_TUKENE] = 1;
					pickUp("BATTERY", F.ITEM_TEXT_TANSAN);
				} else {
					showText(F.TEXT_KANYOUSHOKUBUTU);
				}
			} else if (in(x, y, 711, 319, 828, 417)) {
				if (textureFlg[F.LEDBULB2] == F.TRUE) {
					changeTexture(F.LEDBULB2, F.FALSE);
					actionFlg[F.A_LEDGET] = 1;
					pickUp(F.LEDBULB, F.ITEM_TEXT_LED_BULB);
				} else {
					showText(F.TEXT_DENKYU_NO);
				}
			} else if (in(x, y, 327, 193, 679, 291)) {
				// Three stages: the air conditioner must first be moved with the remote, then the
				// binoculars are given once, then only the text.
				if (actionFlg[F.A_AIRCONMOVE] == 0) {
					showText(F.TEXT_AIRCON_SOMETH);
				} else if (actionFlg[F.A_SOUGANKYOUGET] == 0) {
					actionFlg[F.A_SOUGANKYOUGET] = 1;
					pickUp(F.SOUGANKYOU, F.ITEM_TEXT_SOUGANKYOU);
				} else {
					showText(F.TEXT_AIRCON_MOVE);
				}
			} else if (in(x, y, 397, 422, 632, 568)) {
				// 傾き: TRUE → TWO(まっすぐ) → THREE → TRUE
				int next = textureFlg[F.PICTURE] == F.TRUE ? F.TWO
						: textureFlg[F.PICTURE] == F.TWO ? F.THREE : F.TRUE;
				changeTexture(F.PICTURE, next);
				showText(F.TEXT_PICTURE);
				// Only the straight state TWO reveals the QR hint; the phone shot reads the code
				// only in that state too.
				if (next == F.TWO) {
					actionFlg[F.A_PICTURE] = 1;
					textNormal.setText(F.TEXT_QRCODE, TextNormal.SHORT, TextNormal.MIDDLE);
				}
			} else if (in(x, y, 700, 250, 840, 318)) {
				showText(F.TEXT_LAMP_SHADE);
			} else if (in(x, y, 720, 420, 820, 640)) {
				showText(F.TEXT_STANDLIGHT);
			} else if (in(x, y, 80, 650, 900, 900)) {
				showText(F.TEXT_SOFA);
			}
			break;
		case 1: // 窓
			// The outlet goes FALSE, then CABLE (cable plugged in), then BOTH (phone placed). A
			// tap on BOTH returns the phone, charged, and sets A_CELLCHARGED, which changes the
			// phone's item text.
			if (in(x, y, 714, 845, 831, 923)) {
				if (selected("CABLE") && textureFlg[F.WINDOW_CONCENT] == F.FALSE) {
					removeItem("CABLE");
					changeTexture(F.WINDOW_CONCENT, F.CABLE);
					actionFlg[F.A_CONSENT] = 1;
					showText(F.TEXT_CONSET_CABLE);
					playSound(F.SOUND_CONSENT);
				} else if (selected("CELL") && actionFlg[F.A_CONSENT] == 1) {
					removeItem("CELL");
					changeTexture(F.WINDOW_CONCENT, F.BOTH);
					showText(F.TEXT_JUUDENKISET);
				} else if (textureFlg[F.WINDOW_CONCENT] == F.BOTH) {
					changeTexture(F.WINDOW_CONCENT, F.CABLE);
					actionFlg[F.A_CELLCHARGED] = 1;
					addItem("CELL");
					setNowItemSelect("CELL");
					longClickItem("CELL");
				} else {
					showText(F.TEXT_CONSENT);
				}
			} else if (in(x, y, 200, 150, 700, 650)) {
				showText(F.TEXT_NWINDOW_ASAHI);
			} else if (in(x, y, 820, 100, 950, 200)) {
				showText(F.TEXT_TIME);
			} else if (in(x, y, 30, 500, 190, 900)) {
				showText(F.TEXT_BOOKS);
			} else if (in(x, y, 850, 450, 1000, 800)) {
				showText(F.TEXT_BIGKANYOU);
			}
			break;
		case 2: // 扉
			if (in(x, y, 755, 597, 872, 636)) {
				if (textureFlg[F.REMOCON] == F.TRUE) {
					changeTexture(F.REMOCON, F.FALSE);
					actionFlg[F.A_REMOCONGET] = 1;
					pickUp(F.REMOCON_OFF, F.ITEM_TEXT_REMOCON);
				}
			} else if (in(x, y, 347, 586, 425, 635)) {
				if (textureFlg[F.DOORNOB] == F.FALSE) {
					if (selected(F.NOB)) {
						removeItem(F.NOB);
						changeTexture(F.DOORNOB, F.TRUE);
						actionFlg[F.A_NOB_SET] = 1;
						showText(F.TEXT_NOBSET);
						playSound(F.SOUND_KEY);
					} else {
						showText(F.TEXT_NOBOUT);
					}
				} else if (textureFlg[F.DOOR_OPEN] == F.FALSE) {
					changeTexture(F.DOOR_OPEN, F.TRUE);
					actionFlg[F.A_DOOR_OPEN] = 1;
					playSound(F.SOUND_OPEN_DOOR);
					gameClear();
				}
			} else if (in(x, y, 315, 236, 706, 920)) {
				showText(F.TEXT_DOOR_CANT_OPEN);
			} else if (in(x, y, 92, 801, 268, 948)) {
				if (textureFlg[F.TRUSHBOX] == F.TRUE) {
					changeTexture(F.TRUSHBOX, F.BOTH);
					actionFlg[F.A_TRUSH] = 1;
					// A null text opens the bottle's item window.
					pickUp("BOTTLE", null);
				} else {
					showText(F.TEXT_TRASH);
				}
			} else if (in(x, y, 800, 250, 950, 550)) {
				showText(F.TEXT_JACKET);
			} else if (in(x, y, 740, 450, 800, 520)) {
				showText(F.TEXT_LIGHT_SWITCH);
			}
			break;
		case 3: // 机
			if (in(x, y, 349, 368, 661, 427)) {
				// Looking with the binoculars opens their overlay and sets two flags.
				if (selected(F.SOUGANKYOU)) {
					showBlackView(BlackView.SOUGANKYOU);
					actionFlg[F.A_SOUGANKYOU] = 1;
					actionFlg[F.A_KEIJIBAN] = 1;
				} else {
					showText(F.TEXT_LED_DISPLAY);
					textNormal.setText(F.TEXT_TIISAIMOJI, TextNormal.SHORT, TextNormal.MIDDLE);
				}
			} else if (in(x, y, 200, 402, 317, 451)) {
				// The text depends on whether the laser has hit the hollow yet.
				showText(textureFlg[F.DESK_KUBOMI_HIDARI] == F.FALSE ? F.TEXT_TARGET
						: F.TEXT_NOPROBLEM);
			} else if (in(x, y, 366, 537, 659, 634)) {
				// The monitor text changes once a disc has been inserted and the tray closed.
				if (textureFlg[F.T_PC] == F.TRUE) {
					showText(F.TEXT_MONITA_NODISC);
				} else if (textureFlg[F.T_PC] == F.BOTH) {
					showText(F.TEXT_PC_ANGOU);
				}
			} else if (in(x, y, 114, 629, 271, 659)) {
				if (textureFlg[F.DRIVER_T] == F.TRUE) {
					changeTexture(F.DRIVER_T, F.FALSE);
					actionFlg[F.A_DRIVERGETFLG] = 1;
					pickUp(F.DRIVER, F.ITEM_TEXT_DRIVER);
				}
			} else if (in(x, y, 187, 665, 382, 743)) {
				if (textureFlg[F.SAFEBOX_T] == F.TRUE) {
					changeTexture(F.SAFEBOX_T, F.FALSE);
					actionFlg[F.A_SAFEGETFLG] = 1;
					pickUp(F.KINKO, F.ITEM_TEXT_SAFE);
				}
			} else if (in(x, y, 872, 621, 979, 679)) {
				if (textureFlg[F.DISTCASE] == F.TRUE) {
					changeTexture(F.DISTCASE, F.FALSE);
					pickUp(F.CASE1, F.ITEM_TEXT_METAL_BOX);
				}
			} else if (in(x, y, 0, 823, 410, 950)) {
				// The drawer goes FALSE (locked, needs KEY), then TRUE (open, a tap gives the
				// laser), then BOTH (empty).
				if (textureFlg[F.DRAWER] == F.FALSE) {
					if (selected(F.KEY)) {
						removeItem(F.KEY);
						changeTexture(F.DRAWER, F.TRUE);
						actionFlg[F.A_DRAWER] = 1;
						showText(F.TEXT_OPEN_DRAWER);
						playSound(F.SOUND_KEY);
					} else {
						showText(F.TEXT_DRAWER_KEY);
					}
				} else if (textureFlg[F.DRAWER] == F.TRUE) {
					changeTexture(F.DRAWER, F.BOTH);
					pickUp(F.LASER, F.ITEM_TEXT_LASER);
				} else {
					showText(F.TEXT_NO_DRAWER);
				}
			} else if (in(x, y, 702, 834, 975, 932)) {
				// The tray cycles closed (FALSE) and open (TRUE); holding the disc while it is
				// open puts it in (BOTH), and closing it then starts the monitor.
				if (textureFlg[F.DISCTRAY] == F.FALSE) {
					changeTexture(F.DISCTRAY, F.TRUE);
					actionFlg[F.A_DISC_OPEN] = 1;
					showText(F.TEXT_DISCOPEN);
					playSound(F.SOUND_DISC);
				} else if (textureFlg[F.DISCTRAY] == F.TRUE) {
					if (selected(F.DISC)) {
						removeItem(F.DISC);
						changeTexture(F.DISCTRAY, F.BOTH);
						showText(F.TEXT_INSERTcd);
					} else {
						changeTexture(F.DISCTRAY, F.FALSE);
						showText(F.TEXT_DISCCLOSE);
					}
				} else {
					// T_PC is written directly, without changeTexture; the monitor tap above reads
					// it.
					textureFlg[F.T_PC] = F.BOTH;
					changeTexture(F.DISCTRAY, F.FALSE);
					actionFlg[F.A_DISCSET] = 1;
					showText(F.TEXT_DISCCLOSE);
					playSound(F.SOUND_MONITOR);
				}
			} else if (in(x, y, 400, 680, 650, 740)) {
				showText(F.TEXT_KEYBORD);
			} else if (in(x, y, 680, 690, 800, 740)) {
				showText(F.TEXT_MOUSE_PAD);
			} else if (in(x, y, 420, 760, 690, 1000)) {
				showText(F.TEXT_CHAIR);
			}
			break;
		case 5: // 床
			if (in(x, y, 406, 748, 465, 777)) {
				if (textureFlg[F.FLOOR_SPOON] == F.TRUE) {
					changeTexture(F.FLOOR_SPOON, F.FALSE);
					actionFlg[F.A_SPOONGET_FLG] = 1;
					pickUp("SPOON", F.ITEM_TEXT_LED_SPOON);
				}
			} else if (in(x, y, 468, 723, 604, 811)) {
				if (textureFlg[F.FLOOR_TEA] == F.TRUE) {
					changeTexture(F.FLOOR_TEA, F.BOTH);
					actionFlg[F.A_POT_FLG] = 1;
					playSound(F.SOUND_POT);
					pickUp("ATOMISER", null);
				} else {
					showText(F.TEXT_POT_CUP);
				}
			}
			break;
		}
	}

	/**
	 * A tool's shot at the screen centre. It acts only while BlackView has set setViewClickable.
	 */
	public void click(float rotx, float roty, int face, int x, int y, boolean shot) {
		if (!viewClickable) {
			return;
		}
		if (blackView.drawMode.equals(BlackView.LASER)) {
			playSound(F.SOUND_LASER);
			if (omakeFlg) {
				// In omake every laser shot is checked against the current target.
				shootTarget(face, x, y);
			} else if (face == 3 && in(x, y, 200, 402, 317, 451)
					&& textureFlg[F.DESK_KUBOMI_HIDARI] == F.FALSE) {
				changeTexture(F.DESK_KUBOMI_HIDARI, F.TRUE);
				actionFlg[F.A_TARGET] = 1;
				playSound(F.SOUND_OK);
			}
		} else if (blackView.drawMode.equals(BlackView.ATOMISER)) {
			playSound(F.SOUND_ATOMISER);
			// Spraying the plant turns TREE_TUKENE from FALSE to TRUE, which lets the battery be
			// taken.
			if (face == 0 && in(x, y, 907, 906, 995, 984)
					&& textureFlg[F.TREE_TUKENE] == F.FALSE) {
				changeTexture(F.TREE_TUKENE, F.TRUE);
			}
		} else if (blackView.drawMode.equals(BlackView.CELL)) {
			// QRコードの読み取り
			if (face == 0 && in(x, y, 397, 422, 632, 568) && textureFlg[F.PICTURE] == F.TWO) {
				blackView.checkQR(true);
				actionFlg[F.A_QR_CODE] = 1;
				playSound(F.SOUND_OK);
			} else {
				blackView.checkQR(false);
				playSound(F.SOUND_BIB);
			}
		}
	}

	/*=================== おまけ ==========================*/

	public void startOmake() {
		if (round != 0) {
			return;
		}
		closeItemView();
		setControlsVisible(true);
		// The first target is set before the map animation starts, so the map already knows its
		// position.
		nextTarget();
		mapAnimator = new ViewAnimator(mapView, 30);
		mapAnimator.start();
		showBlackView(BlackView.LASER);
		secondsText.setVisibility(View.VISIBLE);
		milliText.setVisibility(View.VISIBLE);
		countText.setVisibility(View.VISIBLE);
		// 60 seconds, counted down in 10 ms ticks.
		startTimer(60000);
	}

	private void startTimer(long millis) {
		// A fresh timer each time; resuming starts a new one from the remaining time.
		countDownTimer = new MyCountDownTimer(millis, 10, this);
		countDownTimer.setTextView(secondsText, milliText, countText);
		countDownTimer.start();
	}

	private void nextTarget() {
		// Advances round, then asks Targets for that round's point and edit area.
		round++;
		targets.makePoint(round);
		Targets.CustomPoint p = targets.returnPoint(round);
		// ImageEditor gets the target face's plain bitmap, the edit area and the previous target
		// face; targetFace is updated only afterwards.
		imageEditor.setEditedTargetImage(decodeFace(p.face), targets.returnImageEditRect(round),
				targetFace);
		targetFace = p.face;
		mapView.setTarget(p.x, p.face);
		// Shows progress as "3/5".
		countText.setText(round + "/5");
	}

	private void shootTarget(int face, int x, int y) {
		Targets.CustomPoint p = targets.returnPoint(round);
		// A hit must be on the target's face and within 50 units (of the 0..1000 face range) on
		// each axis: for a target at (500, 400), (540, 360) hits and (560, 400) misses.
		if (omakeEndFlg || face != p.face || Math.abs(x - p.x) > 50 || Math.abs(y - p.y) > 50) {
			return;
		}
		playSound(F.SOUND_OK);
		hitCount++;
		// Hitting the fifth target stops the clock and ends the game.
		if (round < 5) {
			nextTarget();
		} else {
			countDownTimer.cancel();
			showOmakeDialog();
		}
	}

	/**
	 * MyView calls this whenever it is disabled or enabled. Only a running omake game pauses.
	 */
	public void setPauseResume(boolean pause) {
		// Returns before omake starts (no timer), after it ends, and when the state is unchanged,
		// so repeated calls are harmless.
		if (countDownTimer == null || omakeEndFlg || pause == pauseFlg) {
			return;
		}
		pauseFlg = pause;
		if (pause) {
			countDownTimer.cancel();
			mapAnimator.stop();
		} else {
			// Restarts from the time left, read from the cancelled timer's now.
			startTimer(countDownTimer.now);
			mapAnimator.start();
		}
	}

	public void showOmakeDialog() {
		// Any second call returns at once, so the dialog opens once.
		if (omakeEndFlg) {
			return;
		}
		omakeEndFlg = true;
		mapAnimator.stop();
		blackView.setClickable(false);
		// The time-out sound plays only when fewer than five targets were hit.
		if (hitCount < 5) {
			playSound(F.SOUND_JIKANGIRE);
		}
		final Dialog myDialog = new Dialog(this, R.style.CustomDialog2);
		myDialog.setContentView(R.layout.dialog_omake);
		// Not cancelable, so only the OK button leaves; it goes home with nothing saved, since
		// saveFlg is false in omake.
		myDialog.setCancelable(false);
		TextView result = (TextView) myDialog.findViewById(R.id.omake_result);
		result.setText(getString(R.string.omake_result, hitCount));
		Button okBtn = (Button) myDialog.findViewById(R.id.omake_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.dismiss();
				clickHome();
			}
		});
		myDialog.show();
	}
}
