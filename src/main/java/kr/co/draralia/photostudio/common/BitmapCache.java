/*
 * Volley in-memory image cache whose LruCache evicts least-recently-used bitmaps once their total
 * byte size passes 8 MiB (8,388,608 bytes).
 */
package kr.co.draralia.photostudio.common;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 이미지 메모리 캐시 (최대 크기 바이트 기준)
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private static final int MAX_BYTES = 8 * 1024 * 1024;

	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(MAX_BYTES) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Size is counted in bytes: a 100x100 ARGB_8888 bitmap has 400 row bytes, giving
			// 40,000.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
