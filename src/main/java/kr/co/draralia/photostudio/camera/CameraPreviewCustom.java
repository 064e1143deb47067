/*
 * Shows a camera preview on a SurfaceView and drives focus, flash, zoom, exposure and capture
 * through the Android Camera API. init registers this view as the surface callback, so no surface
 * method runs before it; openCameraDevice opens the device through CameraHolder, surfaceCreated
 * starts the preview and reports zoom and exposure ranges, and surfaceDestroyed closes the camera.
 * Working settings live in mParameters, which setCameraParameters rereads from the device before
 * each update. Capture and touch focus share one AutoFocusCallback whose flag decides whether a
 * focus result takes a picture, and smooth zoom is coordinated between onZoomValueChanged and
 * ZoomListener through mZoomState.
 */
package kr.co.draralia.photostudio.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

import kr.co.draralia.photostudio.callback.CameraCallBack;
import kr.co.draralia.photostudio.camera.device.CameraHolder;
import kr.co.draralia.photostudio.util.AlbaSharedPref;
import kr.co.draralia.photostudio.util.ParameterUtils;
import kr.co.draralia.photostudio.util.Utils;

public class CameraPreviewCustom extends SurfaceView implements
		SurfaceHolder.Callback {

	private SurfaceHolder mSurfaceHolder;
	private int mCameraId;
	private int mNumberOfCameras;
	private Camera camera;
	private CameraCallBack cameraCallBack;
	private ComboPreferences mPreferences;
	private String TAG = "CameraPreview";
	private Context context;
	private int dispWidth, dispHeight;

	private static final String KEY_SMOOTH_ZOOM_SUPPORTED = "smooth-zoom-supported";
	private static final String KEY_ZOOM_SUPPORTED = "zoom-supported";
	private static final String KEY_MAX_ZOOM = "max-zoom";
	private static final String TRUE = "true";

	private int mZoomMax;
	private int mZoomValue;
	private int mTargetZoomValue;
	private boolean mSmoothZoomSupported = false;
	/**
	 * Smooth-zoom state: STOPPED when idle, START while the device zooms, STOPPING after a stop
	 * request; ZoomListener moves it back to STOPPED or restarts toward mTargetZoomValue.
	 */
	private int mZoomState = ZOOM_STOPPED;
	private static final int ZOOM_STOPPED = 0;
	private static final int ZOOM_START = 1;
	private static final int ZOOM_STOPPING = 2;
	/**
	 * Pixels added to each layout dimension per zoom step in setCameraLayoutParam.
	 */
	private static final int ZOOM_RATIO = 10;

	private boolean mPausing;
	private boolean mPreviewing;
	private int mStatus = IDLE;
	private static final int IDLE = 1;

	private int mFocusState = FOCUS_NOT_STARTED;
	private static final int FOCUS_NOT_STARTED = 0;
	private static final int FOCUSING = 1;
	private static final int FOCUSING_SNAP_ON_FINISH = 2;
	private static final int FOCUS_SUCCESS = 3;
	private static final int FOCUS_FAIL = 4;

	/**
	 * Working copy of device settings; setCameraParameters replaces it with a fresh getParameters
	 * result each time, so edits not yet pushed with setParameters are dropped there.
	 */
	private Camera.Parameters mParameters;
	private boolean mStartPreviewFail = false;
	private DisplayMetrics displayMetrics;
	private Camera.PictureCallback pictureCallback;
	private Activity activity;
	private ShutterCallback mShutterCallback;
	private AutoFocusCallback mAutoFocusCallback;

	/**
	 * Null below Froyo, where the zoom change listener API does not exist; initializeZoom only
	 * registers it after isZoomSupported passes, and that check itself requires Froyo.
	 */
	private final ZoomListener mZoomListener = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new ZoomListener()
			: null;

	/**
	 * Bit flags OR-ed into an update set; UPDATE_PARAM_ALL is -1, so every bit is set and
	 * setCameraParameters runs each section it checks.
	 */
	private static final int UPDATE_PARAM_INITIALIZE = 1;
	private static final int UPDATE_PARAM_ZOOM = 2;
	private static final int UPDATE_PARAM_PREFERENCE = 4;
	private static final int UPDATE_PARAM_ALL = -1;
	private Camera.Parameters mInitialParams;
	/**
	 * Flags collected by setCameraParametersWhenIdle while the camera is busy, applied together
	 * and cleared once it is idle.
	 */
	private int mUpdateSet;

	private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

	public CameraPreviewCustom(Context context) {
		super(context);
		this.context = context;
	}

	public CameraPreviewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * startPreview dereferences the activity stored here, so this must run before the surface is
	 * created; the facing constant is also handed to CameraHolder.getCameraId to pick the device.
	 */
	public void init(Activity activity, CameraCallBack cameraCallBack,
			Camera.PictureCallback pictureCallback, boolean isFrontCamera) {
		this.activity = activity;
		this.cameraCallBack = cameraCallBack;
		this.pictureCallback = pictureCallback;
		displayMetrics = Utils.getDisplayMetrics(activity);
		dispWidth = displayMetrics.widthPixels;
		dispHeight = displayMetrics.heightPixels;
		if (isFrontCamera)
			mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
		else
			mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		setSurfaceHolder();
		mNumberOfCameras = CameraHolder.instance().getNumberOfCameras();
		mPreferences = new ComboPreferences(activity);
		mPreferences.setLocalId(activity, mCameraId);
		// Zoom setup reads mParameters; if none have been loaded yet, isZoomSupported reports
		// false and this returns without registering the listener.
		initializeZoom();
	}

	/**
	 * Does nothing when a camera is already held. On an open failure it reports onCameraException
	 * and returns with camera still null instead of throwing; the callbacks are created only after
	 * a successful open.
	 */
	public void openCameraDevice() throws CameraHardwareException {
		if (camera == null) {
			try {
				camera = CameraHolder.instance().open(CameraHolder.instance().getCameraId(mCameraId));
			} catch (Exception e) {
				e.printStackTrace();
				if (cameraCallBack != null)
					cameraCallBack.onCameraException();
				return;
			}
			mInitialParams = camera.getParameters();
			mShutterCallback = new ShutterCallback();
			mAutoFocusCallback = new AutoFocusCallback();
		}
	}

	/**
	 * The push-buffers type is what camera preview required on older Android versions; newer
	 * versions set it automatically and ignore this call.
	 */
	private void setSurfaceHolder() {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Releases the device through CameraHolder, then drops the reference and preview flag so
	 * openCameraDevice can open again; the listener removal is guarded because that API exists
	 * only from Froyo.
	 */
	public void closeCamera() {
		if (camera != null) {
			CameraHolder.instance().release();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				camera.setZoomChangeListener(null);
			}
			camera = null;
			mPreviewing = false;
		}
		Log.d("xkj", "[closeCamera++]");
	}

	/**
	 * Skipped while pausing or when the activity is finishing. A running preview is stopped, all
	 * parameter groups are applied, and then preview starts; with no open camera nothing starts. A
	 * failure closes the camera and is rethrown unchecked, which surfaceCreated turns into
	 * onCameraException.
	 */
	public void startPreview(SurfaceHolder holder)
			throws CameraHardwareException {
		if (mPausing || activity.isFinishing()) {

			return;
		}

		if (mPreviewing == true) {
			stopPreview();
		}

		setCameraParameters(UPDATE_PARAM_ALL);

		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (Throwable ex) {
				closeCamera();
				throw new RuntimeException("startPreview failed", ex);
			}
			mPreviewing = true;
			mZoomState = ZOOM_STOPPED;
			// IDLE status is one of the two conditions isCameraIdle checks before
			// setCameraParametersWhenIdle applies pending updates.
			mStatus = IDLE;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			startPreview(holder);
		} catch (CameraHardwareException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (cameraCallBack != null)
				cameraCallBack.onCameraException();
		}

		// 줌 지원 여부 확인 후 시크바 최대값 적용
		if (isZoomSupported()) {
			if (cameraCallBack != null) {
				cameraCallBack.onSeekBarMaxValue(getMaxZoom());
			}
		} else {
			if (cameraCallBack != null) {
				cameraCallBack.onSeekBarMaxValue(0);
			}
		}

		// 노출 보정 범위 확인 후 콜백에 전달
		int min = 0;
		int max = 0;
		if (cameraCallBack != null) {
			min = getMinExposure();
			max = getMaxExposure();
			cameraCallBack.onMinMaxExposure(min, max);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Surface surface = holder.getSurface();
		if (surface != null) {
			mSurfaceHolder = holder;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 여기에 이런식으로 터치 이벤트를 얻어서 처리합니다.
		setTouchScreen(true);
		return super.onTouchEvent(event);

	}
	/**
	 * Enlarges the view around its centre instead of using device zoom. Example: a 1080x1920
	 * display at zoomLevel 3 gives 1110x1950; the log divides by ZOOM_RATIO to print the original
	 * level.
	 */
	private void setCameraLayoutParam(int zoomLevel) {

		// 원래 크기에 zoomLevel * ZOOM_RATIO만큼 증가합니다.
		int width;
		int height;
		zoomLevel = zoomLevel * ZOOM_RATIO;
		width = dispWidth + zoomLevel;

		height = dispHeight + zoomLevel;

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,
				height, Gravity.CENTER);
		setLayoutParams(lp);

		Log.d("xkj", "[zoomLevel+" + zoomLevel / ZOOM_RATIO + ",width+" + width
				+ ",height+" + height);

	}
	/**
	 * Sets the flash first, then clears the touch flag and starts autofocus; the picture itself is
	 * taken in AutoFocusCallback.onAutoFocus when focusing ends. The focus mode is read only for
	 * the log.
	 */
	public synchronized void takePictureCamera(boolean isFlashOn) {
		setFlashMode(isFlashOn);
		if (camera != null && mAutoFocusCallback != null) {
			mAutoFocusCallback.setTouchScreen(false);
			Camera.Parameters params = camera.getParameters();
			String mode = params.getFocusMode();

			Log.i("xkj", "[takePictureCamera:focusMode+" + mode);
			camera.autoFocus(mAutoFocusCallback);
		}
	}

	/**
	 * Progress is shown here and hidden in onAutoFocus. With isTouchScreen true, the focus result
	 * takes no picture. Nothing happens without a camera or while a capture is focusing.
	 */
	public void setTouchScreen(boolean isTouchScreen) {
		// The callback flag is false only while a capture waits for focus; setting it back to true
		// then would make that pending focus result skip the picture.
		boolean isIdle = camera != null && mAutoFocusCallback != null && mAutoFocusCallback.isTouchScreen;
		if (cameraCallBack != null && isIdle) {
			cameraCallBack.onShowProgressCamera(true);
		}
		if (isIdle) {
			mAutoFocusCallback.setTouchScreen(isTouchScreen);
			camera.autoFocus(mAutoFocusCallback);
		}
	}

	/**
	 * The front camera is left alone. When the current mode is already torch, nothing changes and
	 * false is returned; otherwise torch or off is written and pushed, returning true only when a
	 * camera exists. The next setCameraParameters forces flash off again.
	 */
	private boolean setFlashMode(boolean isFlashOn) {
		boolean isOK = false;
		if (mCameraId != Camera.CameraInfo.CAMERA_FACING_FRONT) {
			if (mParameters == null) {
				Log.d("xkj", "[setFlashMode:Custom+parameter is null");
			} else if (mParameters.getFlashMode().equals(
					Camera.Parameters.FLASH_MODE_TORCH)) {

			} else {
				if (isFlashOn)
					mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				else
					mParameters
							.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				if (camera != null) {
					camera.setParameters(mParameters);
					isOK = true;
				}
			}
		}

		return isOK;
	}

	/**
	 * True only from Froyo with loaded parameters whose zoom-supported value is the string true
	 * and whose max-zoom is above 0.
	 */
	public boolean isZoomSupported() {
		boolean isSupport = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			if (mParameters == null) {
				Log.d("xkj", "[isZoomSupported:Custom+parameter is null");
			} else {
				String str = mParameters.get(KEY_ZOOM_SUPPORTED);
				if (str != null && TRUE.equals(str)) {
					int maxZoom = getMaxZoom();
					if (maxZoom > 0)
						isSupport = true;
				}
			}
		}
		return isSupport;
	}

	/**
	 * Same version and null checks as isZoomSupported, but only the smooth-zoom-supported value is
	 * tested.
	 */
	public boolean isSmoothZoomSupported() {
		boolean isSupport = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			if (mParameters == null) {
				Log.d("xkj", "[isSmoothZoomSupported:Custom+parameter is null");
			} else {
				String str = mParameters.get(KEY_SMOOTH_ZOOM_SUPPORTED);
				if (str != null && TRUE.equals(str)) {
					isSupport = true;
				}
			}
		}
		return isSupport;
	}

	/**
	 * Reads the raw max-zoom value; 0 when no parameters are loaded, which isZoomSupported treats
	 * as unsupported.
	 */
	public int getMaxZoom() {
		int maxZoom = 0;
		if (mParameters == null) {
			Log.d("xkj", "[getMaxZoom:Custom+parameter is null");
		} else {
			maxZoom = mParameters.getInt(KEY_MAX_ZOOM);
		}
		return maxZoom;
	}

	public int getMinExposure() {

		final int min = ParameterUtils
				.getMinExposureCompensation(mParameters);
		return min;
	}

	public int getMaxExposure() {
		final int max = ParameterUtils
				.getMaxExposureCompensation(mParameters);
		return max;
	}

	/**
	 * Applies a compensation index only inside the device's min..max range; outside it the index
	 * is logged and ignored, but mParameters is still pushed to the camera. Example: with range
	 * -2..2, index 3 keeps the current compensation and resends the other settings.
	 */
	public void onExposureChanged(int index) {
		if (mParameters == null) {
			Log.d("xkj", "[onExposureChanged:Custom+parameter is null");
		} else {
			final int max, min;
			try {
				max = ParameterUtils
						.getMaxExposureCompensation(mParameters);
				min = ParameterUtils
						.getMinExposureCompensation(mParameters);
				if (index >= min && index <= max) {
					ParameterUtils.setExposureCompensation(mParameters, index);
				} else {
					Log.w(TAG, "invalid exposure range+" + index);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (camera != null && mParameters != null){
				Log.d("xkj", "[onExposureChanged:Custom+parameter is null");
				camera.setParameters(mParameters);
			}
		}
	}

	/**
	 * With smooth zoom, a new target during a running zoom only updates mTargetZoomValue and asks
	 * the device to stop. Example: zooming toward 5, index 8 arrives: target becomes 8 and state
	 * STOPPING; the device stops at 3, the listener sees 3 differs from 8 and starts again toward
	 * 8. Without smooth zoom the value is stored and applied through setCameraParametersWhenIdle.
	 */
	public void onZoomValueChanged(int index) {

		if (mSmoothZoomSupported) {
			if (mTargetZoomValue != index && mZoomState != ZOOM_STOPPED) {
				mTargetZoomValue = index;
				if (mZoomState == ZOOM_START) {
					mZoomState = ZOOM_STOPPING;
					camera.stopSmoothZoom();
				}
			} else if (mZoomState == ZOOM_STOPPED && mZoomValue != index) {
				mTargetZoomValue = index;
				camera.startSmoothZoom(index);
				mZoomState = ZOOM_START;
			}
		} else {
			mZoomValue = index;
			setCameraParametersWhenIdle(UPDATE_PARAM_ZOOM);
		}
	}

	/**
	 * Pending flags survive busy periods and are applied together on the next idle call; with no
	 * camera they are discarded. Example: a zoom request (2) while busy leaves mUpdateSet at 2 for
	 * a later call.
	 */
	private void setCameraParametersWhenIdle(int additionalUpdateSet) {
		mUpdateSet |= additionalUpdateSet;
		if (camera == null) {
			mUpdateSet = 0;
			return;
		} else if (isCameraIdle()) {
			setCameraParameters(mUpdateSet);
			mUpdateSet = 0;
		}
	}

	private boolean isCameraIdle() {
		return mStatus == IDLE && mFocusState == FOCUS_NOT_STARTED;
	}

	/**
	 * Starts from a fresh read of the device settings and forces flash off, so every update turns
	 * off a torch set earlier. Each bit selects a section: updateSet 2 runs only the zoom update,
	 * since 2 & 1 is 0.
	 */
	private void setCameraParameters(int updateSet) {
		if (camera != null) {
			mParameters = camera.getParameters();
			mParameters.setFlashMode("off");
			if ((updateSet & UPDATE_PARAM_INITIALIZE) != 0) {
				updateCameraParametersInitialize();
			}

			if ((updateSet & UPDATE_PARAM_ZOOM) != 0) {
				updateCameraParametersZoom();
			}

			// A rejected combination makes setParameters throw IllegalArgumentException; the
			// settings read before the push are restored and mZoomValue is reset to 0.
			Camera.Parameters oldParam = camera.getParameters();
			try {
				camera.setParameters(mParameters);
			} catch (IllegalArgumentException e) {
				camera.setParameters(oldParam);
				mParameters = oldParam;
				mZoomValue = 0;
				Log.w(TAG, e);
			}
			// Every update ends by reapplying the brightness stored in AlbaSharedPref, so exposure
			// compensation is restored after the fresh parameter read above.
			AlbaSharedPref pref = AlbaSharedPref.getPref(context);
			onExposureChanged(pref.getCameraBrightValue());
		}

	}

	/**
	 * Chooses the highest supported preview frame rate and a 4:3 picture size.
	 */
	private void updateCameraParametersInitialize() {
		if (mParameters == null) {
			Log.d("xkj", "[updateCameraParametersInitialize:Custom+parameter is null");
		} else {
			// Set Preview FPS
			List<Integer> frameRates = mParameters.getSupportedPreviewFrameRates();
			if (frameRates != null) {
				Integer max = Collections.max(frameRates);
				mParameters.setPreviewFrameRate(max);
			}
			// Set picture size
			List<Camera.Size> supportedSizes = mParameters
					.getSupportedPictureSizes();
			if (supportedSizes != null) {
				Camera.Size optimalSize = null;
				// 4:3 중 가장 큰 사이즈를 선택
				for (Camera.Size s : supportedSizes) {
					// Counts as 4:3 when the height differs from three quarters of the width by
					// less than 10% of the width. Example: 4000x3000 gives 0, under 400, and
					// passes; 1920x1080 gives 360, not under 192, and is rejected.
					if (Math.abs(s.width / 4.0f * 3.0f - s.height) < s.width * 0.1f) {
						// The first 4:3 size is always taken; a later one replaces it only if
						// taller and under 3000 wide. Example: 4000x3000 then 2048x1536 keeps
						// 4000x3000, while 2048x1536 then 2592x1944 ends on 2592x1944.
						if (optimalSize == null
								|| (s.height > optimalSize.height && s.width < 3000)) {
							optimalSize = s;
						}
					}
				}

				if (optimalSize != null) { //optimalSize == null 상황이 발생할 수도 있을 거 같음
					mParameters
							.setPictureSize(optimalSize.width, optimalSize.height);
				} else {
					Log.e("CameraSettings", "No supported picture size found");
				}
			}
		}
	}

	/**
	 * Writes mZoomValue into mParameters only when ParameterUtils reports zoom support;
	 * setCameraParameters then pushes it to the device.
	 */
	private void updateCameraParametersZoom() {
		if (mParameters == null) {
			Log.d("xkj", "[updateCameraParametersInitialize:Custom+parameter is null");
		} else {
			if (ParameterUtils.isZoomSupported(mParameters)) {
				ParameterUtils.setZoom(mParameters, mZoomValue);
			}
		}
	}

	/**
	 * Picture size comes from the stored preference string, or CameraSettings' initial choice when
	 * none is stored; the preview size is then matched to the picture's aspect ratio and pushed at
	 * once if it differs, and finally mParameters is reread from the device with flash off.
	 */
	private void updateCameraParametersPreference() {
		if (mParameters == null) {
			Log.d("xkj", "[updateCameraParametersPreference:Custom+parameter is null");
		} else {
			String pictureSizeStr = mPreferences.getString(
					"pref_camera_picturesize_key", null);
			if (pictureSizeStr == null) {
				CameraSettings.initialCameraPictureSize(activity, mParameters);
			} else {
				List<Camera.Size> supportedSizes = mParameters
						.getSupportedPictureSizes();
				CameraSettings
						.setCameraPictureSize(pictureSizeStr, supportedSizes, mParameters);
			}
			List<Camera.Size> sizes = mParameters.getSupportedPreviewSizes();
			Camera.Size size = mParameters.getPictureSize();

			Camera.Size optimalSize = getOptimalPreviewSize(sizes,
					(double) size.width / size.height);
			if (optimalSize != null) {
				Camera.Size original = mParameters.getPreviewSize();
				if (!original.equals(optimalSize)) {
					mParameters.setPreviewSize(optimalSize.width, optimalSize.height);
					camera.setParameters(mParameters);
					mParameters = camera.getParameters();
				}
			}

			if (camera != null) {
				mParameters = camera.getParameters();
				mParameters.setFlashMode("off");
			}
		}
	}

	// 비율이 맞는 것 중 높이가 화면 높이에 가장 가까운 preview 사이즈를 반환
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, double targetRatio) {
		// The target is the shorter display side, so portrait and landscape choose alike; the
		// window service display height is the fallback when it is not positive. Example: for 4:3
		// (1.333) on a 1080-high screen, 1920x1080 (1.778) exceeds the tolerance and 1440x1080
		// wins with difference 0. Strict less-than keeps the earliest of equal candidates; a null
		// list or missing activity returns null.
		final double ASPECT_TOLERANCE = 0.05;

		if (sizes == null)
			return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		if (activity == null)
			return optimalSize;

		Display display = activity.getWindowManager().getDefaultDisplay();
		int targetHeight = Math.min(display.getHeight(), display.getWidth());

		if (targetHeight <= 0) {
			WindowManager wm = (WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE);
			Display disp = wm.getDefaultDisplay();
			targetHeight = disp.getHeight();
		}

		// Try to find an size match aspect ratio and size
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio. Ignore the requirement.
		if (optimalSize == null) {
			Log.v(TAG, "No preview size match the aspect ratio");
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}

		return optimalSize;
	}

	/**
	 * Caches the maximum and smooth-zoom support; the registered listener is what returns
	 * mZoomState to STOPPED after a smooth zoom.
	 */
	private void initializeZoom() {
		if (!isZoomSupported()) {
			return;
		}
		mZoomMax = getMaxZoom();
		mSmoothZoomSupported = isSmoothZoomSupported();
		camera.setZoomChangeListener(mZoomListener);
	}

	private void initalizeAutoFocus() {
	}

	private void stopPreview() {

		// The preview flag is cleared even when no camera is held.
		if (camera != null && mPreviewing) {
			Log.v(TAG, "stopPreview");
			camera.stopPreview();
		}

		mPreviewing = false;
	}

	/**
	 * Returns the largest-area supported preview size fitting within width by height, or null when
	 * none fits. Example: limits 1280x720 with sizes 1920x1080, 1280x720 and 640x480 give
	 * 1280x720.
	 */
	private Camera.Size getBestPreviewSize(int width, int height,
			Camera.Parameters parameters) {
		Camera.Size result = null;

		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			if (size.width <= width && size.height <= height) {
				if (result == null) {
					result = size;
				} else {
					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;

					if (newArea > resultArea)
						result = size;
				}
			}
		}

		return (result);
	}

	/**
	 * Passed to takePicture; it only logs the shutter moment.
	 */
	private final class ShutterCallback implements Camera.ShutterCallback {
		public void onShutter() {
			Log.d("xkj", "[onShutter]");
		}
	}

	/**
	 * Capture happens only when focus was not started by touch. The focus result is ignored, and
	 * progress is hidden after every focus. isTouchScreen is false only while a capture waits.
	 */
	private final class AutoFocusCallback implements
			android.hardware.Camera.AutoFocusCallback {
		private boolean isTouchScreen = true;

		public void setTouchScreen(boolean isTouchScreen) {
			this.isTouchScreen = isTouchScreen;
		}

		public void onAutoFocus(boolean focused, Camera camera) {
			Log.d("xkj", "[onAutoFocusCustom:focused+" + focused);

			if (!isTouchScreen && camera != null) {
				camera.takePicture(mShutterCallback, null, pictureCallback);
			}
			isTouchScreen = true;

			if (cameraCallBack != null) {
				cameraCallBack.onShowProgressCamera(false);
			}
		}
	}

	private final class ZoomListener implements
			android.hardware.Camera.OnZoomChangeListener {
		/**
		 * When a stop arrives during an active smooth zoom, zooming restarts if the device stopped
		 * short of mTargetZoomValue, which is how onZoomValueChanged's stop request reaches a new
		 * target; otherwise the state returns to STOPPED.
		 */
		public void onZoomChange(int value, boolean stopped, Camera cam) {
			Log.v(TAG, "Zoom changed: value=" + value + ". stopped=" + stopped);

			mZoomValue = value;

			// Keep mParameters up to date. We do not getParameter again in
			// takePicture. If we do not do this, wrong zoom value will be set.
			mParameters.setZoom(value);
			// We only care if the zoom is stopped. mZoomState is set when
			// we start smooth zoom.
			if (stopped && mZoomState != ZOOM_STOPPED) {
				if (value != mTargetZoomValue) {
					camera.startSmoothZoom(mTargetZoomValue);
					mZoomState = ZOOM_START;
				} else {
					mZoomState = ZOOM_STOPPED;
				}
			}
		}
	}

}
