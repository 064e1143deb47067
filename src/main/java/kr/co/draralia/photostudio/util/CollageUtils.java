/*
 * Decides how a photo fills a collage mask: which axis overflows and what scale covers the mask.
 */
package kr.co.draralia.photostudio.util;

/**
 * 콜라주 파트(마스크)에 사진을 채우는 계산
 */
public class CollageUtils {

	/**
	 * 사진이 마스크보다 가로로 길어 높이에 맞추면 가로로 넘친다 (좌우 스크롤)
	 */
	public static boolean isNeedLeftScroll(float maskWidth, float maskHeight, float photoWidth, float photoHeight) {
		// Aspect ratios are compared by cross-multiplying, without division. Mask 100x100 and
		// photo 200x100 give 20,000 > 10,000, so true.
		return photoWidth * maskHeight > maskWidth * photoHeight;
	}

	/**
	 * 사진이 마스크보다 세로로 길어 너비에 맞추면 세로로 넘친다 (상하 스크롤)
	 */
	public static boolean isNeedDownScroll(float maskWidth, float maskHeight, float photoWidth, float photoHeight) {
		return photoWidth * maskHeight < maskWidth * photoHeight;
	}

	/**
	 * 사진이 마스크를 빈틈없이 덮는 배율
	 */
	public static float getFrameRatio(boolean isNeedLeftScroll, boolean isNeedDownScroll,
			float maskWidth, float maskHeight, float photoWidth, float photoHeight) {
		if (isNeedLeftScroll) {
			// For that example the scale is 100/100 = 1, so the 200-wide photo overflows the
			// 100-wide mask. With equal aspects both flags are false and the width ratio is used.
			return maskHeight / photoHeight;
		}
		return maskWidth / photoWidth;
	}
}
