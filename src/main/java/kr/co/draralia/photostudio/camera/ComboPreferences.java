/*
 * Reads camera settings from a per-camera preference file first and falls back to a shared file.
 */
package kr.co.draralia.photostudio.camera;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @ClassName : ComboPreferences.java
 * @Description : 카메라 설정값. 카메라별(local) 값이 있으면 그 값을, 없으면 공통(global) 값을 읽는다.
 */
public class ComboPreferences {

	private final SharedPreferences mGlobal;
	/**
	 * Stays null until setLocalId, so until then every lookup goes to mGlobal.
	 */
	private SharedPreferences mLocal;

	public ComboPreferences(Context context) {
		mGlobal = context.getSharedPreferences(context.getPackageName() + "_camera", Context.MODE_PRIVATE);
	}

	public void setLocalId(Context context, int cameraId) {
		// Each camera id gets its own file, for example the package name plus "_camera_1" for id
		// 1.
		mLocal = context.getSharedPreferences(context.getPackageName() + "_camera_" + cameraId, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		// contains() is checked first, so a missing local key falls through to the global value
		// instead of returning defValue.
		if (mLocal != null && mLocal.contains(key)) {
			return mLocal.getString(key, defValue);
		}
		return mGlobal.getString(key, defValue);
	}
}
