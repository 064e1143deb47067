/*
 * Two-dimensional float vector that also caches its unit direction; for (3,4) the length is 5 and
 * the cached normal is (0.6,0.8).
 */
package kr.co.draralia.photostudio.collage;

public class CollageVector2 {

	private float mX = 0.0f;
	private float mY = 0.0f;
 
	private float mNormalX = 0.0f;
	private float mNormalY = 0.0f;
	
	public CollageVector2() {
		
	}

	public CollageVector2(float x, float y) {
		mX = x;
		mY = y;

		Normalize();
	}

	/**
	 * The setters do not refresh the cached normal; call Normalize after changing x or y.
	 */
	public void setX(float x) { mX = x; }
	public void setY(float y) { mY = y; }
	
	public float getX() { return mX; }
	public float getY() { return mY; }

	public float getNormalX() { return mNormalX; }
	public float getNormalY() { return mNormalY; }
	
	public float Length() {
		
		return (float)Math.sqrt((mX * mX) + (mY * mY));
	}
	
	public void Normalize() {
		float length = Length();
		
		// A zero-length vector leaves the previous normal, 0 by default, unchanged.
		if(length != 0) {
			mNormalX = mX / length;
			mNormalY = mY / length;
		}
	}
	
	/**
	 * Returns null for a zero-length vector. The result's own normal fields stay 0 until Normalize
	 * is called on it.
	 */
	public CollageVector2 Normalize2() {
		CollageVector2 normalVector = null;
		float length = Length();
		
		if(length != 0) {
			normalVector = new CollageVector2();
			normalVector.mX = mX / length;
			normalVector.mY = mY / length;
		}
		
		return normalVector;
	}
	
}
