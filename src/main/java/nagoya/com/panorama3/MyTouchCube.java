/*
 * Maps a screen touch to a point on a face of a cube seen from its centre. Callers set the view
 * size and the touch point, then call returnActiveFace with the horizontal and vertical rotation
 * and the field-of-view angle. It turns the touch into a viewing direction and tests that ray
 * against the six faces of a cube of half-size 0.5. returnActiveFace overwrites the size and touch
 * fields, so both setters must be called again before every call.
 */
package nagoya.com.panorama3;

/**
 * ユーザーがタッチした面のidを返す
 */
public class MyTouchCube {
	public MyTouchCube() {
	}

	/**
	 * ユーザーがクリックした面
	 */
	public final int FRONT = 0;
	public final int RIGHT = 1;
	public final int LEFT = 2;
	public final int BACK = 3;
	public final int TOP = 4;
	public final int BOTTOM = 5;
	public final int ERROR = 6;

	private float  width = 0,  height = 0,touchX = 0,touchY = 0;

	//キューブの面の長さとビューの縦横の長さでタッチした場所を出す
	//それぞれの面の頂点を求める

	public void setWidthHeight(float w,float  h){
		width = w;
		height  = h;
	}

	public void setTouchPoint(float x,float y){
		touchX = x;
		touchY = y;
	}


	public float[] returnActiveFace(float xrot,float yrot,float angle){
		float rad = radian(angle/2);
		float radCameYukaf = radian((90-angle/2)+yrot);
		float radCameYukal = radian((90-angle/2)-yrot);

		//ビューの寸法とタッチ位置を画角に合わせて換算する（フィールドを上書きする）
		height = (float) (height *Math.tan(rad));
		width = (float)(width *Math.tan(rad));
		touchX = (float)(touchX*Math.tan(rad));
		touchY = (float) (touchY*Math.tan(rad));


		//上面の台形のHEIGHT
		float LRyuka = (float) ((Math.sin(radCameYukaf) * (height/2))/Math.sin(rad));
		float LRyuja  = (float) ((Math.sin(radCameYukal) * (height/2))/Math.sin(rad));


		float nojapoint = (width/2)-touchX;
		// Divides the horizontal offset from the view centre by a distance interpolated linearly
		// from LRyuka to LRyuja as touchY goes from 0 to height, then turns it into a yaw offset
		// in degrees.
		nojapoint = (nojapoint/( ((LRyuja  - LRyuka )/height)*touchY + LRyuka ));
		nojapoint =  (float) Math.toDegrees((float)Math.atan(nojapoint));




		//ハーマン角
		//デバイスの縦横からへーまんかく
		float hu = (float)(width/2/(height/2/Math.tan(radian(angle/2))));
		hu = (float)Math.atan(hu);

		float hukakdo =(float) Math.toDegrees(hu) *2;

		//タッチ位置の横方向の角度
		float rppoint = (float) ((width/2-touchX)/(width/2/Math.tan(hu)));
		rppoint =  (float)Math.atan(rppoint);

		//yrot角度に関しての角度値
		float hukakdoradpoint = (float) (Math.sin(radian(yrot)) * Math.cos(rppoint));
		hukakdoradpoint =  (float) Math.toDegrees((float)Math.asin(hukakdoradpoint));

		rppoint = (float) Math.toDegrees(rppoint);


		float PDL45 =(float) (width/2/Math.sin(hu));
		float radUP = radian(90-hukakdo/2+rppoint);

		float radDown = radian(90-hukakdo/2-rppoint);

		float mugenpoint1=(float) (PDL45*Math.sin(radUP));
		float mugenpoint2 = (float) (PDL45*Math.sin(radDown));

		//タッチした角度で変わるdowntop
		float touchOffsetY = (height/2-touchY);

		float  touchDistance = (float) (mugenpoint1 -((mugenpoint1-mugenpoint2)/width)*(touchX));

		float touchPitch =  (float) Math.toDegrees((float)Math.atan(touchOffsetY/touchDistance));


		float rad2 =  radian(xrot-nojapoint);
		radDown = radian(hukakdoradpoint-touchPitch);
		// Unit direction vector from yaw rad2 and pitch radDown; for example, both zero give (1,
		// 0, 0).
		float dottoX = (float) (Math.cos(rad2)*Math.cos(radDown));
		float dottoY = (float) (Math.sin(rad2)*Math.cos(radDown));
		float dottoZ = (float) (Math.sin(radDown));


		// Scales the ray to hit the plane x = 0.5; that hit is on the front face only if both
		// other coordinates lie strictly inside ±0.5 and the ray points toward positive x. With
		// (1, 0, 0) this returns FRONT, 0, 0.
		float normY = (float) (dottoY*(0.5/dottoX));
		float normZ = (float) (dottoZ*(0.5/dottoX));
		if(normY>-0.5&&normY<0.5&&normZ>-0.5&&normZ<0.5&&dottoX>0){
			return new float[] {FRONT,normY,normZ};
		}else{
			// Faces are tried in the order front, back, right, left, top, bottom, and the first
			// match wins; a zero component gives infinite or NaN coordinates, which fail every
			// range test for that plane.
			float normX = (float) (dottoY*(-0.5/dottoX));
			normZ = (float) (dottoZ*(-0.5/dottoX));

			if(normX>(-0.5)&&normX<(0.5) && normZ>(-.5)&&normZ<(0.5)&&dottoX<0){
				return new float[] {BACK,-normX,normZ};

			}else{
				normY = (float) (dottoX*(0.5/dottoY));
				normZ = (float) (dottoZ*(0.5/dottoY));
				if(normY>(-0.5)&&normY<(0.5) && normZ>(-.5)&&normZ<(0.5)&&dottoY>0){
					return new float[] {RIGHT,-normY,normZ};
				}else{
					normY = (float) (dottoX*(-0.5/dottoY));
					normZ = (float) (dottoZ*(-0.5/dottoY));
					if(normY>(-0.5)&&normY<(0.5) && normZ>(-.5)&&normZ<(0.5)&&dottoY<0){
						return new float[] {LEFT,normY,normZ};
					}else{
						normX = (float) (dottoY*(0.5/dottoZ));
						normY = (float) (dottoX*(0.5/dottoZ));
						normY = -normY;

						if(normY>(-0.5)&&normY<(0.5) && normX>(-.5)&&normX<(0.5)&&dottoZ<0){
							return new float[] {TOP,normX,-normY};
						}else{
							normX = (float) (dottoY*(-0.5/dottoZ));
							normY = (float) (dottoX*(-.5/dottoZ));
							normY = -normY;

							if(normY>(-0.5)&&normY<(0.5) && normX>(-.5)&&normX<(0.5)&&dottoZ>0){
								return new float[] {BOTTOM,normX,normY};
							}
						}
					}
				}
			}

		}
		// Reached when no test passes, for example a ray through a cube edge, where a coordinate
		// equals exactly ±0.5; this array has four elements, the face results three.
		return new float[]{ERROR,0,0,0};
	}



	//ラジアンとしてかえす
	private float radian(float kakudo){
		return (float) Math.toRadians(kakudo);
	}
}
