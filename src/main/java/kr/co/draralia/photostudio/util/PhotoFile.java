/*
 * Builds and deletes .jpg work files in a "photostudio" folder at the external storage root.
 */
package kr.co.draralia.photostudio.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 사진 수정 요청용 작업 파일 (외부 저장소 /photostudio 폴더)
 */
public class PhotoFile {

	private final File mDir;

	public PhotoFile(Context context) {
		mDir = new File(Environment.getExternalStorageDirectory(), "photostudio");
		if (!mDir.exists()) {
			// The result of mkdirs is ignored, so paths are returned even if the folder could not
			// be made.
			mDir.mkdirs();
		}
	}

	/** 이름에 해당하는 jpg 파일 경로 */
	public String getLocalPath(String name) {
		// Name "a" gives the absolute path of photostudio/a.jpg under external storage.
		return new File(mDir, name + ".jpg").getAbsolutePath();
	}

	public void delete(String path) {
		// Null or empty paths are ignored; the delete result is not returned.
		if (path != null && path.length() > 0) {
			new File(path).delete();
		}
	}
}
