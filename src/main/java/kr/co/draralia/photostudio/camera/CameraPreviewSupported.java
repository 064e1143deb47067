/*
 * A SurfaceView that owns a legacy android.hardware.Camera, shows its preview on its own surface,
 * and exposes flash, zoom, exposure, focus and capture to a CameraCallBack. init must be called
 * first: it registers the surface callbacks and opens the camera, and surfaceChanged then picks a
 * preview size once per open, starts the preview and reports the zoom and exposure ranges. Both
 * capture and touch focus go through one AutoFocusCallback, whose flag decides whether onAutoFocus
 * takes the picture or only reports that focus ended. mParameters is loaded in initPreview and
 * then edited in place by the flash, zoom and exposure methods, most of which return a default or
 * only log until it exists.
 */
package kr.co.draralia.photostudio.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import kr.co.draralia.photostudio.callback.CameraCallBack;
import kr.co.draralia.photostudio.camera.device.CameraHolder;
import kr.co.draralia.photostudio.util.ParameterUtils;

@SuppressWarnings("deprecation")
public class CameraPreviewSupported extends SurfaceView implements SurfaceHolder.Callback {
    private final String TAG = CameraPreviewSupported.class.getSimpleName();

    private SurfaceHolder previewHolder  = null;
    private Camera             camera         = null;
    private boolean            inPreview      = false;
    /**
     * Reset to false on every open or reconnect, so the next surfaceChanged reloads parameters and
     * picks the preview size again.
     */
    private boolean            cameraConfigured = false;

    /**
     * Holds a facing constant rather than a device index; openCameraDevice passes it through
     * CameraHolder.instance().getCameraId before opening.
     */
    private int               mCameraId;
    private int               mNumberOfCameras;

    private ShutterCallback    mShutterCallback;
    private AutoFocusCallback mAutoFocusCallback;

    private static final String     KEY_ZOOM_SUPPORTED     = "zoom-supported";
    private static final String     KEY_SMOOTH_ZOOM_SUPPORTED   = "smooth-zoom-supported";

    private static final String     KEY_MAX_ZOOM           = "max-zoom";
    /**
     * Compared with the raw string stored under "zoom-supported" in isZoomSupported.
     */
    private static final String     TRUE                  = "true";
    /**
     * One Parameters object shared by every setter here; each change is pushed to the device with
     * setParameters. It stays null until surfaceChanged runs with an open camera and a surface.
     */
    private Camera.Parameters       mParameters;

    private CameraCallBack cameraCallBack;
    private Camera.PictureCallback pictureCallback;

    private Activity activity;

    /**
     * Only the view is built here; until init runs, no surface callback is registered and camera
     * stays null, so every camera method does nothing.
     */
    public CameraPreviewSupported(Context context) {
        super(context);
    }

    /**
     * The callbacks are stored before the camera is opened, so an open failure can already be
     * reported through onCameraException.
     */
    public void init(Activity activity, CameraCallBack cameraCallBack, Camera.PictureCallback pictureCallback, boolean isCameraFront) {
        this.activity = activity;
        this.cameraCallBack = cameraCallBack;
        this.pictureCallback = pictureCallback;
        // setFlashMode compares this id with CAMERA_FACING_FRONT, so flash is skipped only for the
        // front camera.
        this.mCameraId = (isCameraFront ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK);

        setSurfaceHolder();
        openCameraDevice();
    }

