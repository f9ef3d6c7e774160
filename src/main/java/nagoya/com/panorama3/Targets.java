/*
 * Holds one randomly placed target for each round 1 to 5: makePoint picks a face id 0–3 and x, y
 * each in 50–949, returnPoint hands back the stored point, and returnImageEditRect returns a
 * scaled copy with the same face. Until makePoint runs for a round, its point is (0, 0) on face 0.
 */
package nagoya.com.panorama3;

import android.graphics.Point;

import java.util.Random;

public class Targets {

	public Targets() {
	}

	private CustomPoint targetOne = new CustomPoint();
	private CustomPoint targetTwo = new CustomPoint();
	private CustomPoint targetThree = new CustomPoint();
	private CustomPoint targetFour = new CustomPoint();
	private CustomPoint targetFive = new CustomPoint();


	public CustomPoint returnPoint(int round){
		CustomPoint identifyTarget = null;
		// A round outside 1–5 returns null, and makePoint or returnImageEditRect then throws
		// NullPointerException.
		switch(round){
			case 1 :
				identifyTarget = targetOne;
				break;
			case 2 :
				identifyTarget = targetTwo;
				break;
			case 3 :
				identifyTarget = targetThree;
				break;
			case 4:
				identifyTarget = targetFour;
				break;
			case 5:
				identifyTarget = targetFive;
				break;
		}

		return identifyTarget;
	}

	public void makePoint(int round){
		Random r = new Random();
		int face = r.nextInt(4);
		int x = r.nextInt(900)+50;
		int y = r.nextInt(900)+50;
		CustomPoint target = returnPoint(round);
		target.set(x, y);
		target.setFace(face);
	}
	//imageeditに送るようのカスタムpoint
	public CustomPoint returnImageEditRect(int round){
		CustomPoint target = new CustomPoint();
		//面をセットする
		target.setFace(returnPoint(round).face);
		// Example: x = 500 becomes 462 and y = 500 becomes 931; the int cast truncates.
		int x =(int) (returnPoint(round).x*1.024-50);
		int y = (int) (returnPoint(round).y*2.048-93);
		target.set(x, y);
		return target;
	}


	private static final int TARGET_ONE = 0;
	private static final int TARGET_TWO = 1;
	private static final int TARGET_THREE = 2;
	private static final int TARGET_FOUR = 3;
	private static final int TARGET_FIVE = 4;
	private static final int MAXTARGET = 5;


	/**
	 * Point subclass that also carries a face id; as an inner class, each instance belongs to a
	 * Targets object.
	 */
	public class CustomPoint extends Point{
		public int face;
		public void setFace(int num){
			this.face = num;
		}
	}

}
