/*
 * Rebuilds the room-face textures on background threads and hands each result to
 * MainActivity.setBitmaps under a slot index that differs from the face number: face 0 goes to
 * slot 1, 1 to 3, 2 to 2, 3 to 0, and 5 to 5. removeTarget decodes a face's base texture again,
 * setEditedTargetImage does the same and stamps the point2 marker at a CustomPoint, and
 * returnEditedImage paints item overlays onto a caller's bitmap according to the byte flags stored
 * by setflg. Each call starts its own thread, so results of two calls made close together may
 * reach setBitmaps in either order.
 */
package nagoya.com.panorama3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ImageEditor {
	// フレームワーク関連
	private MainActivity activity;

	/**
	 * TRUE and FALSE are the byte values compared with textureFlg entries; the remaining states,
	 * such as BOTH, NONE or CABLE, come from constants in F.
	 */
	public static final int FALSE = 0;
	public static final int TRUE = 1;

	public static final int DESK_KUBOMI_MIGI = 0;
	public static final int DESK_KUBOMI_HIDARI = 1;


	// フラグ
	private boolean tvFlg = true;

	/**
	 * Null until setflg is called, so returnEditedImage run before that throws a
	 * NullPointerException on its worker thread; it is read only inside returnEditedImage.
	 */
	private byte[] textureFlg; // 各対象の表示するテクスチャの種類

	public ImageEditor(MainActivity activity) {
		this.activity = activity;
	}

	// テクスチャフラグセッター
	public void setflg(byte[] flgs) {
		// Keeps the caller's array itself rather than a copy, so later writes by the caller change
		// what the next returnEditedImage draws.
		textureFlg = flgs;
	}

	/**
	 * Gives the setBitmaps slot this class uses for a face: 0 gives 1, 1 gives 3, 2 gives 2 and 3
	 * gives 0. Any other input, including 5, matches no case and returns 10.
	 */
	static public int changeFaceNum(int face) {
		int faceNum = 10;
		switch (face) {
		case (0): {
			faceNum = 1;
			break;
		}
		case (1): {
			faceNum = 3;
			break;
		}
		case (2): {
			faceNum = 2;
			break;
		}
		case (3): {
			faceNum = 0;
			break;
		}
		}

		return faceNum;
	}

	/**
	 * Decodes the face's base texture fresh, so any marker or overlay drawn earlier is dropped,
	 * and sends it to the slot changeFaceNum would give. Returns at once because the work runs on
	 * a new thread, and a face outside 0 to 3 decodes and sends nothing.
	 */
	public void removeTarget(final int face) {
		/*
		 * 指定した面を元のテクスチャに戻してMainActivityに渡す
		 */
		new Thread(new Runnable() {
			@Override
			public void run() {

				// inMutable lets a Canvas draw onto the decoded bitmap, inScaled false keeps the
				// resource at its stored pixel size whatever the screen density so fixed drawing
				// offsets stay aligned, and RGB_565 asks for two bytes per pixel instead of four.
				BitmapFactory.Options optionsRGB565 = new BitmapFactory.Options();
				optionsRGB565.inMutable = true;
				optionsRGB565.inScaled = false;
				optionsRGB565.inPreferredConfig = Bitmap.Config.RGB_565;

				switch (face) {
				case (0): {
					Bitmap bmp = BitmapFactory.decodeResource(
							activity.getResources(), R.drawable.main_t_sofa,
							optionsRGB565);
					activity.setBitmaps(1, bmp);
					break;
				}
				case (1): {
					Bitmap bmp = BitmapFactory.decodeResource(
							activity.getResources(), R.drawable.main_t_window,
							optionsRGB565);
					activity.setBitmaps(3, bmp);
					break;
				}
				case (2): {
					Bitmap bmp = BitmapFactory.decodeResource(
							activity.getResources(), R.drawable.main_t_door,
							optionsRGB565);
					activity.setBitmaps(2, bmp);
					break;
				}
				case (3): {
					Bitmap bmp = BitmapFactory.decodeResource(
							activity.getResources(), R.drawable.main_t_desk,
							optionsRGB565);
					activity.setBitmaps(0, bmp);
					break;
				}
				}
			}
		}).start();
	}

	/*
	 * 面の切替処理時に元の面の状態を維持するため、マークを付加するメソッド
	 */

	public void setEditedTargetImage(Bitmap bmp, final Targets.CustomPoint p,
			final int oldFace) {
		// ここからテクスチャを切り替え
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Two outcomes: when the marked point lies on oldFace, that face's base texture is
				// decoded again and stamped with the marker at (p.x, p.y); otherwise oldFace gets
				// its plain base texture and the marker is drawn onto the bitmap passed in, which
				// then goes to the slot of p.face.
				BitmapFactory.Options optionsRGB565 = new BitmapFactory.Options();
				optionsRGB565.inMutable = true;
				optionsRGB565.inScaled = false;
				optionsRGB565.inPreferredConfig = Bitmap.Config.RGB_565;

				// 元のオブジェクト面がテクスチャ調整されていたか否かで処理を変える
				if (p.face == oldFace) { // 調整された面と顔が正面だった場合
					// マークも付加する

					BitmapFactory.Options optionsARGB4444 = new BitmapFactory.Options();
					// The marker image gets its own option set asking for ARGB_4444, a format with
					// an alpha channel, while the base texture stays RGB_565.
					optionsARGB4444.inMutable = true;
					optionsARGB4444.inScaled = false;
					optionsARGB4444.inPreferredConfig = Bitmap.Config.ARGB_4444;

					switch (oldFace) {
					case (0): {
						Bitmap bmp = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.main_t_sofa, optionsRGB565);
						// The marker's top-left corner lands at (p.x, p.y) in texture pixels; for
						// example p.x = 120 and p.y = 340 place it 120 pixels right of and 340
						// pixels below the texture's corner.
						Canvas canvas = new Canvas(bmp);
						Paint pen = new Paint();
						Bitmap plus = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.point2,
								optionsARGB4444);
						canvas.drawBitmap(plus, p.x, p.y, pen);
						activity.setBitmaps(1, bmp);
						break;
					}
					case (1): {
						Bitmap bmp = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.main_t_window, optionsRGB565);
						Canvas canvas = new Canvas(bmp);
						Paint pen = new Paint();
						Bitmap plus = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.point2,
								optionsARGB4444);
						canvas.drawBitmap(plus, p.x, p.y, pen);
						activity.setBitmaps(3, bmp);
						break;
					}
					case (2): {
						Bitmap bmp = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.main_t_door,
								optionsRGB565);
						Canvas canvas = new Canvas(bmp);
						Paint pen = new Paint();
						Bitmap plus = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.point2,
								optionsARGB4444);
						canvas.drawBitmap(plus, p.x, p.y, pen);
						activity.setBitmaps(2, bmp);
						break;
					}
					case (3): {
						Bitmap bmp = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.main_t_desk,
								optionsRGB565);
						Canvas canvas = new Canvas(bmp);
						Paint pen = new Paint();
						Bitmap plus = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.point2,
								optionsARGB4444);
						canvas.drawBitmap(plus, p.x, p.y, pen);
						activity.setBitmaps(0, bmp);
						break;
					}
					}
				} else { // 調整された面が正面ではなかった場合元のテクスチャを描画してから調整した面にマークを付加
					// oldFace is first reset to its unmarked base texture, so a marker that was
					// shown there is removed before the new one is placed elsewhere.
					switch (oldFace) {
					case (0): {
						Bitmap bmp = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.main_t_sofa, optionsRGB565);
						activity.setBitmaps(1, bmp);
						break;
					}
					case (1): {
						Bitmap bmp = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.main_t_window, optionsRGB565);
						activity.setBitmaps(3, bmp);
						break;
					}
					case (2): {
						Bitmap bmp = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.main_t_door,
								optionsRGB565);
						activity.setBitmaps(2, bmp);
						break;
					}
					case (3): {
						Bitmap bmp = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.main_t_desk,
								optionsRGB565);
						activity.setBitmaps(0, bmp);
						break;
					}
					}

					BitmapFactory.Options optionsARGB4444 = new BitmapFactory.Options();
					optionsARGB4444.inMutable = true;
					optionsARGB4444.inScaled = false;
					optionsARGB4444.inPreferredConfig = Bitmap.Config.ARGB_4444;

					// Here bmp is the method's parameter, not a decoded base texture, so the
					// caller must pass a mutable bitmap for p.face; it is drawn on in place and
					// that same object goes to setBitmaps.
					Canvas canvas = new Canvas(bmp);
					Paint pen = new Paint();
					Bitmap plus = BitmapFactory.decodeResource(
							activity.getResources(), R.drawable.point2,
							optionsARGB4444);
					canvas.drawBitmap(plus, p.x, p.y, pen);

					// A p.face outside 0 to 3 leaves bmp marked but sends it to no slot.
					switch (p.face) {
					case (0): {

						activity.setBitmaps(1, bmp);
						break;
					}
					case (1): {

						activity.setBitmaps(3, bmp);
						break;
					}
					case (2): {

						activity.setBitmaps(2, bmp);
						break;
					}
					case (3): {

						activity.setBitmaps(0, bmp);
						break;
					}
					}

					// The marker's pixels are already copied into bmp by drawBitmap, so its native
					// memory can be released here.
					plus.recycle();
				}
			}
		}).start();
	}

	/**
	 * Draws the flagged overlays directly onto the passed bitmap, so that bitmap must be mutable.
	 * The same object then goes to the face's slot. Faces 4 and anything above 5 draw
	 * nothing and call no setBitmaps.
	 */
	public void returnEditedImage(final int face, final Bitmap bmp) {
		// Within each face every flag is checked on its own, so several overlays can stack on one
		// bitmap; they are drawn in source order, and a later overlay covers an earlier one where
		// they overlap.
		new Thread(new Runnable() {

			@Override
			public void run() {

				BitmapFactory.Options optionsRGB565 = new BitmapFactory.Options();
				optionsRGB565.inMutable = true;
				optionsRGB565.inScaled = false;
				optionsRGB565.inPreferredConfig = Bitmap.Config.RGB_565;

				Canvas canvas = new Canvas(bmp);
				Paint pen = new Paint();
				// plus holds only the most recent overlay; each decode replaces the reference, and
				// the last one is recycled after the switch.
				Bitmap plus = null;

				switch (face) {
				case (0): { // ソファがあるとき

					if (textureFlg[F.AIRCON] == TRUE) {
						// エアコン前面
						plus = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.plus_aircon,
								optionsRGB565);
						// Each overlay goes to a fixed top-left corner in bmp's pixels, here 335
						// right and 396 down, so these offsets assume bmp has the size of that
						// face's texture.
						canvas.drawBitmap(plus, 335, 396, pen);
					}

					// メモ
					if (textureFlg[F.SOFAMEMO] == TRUE) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_sofa_memo, optionsRGB565);
						canvas.drawBitmap(plus, 615, 1863, pen);
					} else if (textureFlg[F.SOFAMEMO] == F.NONE) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_sofa_memo2, optionsRGB565);
						canvas.drawBitmap(plus, 615, 1863, pen);
					}

					if (textureFlg[F.LEDBULB2] == TRUE) {
						// LED
						plus = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.plus_led,
								optionsRGB565);
						canvas.drawBitmap(plus, 728, 654, pen);
					}

					if (textureFlg[F.TREE_TUKENE] == TRUE) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_sofa_tree_tukene, optionsRGB565);
						canvas.drawBitmap(plus, 929, 1855, pen);
					}

					// On this face TRUE and F.BOTH pick different cushion images, while face 5
					// draws the same floor cushion for both.
					if (textureFlg[F.SOFA_CUSHION] == TRUE) {
						// クッション1
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_sofa_cushion, optionsRGB565);
						canvas.drawBitmap(plus, 92, 1502, pen);
					} else if (textureFlg[F.SOFA_CUSHION] == F.BOTH) {
						// クッション2
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_sofa_cushion2, optionsRGB565);
						canvas.drawBitmap(plus, 92, 1502, pen);
					}

					// Three states choose among three picture images at one position; any other
					// value draws nothing, so the area keeps what bmp already shows.
					if (textureFlg[F.PICTURE] == TRUE) {// 右に傾いてる
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_sofa_picture, optionsRGB565);
						canvas.drawBitmap(plus, 407, 864, pen);
					} else if (textureFlg[F.PICTURE] == F.TWO) {// 真ん中
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_sofa_picture2, optionsRGB565);
						canvas.drawBitmap(plus, 407, 864, pen);
					} else if (textureFlg[F.PICTURE] == F.THREE) {// 左に傾いてる
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_sofa_picture3, optionsRGB565);
						canvas.drawBitmap(plus, 407, 864, pen);
					}

					activity.setBitmaps(1, bmp);
					break;
				}
				case (1): { // 窓があるとき

					// This face has no TRUE branch. Only CABLE and BOTH add a cable overlay.
					if (textureFlg[F.WINDOW_CONCENT] == F.CABLE) {
						// コンセントケーブル
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_window_concent_cable,
								optionsRGB565);
						canvas.drawBitmap(plus, 731, 1731, pen);
					} else if (textureFlg[F.WINDOW_CONCENT] == F.BOTH) {
						// コンセントケーブル
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_window_concent_both,
								optionsRGB565);
						canvas.drawBitmap(plus, 731, 1731, pen);
					}

					activity.setBitmaps(3, bmp);
					break;
				}
				case (2): { // 扉があるとき

					if (textureFlg[F.REMOCON] == TRUE) {
						// リモコン
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_door_remocon, optionsRGB565);
						canvas.drawBitmap(plus, 773, 1222, pen);
					}

					if (textureFlg[F.TRUSHBOX] == TRUE) {
						// ゴミ箱
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_door_trash2, optionsRGB565);
						canvas.drawBitmap(plus, 94, 1641, pen);
					} else if (textureFlg[F.TRUSHBOX] == F.BOTH) {
						// ゴミ箱
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_door_trash3, optionsRGB565);
						canvas.drawBitmap(plus, 94, 1641, pen);
					}

					if (textureFlg[F.DOORNOB] == TRUE) {// ドアノブ1干渉無し
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_door_nob, optionsRGB565);
						canvas.drawBitmap(plus, 355, 1200, pen);
					} else if (textureFlg[F.DOORNOB] == F.BOTH) {// ドアノブ1干渉あり
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_door_nob2, optionsRGB565);
						canvas.drawBitmap(plus, 355, 1200, pen);
					}

					if (textureFlg[F.DOOR_OPEN] == TRUE) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_door_open, optionsRGB565);
						canvas.drawBitmap(plus, 323, 484, pen);
					}

					activity.setBitmaps(2, bmp);
					break;
				}
				case (3): { // 机があるとき

					if (textureFlg[F.KEIJIBAN] == TRUE) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_leddisplay, optionsRGB565);
						canvas.drawBitmap(plus, 357, 754, pen);
					}

					if (textureFlg[F.DESK_KUBOMI_HIDARI] == TRUE) {
						// くぼみ（左）
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_desk_kubomi_hidari,
								optionsRGB565);
						canvas.drawBitmap(plus, 205, 824, pen);
					}

					// 引き出し1
					if (textureFlg[F.DRAWER] == TRUE) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_desk_open, optionsRGB565);
						canvas.drawBitmap(plus, 0, 1686, pen);
					} else if (textureFlg[F.DRAWER] == F.BOTH) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_desk_open_kara, optionsRGB565);
						canvas.drawBitmap(plus, 0, 1686, pen);
					}

					// ドライバー
					if (textureFlg[F.DRIVER_T] == TRUE) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_desk_driver, optionsRGB565);
						canvas.drawBitmap(plus, 117, 1289, pen);
					}

					// 金庫
					if (textureFlg[F.SAFEBOX_T] == TRUE) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_desk_kinko, optionsRGB565);
						canvas.drawBitmap(plus, 191, 1362, pen);
					}

					// ノートPC
					if (textureFlg[F.DISCTRAY] == TRUE) {
						// 開いてるテクスチャ
						plus = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.plus_desk_pc,
								optionsRGB565);
						// For the laptop, FALSE draws too: TRUE gives the open image, FALSE the
						// closed one and F.BOTH a third, so a flag left at 0 still shows the
						// closed laptop.
						canvas.drawBitmap(plus, 719, 1708, pen);
					} else if (textureFlg[F.DISCTRAY] == FALSE) {
						// 閉じているテクスチャ
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_desk_pcclose, optionsRGB565);
						canvas.drawBitmap(plus, 719, 1708, pen);
					} else if (textureFlg[F.DISCTRAY] == F.BOTH) {
						// なにかあるテクスチャ
						plus = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.plus_desk_pc2,
								optionsRGB565);
						canvas.drawBitmap(plus, 719, 1708, pen);
					}

					// ディスクケース
					if (textureFlg[F.DISTCASE] == TRUE) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_desk_disccasei, optionsRGB565);
						canvas.drawBitmap(plus, 893, 1271, pen);
					}

					// パソコンの上のCD
					if (textureFlg[F.T_PC] == TRUE) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.plus_pc_nodisc,
								optionsRGB565);
						canvas.drawBitmap(plus, 375, 1099, pen);
					} else if (textureFlg[F.T_PC] == F.BOTH) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.plus_pc_ok,
								optionsRGB565);
						canvas.drawBitmap(plus, 375, 1099, pen);
					}

					activity.setBitmaps(0, bmp);
					break;
				}
				// Face 5 writes straight to slot 5; changeFaceNum would give 10 for it, so this
				// face's slot is fixed only here.
				case (5): {

					if (textureFlg[F.FLOOR_SPOON] == TRUE) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_table_spoon, optionsRGB565);
						canvas.drawBitmap(plus, 416, 1532, pen);
					}

					// 面付加ポット
					if (textureFlg[F.FLOOR_TEA] == TRUE) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_table_pot1, optionsRGB565);
						canvas.drawBitmap(plus, 479, 1480, pen);
					} else if (textureFlg[F.FLOOR_TEA] == F.BOTH) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_table_pot2, optionsRGB565);
						canvas.drawBitmap(plus, 479, 1480, pen);
					}

					// Indexes 4 and 7 are also read on faces 0 and 2, so one flag shows the item
					// on both faces. Here TRUE and BOTH draw the same overlay.
					if (textureFlg[F.SOFA_CUSHION] == TRUE) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_floor_cushion, optionsRGB565);
						canvas.drawBitmap(plus, 701, 1934, pen);
					} else if (textureFlg[F.SOFA_CUSHION] == F.BOTH) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_floor_cushion, optionsRGB565);
						canvas.drawBitmap(plus, 701, 1934, pen);
					}

					// ごみカン
					if (textureFlg[F.TRUSHBOX] == TRUE) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_floor_trash, optionsRGB565);
						canvas.drawBitmap(plus, 851, 233, pen);
					} else if (textureFlg[F.TRUSHBOX] == F.BOTH) {
						plus = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.plus_floor_trash, optionsRGB565);
						canvas.drawBitmap(plus, 851, 233, pen);
					}

					activity.setBitmaps(5, bmp);
					break;
				}
				}

				// Null when the face had no case or none of its flags matched; otherwise only the
				// last decoded overlay is released here.
				if (plus != null) {
					plus.recycle();
				}
			}
		}).start();
	}

}
