/*
 * Opens the system image picker as soon as it is created and has no screen of its own beyond its
 * layout. onActivityResult reads the picked image's bytes and builds a bitmap bounded by the
 * screen's pixel count. It rotates that bitmap by the EXIF orientation tag, saves it to a new
 * output file and opens PSPhotoViewActivity for a result on that file. A null-data result, from a
 * cancelled picker or from the viewer, ends this screen.
 */
package kr.co.draralia.photostudio.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.constant.PSConstant;
import kr.co.draralia.photostudio.util.Utils;

public class PSPortraitGalleryActivity extends Activity {
	private final String TAG = "PSPortraitGalleryActivity";

	private int dispWidth;
	private int dispHeight;
	private DisplayMetrics displayMetrics;

	private boolean isFrontCamera = false;
	private boolean isPhotoCameraGallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ps_portrait_gallery);

		// Screen size is kept only as a pixel budget for decoding the picked image.
		displayMetrics = Utils.getDisplayMetrics(this);
		dispWidth = displayMetrics.widthPixels;
		dispHeight = displayMetrics.heightPixels;

	
		// Always false here; it is passed on to the viewer as "tagFrontCamera".
		isFrontCamera = false;
		isPhotoCameraGallery = getIntent().getBooleanExtra("tagPhotoCameraGallery", false);
		
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// TAG_REQUEST_PORTRAIT_GALLERY is the picker; TAG_REQUEST_PHOTOVIEW is the photo view screen.
		startActivityForResult(intent, PSConstant.TAG_REQUEST_PORTRAIT_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Bitmap galleryBitmap;
		String photoPath = null;
		
		// PSPhotoViewActivity sets its result without an Intent, so its return arrives with null
		// data and ends this screen here, as does a cancelled pick.
		if (data == null) {
			finish();
			return;
		}
		
		if (requestCode == PSConstant.TAG_REQUEST_PORTRAIT_GALLERY) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri photoUri = data.getData();
					// The content Uri is queried for the DATA column to get a file path; that path
					// is used only to read EXIF, while the pixels come from the stream below.
					Cursor cursor = getContentResolver().query(photoUri, null, null, null, null);
					if (cursor.moveToFirst()) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						Uri filePathUri = Uri.parse(cursor.getString(column_index));
						photoPath = filePathUri.getPath();
					}
					cursor.close();
	
					InputStream in = null;
					try {
						in = getContentResolver().openInputStream(photoUri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						finish();
						return;
					}
	
					// If reading fails, content stays null and is passed to makeBitmap as it is.
					byte[] content = null;
					try {
						content = Utils.getBytes(in);
					} catch (IOException e) {
						e.printStackTrace();
					}
	
					// Pixel budget for decoding; for example, a 1080 x 1920 screen gives 2,073,600
					// pixels.
					int scalePix = dispWidth * dispHeight;
	
					galleryBitmap = Utils.makeBitmap(content, scalePix);
					
					ExifInterface exif = null;
					
					try {
						if (photoPath != null) exif = new ExifInterface(photoPath);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Falls back to 0 when the image has no orientation tag or its file cannot be read.
					int exifRotate = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) : 0;
					
					// The raw orientation tag value, 0 when absent, is handed to rotateBitmap.
					galleryBitmap = Utils.rotateBitmap(galleryBitmap, exifRotate);

					
					// The processed bitmap gets a new file, which the viewer deletes on close
					// unless the user saves it.
					File imageFile = Utils.getOutputMediaFile();
					startPhotoViewActivity(galleryBitmap, imageFile);

				}
			}
		}
		
		// TAG_REQUEST_PHOTOVIEW 이 리턴값 들어오면 그냥 수신하고 그냥 아웃한다.
		else if (requestCode == PSConstant.TAG_REQUEST_PHOTOVIEW) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
		
	}

	// Photo View Activity
	private void startPhotoViewActivity(Bitmap photoBitmap, File imageFile) {
		// The bitmap is written to disk before the viewer starts, because the viewer decodes it
		// again from the path extra.
		String photoSavedPath = imageFile.getPath();
		Utils.SaveBitmapToFileCache(photoBitmap, photoSavedPath);
		Intent intent = new Intent(this, PSPhotoViewActivity.class);
		intent.putExtra("tagPhotoPath", photoSavedPath);
		intent.putExtra("tagFrontCamera", isFrontCamera);
		intent.putExtra("tagPhotoCameraGallery", isPhotoCameraGallery);
		startActivityForResult(intent, PSConstant.TAG_REQUEST_PHOTOVIEW);
	}
}
