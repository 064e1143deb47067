/*
 * Null-tolerant reads of exposure and zoom from Camera.Parameters, and setters that change only
 * the Parameters object. The setters take effect on the camera only once the Parameters object is
 * passed to Camera.setParameters.
 */
package kr.co.draralia.photostudio.util;

import android.hardware.Camera;

/**
 * @ClassName : ParameterUtils.java
 * @Description : Camera.Parameters 의 노출 보정 / 줌 값 처리 (파라미터가 없으면 범위는 0)
 */
@SuppressWarnings("deprecation")
public class ParameterUtils {

	public static int getMinExposureCompensation(Camera.Parameters parameters) {
		return parameters == null ? 0 : parameters.getMinExposureCompensation();
	}

	public static int getMaxExposureCompensation(Camera.Parameters parameters) {
		return parameters == null ? 0 : parameters.getMaxExposureCompensation();
	}

	public static void setExposureCompensation(Camera.Parameters parameters, int value) {
		// Unlike the getters, the setters require non-null parameters.
		parameters.setExposureCompensation(value);
	}

	public static boolean isZoomSupported(Camera.Parameters parameters) {
		return parameters != null && parameters.isZoomSupported();
	}

	public static void setZoom(Camera.Parameters parameters, int value) {
		parameters.setZoom(value);
	}
}
