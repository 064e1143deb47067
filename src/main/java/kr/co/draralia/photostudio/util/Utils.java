/*
 * Static helpers for app info and analytics, screen metrics, bitmap decoding and rotation, photo
 * files, streams, toasts and lenient int parsing. rotate and rotateBitmap recycle the source
 * bitmap when they produce a new one, so callers must use only the returned bitmap afterwards.
 * File writes and closes log errors instead of throwing, so callers are not told about failed
 * saves.
 */
package kr.co.draralia.photostudio.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.common.GoogleAnalyticsV4;
import kr.co.draralia.photostudio.constant.PSConstant;

/**
 * 앱 공통 유틸
 */
public class Utils {

	private static final String TAG = "Utils";

	// 사진 저장 폴더 (외부 저장소 Pictures 아래)
	private static final String PHOTO_FOLDER = "PhotoStudio";

	private static final String GA_TRACKER_ID = "UA-00000000-0";

	/* 앱 정보 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AlbaLog.print(TAG, "getVersionName", e.toString());
			// Returns "" on failure, so callers such as the version check send an empty version.
			return "";
		}
	}

	/**
	 * 구글 애널리틱스 화면(page view) 전송
	 */
	public static void setGoogleAnalytics(Context context, String viewPage) {
		GoogleAnalyticsV4.getInstance(context).getTracker(GA_TRACKER_ID).sendView(viewPage);
	}

	/* 화면 */
	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static boolean isTrueHD(Activity activity) {
		// Exact width equality, unlike isFullHD, which accepts any height at or above the
		// threshold.
		return getDisplayMetrics(activity).widthPixels == PSConstant.DISP_WIDTH_TRUEHD_LAND;
	}

	public static boolean isWXGA(Activity activity) {
		return getDisplayMetrics(activity).widthPixels == PSConstant.DISP_WIDTH_WXGA_LAND;
	}

	public static boolean isFullHD(Activity activity) {
		return getDisplayMetrics(activity).heightPixels >= PSConstant.DISP_HEIGHT_FULLHD;
	}

	public static Bitmap captureScreenShot(Window window) {
		View view = window.getDecorView();
		// The decor view must already be laid out; a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/* 비트맵 */
	/**
	 * width * height 가 maxPixels 이하가 되도록 inSampleSize(2의 배수)를 정해 decode 한다.
	 * maxPixels 가 0 이하면 원본 크기. decode 실패시 null.
	 */
	public static Bitmap makeBitmap(byte[] data, int maxPixels) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels; undecodable
		// data leaves them non-positive, which gives null.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Ceiling division estimates the decoded size at each sample, and the long cast avoids int
		// overflow. With 4000x3000 and maxPixels 2,000,000: sample 1 gives 12,000,000, sample 2
		// gives 3,000,000, and sample 4 gives 750,000, which fits, so 4 is used.
		while (maxPixels > 0 && (long) ((options.outWidth + sample - 1) / sample)
				* ((options.outHeight + sample - 1) / sample) > maxPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * degree 만큼 회전, mirror 면 회전 후 좌우 반전
	 */
	public static Bitmap rotate(Bitmap bitmap, int degree, boolean mirror) {
		Matrix matrix = new Matrix();
		matrix.setRotate(degree);
		if (mirror) {
			// The mirror is applied after the rotation, so the rotated image is flipped left to
			// right.
			matrix.postScale(-1, 1);
		}
		return transform(bitmap, matrix);
	}

	/**
	 * EXIF orientation 값에 맞게 회전/반전
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		Matrix matrix = new Matrix();
		switch (orientation) {
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			matrix.setScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.setRotate(180);
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			matrix.setScale(1, -1);
			break;
		// TRANSPOSE is a 90-degree rotation followed by a horizontal flip; TRANSVERSE does the
		// same with -90.
		case ExifInterface.ORIENTATION_TRANSPOSE:
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate(-90);
			break;
		default:
			// Normal, undefined and unknown orientations return the same bitmap, which is not
			// recycled.
			return bitmap;
		}
		return transform(bitmap, matrix);
	}

	private static Bitmap transform(Bitmap bitmap, Matrix matrix) {
		if (bitmap == null) {
			return null;
		}
		// Passing true filters the result when scaling or rotating. createBitmap can return the
		// source itself for an identity transform, which is why the source is recycled only when a
		// new bitmap came back.
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	/* 파일 */
	/**
	 * 외부 저장소 Pictures/PhotoStudio 아래 새 IMG_시각.jpg 파일 (파일은 만들지 않음)
	 */
	public static File getOutputMediaFile() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PHOTO_FOLDER);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The stamp goes down to milliseconds, and Locale.US keeps its digits ASCII on any device
		// locale.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
		File file = new File(dir, "IMG_" + timeStamp + ".jpg");
		// On a name clash, _1, _2 and so on are appended until the name is free.
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, "IMG_" + timeStamp + "_" + i + ".jpg");
		}
		return file;
	}

	public static void SaveBitmapToFileCache(Bitmap bitmap, String path) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// JPEG at quality 100; compress's result is ignored, so a failed encode is not
			// reported.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			AlbaLog.print(TAG, "SaveBitmapToFileCache", e.toString());
		} finally {
			close(out);
		}
	}

	public static void saveToFile(byte[] data, File file) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The whole array is written in one call; on an IOException the file may be left
			// partly written.
			out.write(data);
		} catch (IOException e) {
			AlbaLog.print(TAG, "saveToFile", e.toString());
		} finally {
			close(out);
		}
	}

	private static void close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				AlbaLog.print(TAG, "close", e.toString());
			}
		}
	}

	public static byte[] getBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		// Reads in 8 KiB chunks until end of stream and keeps everything in memory; closing the
		// stream is left to the caller.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/* 기타 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 화면 가운데 표시되는 toast (layout/toast_custom)
	 */
	public static void showToast(Context context, LayoutInflater inflater, String msg) {
		// The layout's root must be a TextView, or the cast throws ClassCastException. With a null
		// parent, layout params on the XML root are not applied.
		TextView text = (TextView) inflater.inflate(R.layout.toast_custom, null);
		text.setText(msg);
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// The inflated view replaces the standard toast view, so the msg passed to makeText is not
		// what is displayed.
		toast.setView(text);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 숫자가 아니면 0
	 */
	public static int toInt(String str) {
		try {
			// Surrounding spaces are trimmed, so "  42 " gives 42. Null, "4.2" or a value beyond
			// int range throws and gives 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
