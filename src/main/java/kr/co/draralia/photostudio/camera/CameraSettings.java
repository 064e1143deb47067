/*
 * Chooses the camera picture size, either the largest supported size or one named by a
 * "widthxheight" string, and writes it into Camera.Parameters.
 */
package kr.co.draralia.photostudio.camera;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * @ClassName : CameraSettings.java
 * @Description : 촬영 사진 크기 설정
 */
@SuppressWarnings("deprecation")
public class CameraSettings {

	/**
	 * 저장된 크기가 없을 때: 지원 크기 중 가장 큰 크기로 설정
	 */
	public static void initialCameraPictureSize(Context context, Camera.Parameters parameters) {
		List<Camera.Size> supported = parameters.getSupportedPictureSizes();
		if (supported == null) return;
		Camera.Size best = null;
		for (Camera.Size size : supported) {
			// Sizes are compared by pixel count: 4000x3000 (12,000,000) beats 1920x1080
			// (2,073,600), and on a tie the earlier list entry is kept.
			if (best == null || size.width * size.height > best.width * best.height) {
				best = size;
			}
		}
		if (best != null) {
			parameters.setPictureSize(best.width, best.height);
		}
	}

	/**
	 * "가로x세로" 문자열의 크기가 지원되면 설정하고 true
	 */
	public static boolean setCameraPictureSize(String candidate, List<Camera.Size> supported, Camera.Parameters parameters) {
		// "1920x1080" gives index 4, width 1920 and height 1080. A string without 'x' returns
		// false, but non-numeric parts make Integer.parseInt throw NumberFormatException here.
		int index = candidate.indexOf('x');
		if (index == -1 || supported == null) return false;
		int width = Integer.parseInt(candidate.substring(0, index));
		int height = Integer.parseInt(candidate.substring(index + 1));
		for (Camera.Size size : supported) {
			// Only an exact width and height match is applied; the supported list is not searched
			// for a nearest size.
			if (size.width == width && size.height == height) {
				parameters.setPictureSize(width, height);
				return true;
			}
		}
		return false;
	}
}
