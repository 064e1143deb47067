/*
 * Callbacks for camera-screen events: flash, zoom and exposure changes and ranges, capture, timer,
 * popup closing, camera errors and progress display.
 */
package kr.co.draralia.photostudio.callback;

public interface CameraCallBack {

	void onFlashOn(boolean isFlashOn);

	void onZoomValueChanged(int index);

	void onExposureChanged(int index);

	void onMinMaxExposure(int min, int max);

	void onFinishPopupWindow(int type);

	void onPictureTaken();

	void onFinishPhotoView();

	void onSetTimerSecond(int second);

	void onClosePopupWindow(int type);

	void onSeekBarMaxValue(int maxValueZoom);

	void onCameraException();

	void onShowProgressCamera(boolean isShow);

}
