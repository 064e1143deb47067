/*
 * Shows the image file named by the "tagPhotoPath" extra, with buttons to retry, share and save.
 * The isSave flag ties save to cleanup: onDestroy deletes the file unless save was tapped. When
 * the "tagPhotoCameraGallery" extra is true, the save button gets the collage_icon_save_no
 * background and no listener. Retry and back both set RESULT_OK and finish.
 */
package kr.co.draralia.photostudio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.util.Utils;

/**
 * 증명사진 도우미 > 사진 이미지 뷰 화면
 * 
 */
public class PSPhotoViewActivity extends Activity {

	private Context context;
	private ImageView imgPhotoView;
	// 사진
	private String photoPath;
	private boolean isPhotoCameraGallery;
	/**
	 * Set only by the save button; when it is still false in onDestroy, the image file is deleted.
	 */
	private boolean isSave = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ps_photoview_main);
		context = this.getApplicationContext();
		// ----------------------------------------------------------------------------------

		Intent intent = getIntent();
		photoPath = intent.getStringExtra("tagPhotoPath");
		isPhotoCameraGallery = intent.getBooleanExtra("tagPhotoCameraGallery", false);
		imgPhotoView = findViewById(R.id.imgPhotoView);
		// decodeFile returns null for a file it cannot decode, which leaves the ImageView empty.
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
		// Button listeners are wired only when the image view exists in the layout.
		if (imgPhotoView != null) {
			imgPhotoView.setImageBitmap(bitmap);
			setEventListener();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unless saved, the file is removed as the screen is destroyed; the result of delete() is
		// not acted on.
		if(!isSave)
		{
			File f = new File(photoPath);
			if (f.exists()) {
				boolean ret = f.delete();
			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_OK before closing, which is the same result that retry sends, and
		// the key event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// ----------------------------------------------------------------------------------
	// 다시 연결, 공유하기, 저장하기 버튼 이벤트 처리
	private void setEventListener() {
		// 다시 연결하기(P_0024)
		ImageView imgPhotoRetry = findViewById(R.id.imgPhotoRetry);
		imgPhotoRetry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// google analytics
				Utils.setGoogleAnalytics(context, "P_0024_카메라_다시연결");
				// RESULT_OK with no data Intent; PSPortraitGalleryActivity ends on a null-data
				// result, so retry closes that screen too.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		// 공유하기(P_0025)
		ImageView imgPhotoShare = findViewById(R.id.imgPhotoShare);
		imgPhotoShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// google analytics
				Utils.setGoogleAnalytics(context, "P_0025_공유하기");

				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);

				File f = new File(photoPath);

				// The share is offered as an image/jpeg file Uri through a chooser, and only if
				// the file still exists.
				if(f.exists()){
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
					shareIntent.setType("image/jpeg");

					startActivity(Intent.createChooser(shareIntent, getString(R.string.share_default)));
				}
				else
				{
					// Without the file, a toast is shown and the viewer closes, since there is
					// nothing left to display.
					Utils.showToast(context, getString(R.string.msg_no_picture));
					finish();
				}
				
			}
		});
		// 저장하기(P_0026)
		ImageView imgPhotoSave = findViewById(R.id.imgPhotoSave);
		// When the flag is true, the save button only gets a different background and no click
		// handler.
		if (isPhotoCameraGallery) {
			imgPhotoSave.setBackgroundResource(R.drawable.collage_icon_save_no);
		} else {
			imgPhotoSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// google analytics
					Utils.setGoogleAnalytics(context, "P_0026_저장하기");
					
					// Alert 처리++++++++++++++++++++
					if(isSave)
					{
						Utils.showToast(context,getString(R.string.msg_save_exist_picture));
						
					}
					else
					{
						isSave = true;
						Utils.showToast(context, getString(R.string.msg_save_picture));
						// 갤러리 갱신++++++++++++++++++++
						context.getApplicationContext().sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoPath)));
					}
				}
			});
		}
	}

}
