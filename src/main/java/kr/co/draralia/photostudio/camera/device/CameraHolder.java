/*
 * Lazily created process-wide holder that keeps at most one Camera open and remembers its id.
 * open() and release() are synchronized on the holder, so opening, switching and releasing do not
 * interleave across threads. Opening a different id releases the current device first.
 */
package kr.co.draralia.photostudio.camera.device;

import android.hardware.Camera;

import kr.co.draralia.photostudio.camera.CameraHardwareException;

/**
 * @ClassName : CameraHolder.java
 * @Description : 앱 전체에서 하나의 카메라 장치만 열어 두는 홀더
 */
@SuppressWarnings("deprecation")
public class CameraHolder {

	private static CameraHolder sHolder;

	private Camera mCameraDevice;
	/**
	 * -1 means no device is open; release() restores it.
	 */
	private int mCameraId = -1;

	public static synchronized CameraHolder instance() {
		if (sHolder == null) {
			sHolder = new CameraHolder();
		}
		return sHolder;
	}

	private CameraHolder() {
	}

	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	/**
	 * facing(CAMERA_FACING_BACK/FRONT)와 같은 방향인 첫 카메라 번호, 없으면 facing 값
	 */
	public int getCameraId(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) return i;
		}
		// When no camera has that facing, the facing value itself is returned; for example, facing
		// 1 on a device with only a back camera gives 1.
		return facing;
	}

	/**
	 * 다른 카메라가 열려 있으면 닫고 cameraId 장치를 연다. 같은 카메라면 열린 장치를 돌려준다.
	 */
	public synchronized Camera open(int cameraId) throws CameraHardwareException {
		// A different camera is released first because only one device is kept.
		if (mCameraDevice != null && mCameraId != cameraId) {
			release();
		}
		if (mCameraDevice == null) {
			try {
				mCameraDevice = Camera.open(cameraId);
				mCameraId = cameraId;
			} catch (RuntimeException e) {
				// Camera.open signals failure, such as a device in use, with a RuntimeException;
				// it is rethrown as the checked CameraHardwareException and the holder stays
				// empty.
				throw new CameraHardwareException(e);
			}
		}
		return mCameraDevice;
	}

	public synchronized void release() {
		if (mCameraDevice != null) {
			mCameraDevice.release();
			mCameraDevice = null;
			mCameraId = -1;
		}
	}
}
