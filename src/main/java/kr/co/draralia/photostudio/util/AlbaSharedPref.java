/*
 * Singleton over one private SharedPreferences file holding login data, app flags, collage, ratio
 * and camera settings. getPref must be used to reach it. Every write goes through commit, which
 * writes synchronously on the calling thread. App flags are packed as bits of one int stored under
 * AppProperty.PROPERTIES.
 */
package kr.co.draralia.photostudio.util;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.draralia.photostudio.constant.PSConstant;
import kr.co.draralia.photostudio.global.AppProperty;

/**
 * 앱 설정값 저장 (SharedPreferences). 값은 commit 으로 바로 기록되어 프로세스가 끝나도 남는다.
 */
public class AlbaSharedPref {

	private static final String PREF_NAME = "AlbaSharedPref";

	private static final String KEY_USER_ID = "USER_ID";
	private static final String KEY_USER_PW = "USER_PW";
	private static final String KEY_CURRENT_USER_ID = "CURRENT_USER_ID";
	private static final String KEY_LOGIN_KEY = "LOGIN_KEY";
	private static final String KEY_AUTO_LOGIN = "AUTO_LOGIN";
	private static final String KEY_UPDATE_KEY = "UPDATE_KEY";
	private static final String KEY_COLLAGE_ADJUST_SIZE = "COLLAGE_ADJUST_SIZE";
	private static final String KEY_PHOTO_RATIO_ICON_IDX = "PHOTO_RATIO_ICON_IDX";
	private static final String KEY_PHOTO_RATIO_COLOR_IDX = "PHOTO_RATIO_COLOR_IDX";
	private static final String KEY_CAMERA_BRIGHT_VALUE = "CAMERA_BRIGHT_VALUE";

	// 콜라주 라인 두께 기본값 (CollageLayoutManager.progressPos 와 같음)
	private static final int DEFAULT_COLLAGE_ADJUST_SIZE = 10;

	/**
	 * Replaced whenever getPref sees a different application context, so one instance per context
	 * is kept.
	 */
	private static AlbaSharedPref instance = null;

	/**
	 * Held only so getPref can compare context identity.
	 */
	private final Context appContext;
	private final SharedPreferences pref;

	private AlbaSharedPref(Context appContext) {
		this.appContext = appContext;
		this.pref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized AlbaSharedPref getPref(Context context) {
		// The application context is used so an Activity is not kept alive; the given context is
		// used when getApplicationContext returns null.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != app) {
			instance = new AlbaSharedPref(app);
		}
		return instance;
	}

	private void putString(String key, String value) {
		// The boolean result of commit is ignored, so a failed write is not reported.
		pref.edit().putString(key, value).commit();
	}

	private void putInt(String key, int value) {
		pref.edit().putInt(key, value).commit();
	}

	/* 로그인 */
	public String getUserID() {
		// Returns "" when no id was ever stored.
		return pref.getString(KEY_USER_ID, "");
	}

	public void setUserID(String id) {
		putString(KEY_USER_ID, id);
	}

	public String getUserPW() {
		return pref.getString(KEY_USER_PW, "");
	}

	public void setUserPW(String pw) {
		putString(KEY_USER_PW, pw);
	}

	public void setCurrentUserID(String id) {
		putString(KEY_CURRENT_USER_ID, id);
	}

	public void setLoginKey(String loginKey) {
		putString(KEY_LOGIN_KEY, loginKey);
	}

	/**
	 * 로그인 키가 있으면 로그인 상태
	 */
	public boolean isLogin() {
		String key = pref.getString(KEY_LOGIN_KEY, "");
		// Any non-empty login key counts as logged in, so storing "" makes isLogin false.
		return key != null && key.length() > 0;
	}

	public boolean isAutoLogin() {
		return pref.getBoolean(KEY_AUTO_LOGIN, false);
	}

	public void setAutoLogin(boolean isAuto) {
		pref.edit().putBoolean(KEY_AUTO_LOGIN, isAuto).commit();
	}

	public void setUpdateKey(String updateKey) {
		putString(KEY_UPDATE_KEY, updateKey);
	}

	/* 앱 상태 flag (AppProperty index 별 bit) */
	public boolean isFlagSet(int index) {
		// For index 3 the mask is 8: stored flags 10 (binary 1010) give 10 & 8 = 8, so true. Java
		// shifts use the index mod 32, so index 32 tests bit 0.
		return (pref.getInt(AppProperty.PROPERTIES, 0) & (1 << index)) != 0;
	}

	public void setFlag(int index, boolean isSet) {
		int flags = pref.getInt(AppProperty.PROPERTIES, 0);
		// Setting index 0 on 6 stores 7; clearing index 1 on 7 stores 5. Other bits are preserved
		// because the whole int is read first.
		putInt(AppProperty.PROPERTIES, isSet ? (flags | (1 << index)) : (flags & ~(1 << index)));
	}

	/* 콜라주 */
	public int getCollageAdjustSize() {
		// Defaults to 10 until a size is stored.
		return pref.getInt(KEY_COLLAGE_ADJUST_SIZE, DEFAULT_COLLAGE_ADJUST_SIZE);
	}

	public void setCollageAdjustSize(int size) {
		putInt(KEY_COLLAGE_ADJUST_SIZE, size);
	}

	/**
	 * 비율 아이콘 index, 기본값 0 (1:1)
	 */
	public int getPhotoRatioIconIdx() {
		return pref.getInt(KEY_PHOTO_RATIO_ICON_IDX, 0);
	}

	public void setPhotoRatioIconIdx(int idx) {
		putInt(KEY_PHOTO_RATIO_ICON_IDX, idx);
	}

	public int getPhotoRatioColorIdx() {
		// Defaults to PSConstant.DEFAULT_FRAME_COLOR_IDX until an index is stored.
		return pref.getInt(KEY_PHOTO_RATIO_COLOR_IDX, PSConstant.DEFAULT_FRAME_COLOR_IDX);
	}

	public void setPhotoRatioColorIdx(int idx) {
		putInt(KEY_PHOTO_RATIO_COLOR_IDX, idx);
	}

	/* 카메라 밝기 (노출 보정 index, 기본값 0) */
	public int getCameraBrightValue() {
		return pref.getInt(KEY_CAMERA_BRIGHT_VALUE, 0);
	}

	public void setCameraBrightValue(int value) {
		putInt(KEY_CAMERA_BRIGHT_VALUE, value);
	}

	public void removeCameraBrightValue() {
		// After removal, getCameraBrightValue returns its default 0 again.
		pref.edit().remove(KEY_CAMERA_BRIGHT_VALUE).commit();
	}
}