    /**
     * 카메라 오픈
     */
    public void openCameraDevice() {
        // A failed open leaves camera null, and the later methods check for that; an existing
        // camera is reconnected instead of being opened twice.
        if (camera == null) {
            try {
                camera = Camera.open(CameraHolder.instance().getCameraId(mCameraId));
            } catch (Exception error) {
                error.printStackTrace();
                if (cameraCallBack != null) {
                    cameraCallBack.onCameraException();
                }
            }
        } else {
            try {
                camera.reconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Fresh callbacks on each call mean the focus flag starts at true again, so no capture is
        // pending after a reopen.
        mShutterCallback = new ShutterCallback();
        mAutoFocusCallback = new AutoFocusCallback();

        cameraConfigured = false;
    }

    private void setSurfaceHolder() {
        previewHolder = getHolder();
        previewHolder.addCallback(this);
        // Camera preview needed push buffers on early Android versions; later versions set the
        // type automatically and ignore this call.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Does nothing without a camera or a surface. A failure to attach the holder is only printed,
     * and configuration still goes on.
     */
    private void initPreview(int width, int height) {
        if (camera != null && previewHolder.getSurface() != null) {
          try {
             camera.setPreviewDisplay(previewHolder);
          } catch (Throwable t) {
              t.printStackTrace();
          } //end catch
          if (!cameraConfigured) {
            mParameters = camera.getParameters();
            // Flash starts off, so setFlashMode later compares the requested mode against "off".
            mParameters.setFlashMode("off");
            Camera.Size size = getBestPreviewSize(width, height, mParameters);

            // If no supported size fits, nothing is applied and cameraConfigured stays false;
            // startPreview then does nothing, and the next surfaceChanged tries again.
            if (size != null) {
                  mParameters.setPreviewSize(size.width, size.height);
                  camera.setParameters(mParameters);
                  cameraConfigured = true;
            }
          }
        }
    }

    /**
     * 가장 좋은 프리뷰 사이즈를 가져온다.
     */
    private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
        // Keeps the largest-area size that fits within both limits, and keeps the first of equal
        // areas because the test is strict. For a 1280x800 view, 1920x1080 is rejected as too
        // wide, 1280x720 (area 921600) beats 800x600 (480000), and 1280x720 wins. Returns null if
        // nothing fits.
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
        return result;
    }

    /**
     * 카메라 프리뷰 시작
     */
    private void startPreview() {
        // The preview starts only after initPreview has applied a preview size.
        if (cameraConfigured && camera != null) {
            camera.startPreview();
            inPreview = true;
        }
    }

    /**
     * 카메라 사진 찍기(AutoFocus후)
     */
    public void takePictureCamera(boolean isFlashOn) {
        // The torch is switched before autofocus starts, so it is already lit when the picture is
        // taken after focusing.
        setFlashMode(isFlashOn);

        if (camera != null && mAutoFocusCallback != null) {
            // false marks this focus as a capture, so onAutoFocus calls takePicture once the focus
            // completes.
            mAutoFocusCallback.setTouchScreen(false);
            camera.autoFocus(mAutoFocusCallback);
        }
    }

    /**
     * 포커스 설정
     */
    public void setTouchScreen(boolean isTouchScreen) {
        // Shown before focusing and hidden again in onAutoFocus. Nothing happens without a camera
        // or while a capture is focusing.
        boolean isIdle = camera != null && mAutoFocusCallback != null && mAutoFocusCallback.isTouchScreen;
        if (cameraCallBack != null && isIdle) {
            cameraCallBack.onShowProgressCamera(true);
        }

        if (isIdle) {
            // Callers pass true (onTouchEvent does), which means focus only; passing false would
            // make onAutoFocus take a picture.
            mAutoFocusCallback.setTouchScreen(isTouchScreen);
            camera.autoFocus(mAutoFocusCallback);
        }
    }

    /**
     * 플래쉬 모드 설정 (전면 카메라 제외), 적용 여부 반환
     */
    private boolean setFlashMode(boolean flashMode) {

        boolean isAvailableFlash = false;
        // The front camera is skipped, so the result is false for it.
        if (mCameraId != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (mParameters == null) {
                Log.d("ysw", "[setFlashMode:Supported+parameter is null");
            } else {
                // Applied only while a camera is open and the mode differs from the one asked for;
                // otherwise nothing changes and false is returned.
                if (camera != null && !mParameters.getFlashMode().equals(
                        flashMode ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF)) {
                    try {

                        // The preview target is replaced with a new SurfaceTexture before the
                        // flash change; an IOException there is only printed and the flash change
                        // still goes ahead.
                        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
                        camera.setPreviewTexture(surfaceTexture);

                    }catch (IOException e) {
                        e.printStackTrace();

                    }

                    // Torch mode keeps the light on continuously instead of firing it only at
                    // capture.
                    if (flashMode) {
                        mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    } else {
                        mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    }
                    if (camera != null) {
                        camera.setParameters(mParameters);
                        // true only when the new mode was actually pushed to the device.
                        isAvailableFlash = true;
                    }
                }
            }
        }
        return isAvailableFlash;
    }

    /**
     * 카메라 줌 맥스값
     */
    public int getMaxZoom() {
        // Returns 0 before parameters are loaded; otherwise it parses the "max-zoom" entry as an
        // int.
        if (mParameters == null) {
            Log.d("ysw", "[getMaxZoom:Supported+parameter is null");
            return 0;
        } else {
            return mParameters.getInt(KEY_MAX_ZOOM);
        }
    }

    /**
     * 카메라 밝기 최소값
     */
    public int getMinExposure() {
        // Passes the shared parameters, which are null before the first configuration, to
        // ParameterUtils.
        return ParameterUtils.getMinExposureCompensation(mParameters);
    }

    /**
     * 카메라 밝기 최대값
     */
    public int getMaxExposure() {
        return ParameterUtils.getMaxExposureCompensation(mParameters);
    }
    /**
     * 카메라 밝기 값 변화
     */
    public void onExposureChanged(int value) {
        // An out-of-range value is only warned about; parameters are pushed either way. With a
        // range of -12..12, a value of 15 logs a warning and resends the unchanged parameters. A
        // NumberFormatException from the range lookups is printed and the push still happens.
        if (mParameters == null) {
            Log.d("ysw", "[onExposureChanged:Supported+parameter is null");
        } else {
            int max, min;
            try {
                max = ParameterUtils.getMaxExposureCompensation(mParameters);
                min = ParameterUtils.getMinExposureCompensation(mParameters);
                if (value >= min && value <= max) {
                    ParameterUtils.setExposureCompensation(mParameters, value);
                } else {
                    Log.w(TAG, "invalid exposure range+" + value);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (camera != null && mParameters != null) {
                camera.setParameters(mParameters);
            } else {
                Log.d("ysw", "[onExposureChanged:Supported+parameter is null");
            }
        }
    }

    /**
     * 줌기능이 지원되는지 체크
     */
    public boolean isZoomSupported() {
        // Zoom counts as supported only on API 8 or later, with parameters loaded,
        // "zoom-supported" exactly "true" and a maximum zoom above 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            if (mParameters == null) {
               Log.d("ysw", "[isZoomSupported:Supported+parameter is null");
               return false;
            } else {
                String str = mParameters.get(KEY_ZOOM_SUPPORTED);

                boolean isZoomSupport = str != null &&  TRUE.equals(str) && getMaxZoom() > 0;
                return isZoomSupport;
            }
        } else {
            return false;
        }
    }

    /**
     * 카메라 줌 값 변화시 카메라 설정
     */
    public boolean onZoomValueChanged(int zoomValue) {
        // Returns true whenever parameters exist, even if camera is null and nothing was applied.
        // The value is not range-checked here; the caller's seek bar maximum comes from getMaxZoom
        // through onSeekBarMaxValue.
        if (mParameters == null) {
            Log.d("ysw", "[onZoomValueChanged:Supported+parameter is null");
            return false;
        }

        if (camera != null) {
            mParameters.setZoom(zoomValue);
            camera.setParameters(mParameters);
        }
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      // initPreview must run before startPreview, which needs cameraConfigured, and before the
      // zoom and exposure reports, which read mParameters. This runs on every size change, but the
      // preview size is picked only once per open.
      initPreview(width, height);
      startPreview();

        if (isZoomSupported()) {
            if (cameraCallBack != null) {
                cameraCallBack.onSeekBarMaxValue(getMaxZoom());
            }
        } else {
            if (cameraCallBack != null) {
                // A maximum of 0 tells the callback that zoom is unavailable.
                cameraCallBack.onSeekBarMaxValue(0);
            }
        }

        if (cameraCallBack != null) {
            int minExposure =  getMinExposure();
            int maxExposure = getMaxExposure();
            cameraCallBack.onMinMaxExposure(minExposure, maxExposure);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) { }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("ysw", "[surfaceDestroyed]");

        // Releasing and then nulling camera makes later calls do nothing and lets openCameraDevice
        // open a new device instead of reconnecting.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
        camera = null;
        inPreview = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch action, including moves, requests a focus-only pass; the event is still
        // handed to the SurfaceView.
        setTouchScreen(true);
        return super.onTouchEvent(event);
    }

    /**
     * 카메라 셔터 콜백
     *
     */
    private final class ShutterCallback implements Camera.ShutterCallback{
        /**
         * No work on the shutter; the instance is only passed to takePicture.
         */
        @Override
        public void onShutter() { }
    }

    /**
     * 카메라 AutoFocus 콜백
     *
     */
    private final class AutoFocusCallback implements Camera.AutoFocusCallback {
        // False only while a capture waits for its focus.
        private boolean isTouchScreen = true;

        public void setTouchScreen(boolean isTouchScreen) {
            this.isTouchScreen = isTouchScreen;
        }

        @Override
        public void onAutoFocus(boolean focused, Camera camera) {
            Log.d("ysw", "[onAutoFocus:focused+" + focused);

            if (!isTouchScreen) {
                if (camera != null) {
                    Log.d("ysw", "[onAutoFocus:takePicture");
                    camera.takePicture(mShutterCallback, null, pictureCallback);
                }
            }
            // Reset after every focus result, so later focuses are touch-only until
            // takePictureCamera clears the flag again.
            isTouchScreen = true;

            if (cameraCallBack != null) {
                // Hides the progress indicator after every focus result, whether from a capture or
                // a touch.
                cameraCallBack.onShowProgressCamera(false);
            }
        }
    }

    /**
     * 카메라 사용중 종료
     */
    public void closeCamera() {
        // Nulling camera afterwards makes the next openCameraDevice open a new device rather than
        // reconnect.
        if (camera != null) {
            camera.stopPreview();
            camera.release();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                camera.setZoomChangeListener(null);
            }
            camera = null;
        }
        Log.d("ysw", "[closeCamera++]");
    }
}
