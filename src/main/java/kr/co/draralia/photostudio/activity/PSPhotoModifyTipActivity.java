/*
 * Shows an ID-photo guide image with a close image, inside a custom scroll view that reports
 * scrolling back through ScrollCallBack. The close image is hidden while a scroll is in progress
 * and shown again when it ends. Tapping the close image hides both images, starts the photo
 * request screen and ends this one.
 */
package kr.co.draralia.photostudio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.callback.ScrollCallBack;
import kr.co.draralia.photostudio.constant.PSConstant;
import kr.co.draralia.photostudio.widget.ModifyTipScrollview;

/**
 * 증명사진 안내
 * 
 */
public class PSPhotoModifyTipActivity extends Activity implements View.OnClickListener, ScrollCallBack {

	private Context context;
	// C_0008_증명사진 안내
	private ImageView imgModifyTip;
	// C_0009_증명사진 안내_확인
	private ImageView imgModifyTipClose;
	private FrameLayout frameScrollModifyTip;
	private ModifyTipScrollview scrollModifyTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this.getApplicationContext();
		
		setContentView(R.layout.ps_photo_modify_tip);

		imgModifyTip = findViewById(R.id.imgModifyTip);
		imgModifyTip.setOnClickListener(this);

		imgModifyTipClose = findViewById(R.id.imgModifyTipClose);
		imgModifyTipClose.setOnClickListener(this);

		// The scroll view is then given this activity through init(); the activity is the
		// ScrollCallBack whose onScrollStart and onScrollEnd toggle the close image.
		scrollModifyTip = findViewById(R.id.scrollModifyTip);

		// 스크롤 초기화
		scrollModifyTip.init(this);
		// ----------------------------------------

		// 증명사진 안내(C_0008)
		showModifyTip(true);

		// 닫기 이미지(C_0009)
		showModifyTipClose(true);
	}

	// ------------------------------------------------------------------------------------------------------------------

	// 증명사진 안내 show/hide
	private void showModifyTip(boolean isShown) {
		// Null-guarded so that calls made before the views are found, or with a layout that lacks
		// them, do nothing.
		if (imgModifyTip != null) {
			if (isShown) {
				imgModifyTip.setVisibility(View.VISIBLE);
			} else {
				imgModifyTip.setVisibility(View.GONE);
			}
		}
	}

	// 닫기 이미지 show/hide
	private void showModifyTipClose(boolean isShown) {
		if (imgModifyTipClose != null) {
			if (isShown) {
				imgModifyTipClose.setVisibility(View.VISIBLE);
			} else {
				imgModifyTipClose.setVisibility(View.GONE);
			}
		}
	}

	// ------------------------------------------------------------------------------------------------------------------

	@Override
	public void onScrollStart() {
		// Hidden for as long as the view scrolls; onScrollEnd brings it back.
		showModifyTipClose(false);
	}

	@Override
	public void onScrollEnd() {
		showModifyTipClose(true);
	}

	/**
	 * Request code from PSConstant under which the request screen is started.
	 */
	private static final int REQ_CODE_PHOTO_MODIFY = PSConstant.TAG_REQUEST_PHOTO_MODIFY_ACTIVITY;
	
	@Override
	public void onClick(View v) {
		if (v == imgModifyTipClose) {
			// 증명사진 안내 숨기기
			showModifyTip(false);
			// 닫기 이미지 숨기기
			showModifyTipClose(false);

			// The request screen is started before finish(), so this screen leaves the stack; back
			// from the request screen goes to whatever lies beneath.
			startPhotoModifyActivity();

			finish();
		}
	}

	// 증명사진 요청 화면(C_0001)
	private void startPhotoModifyActivity() {
		Intent intent = new Intent(this, PSPhotoModifyReqActivity.class);
		startActivityForResult(intent, REQ_CODE_PHOTO_MODIFY);
	}

}
