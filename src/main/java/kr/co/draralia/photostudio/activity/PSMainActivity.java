/*
 * Shows the app's home menu over a background picked at random between two images. Three buttons
 * open PSPhotoGraphyActivity with a guide type taken from an enum ordinal. The edit button
 * branches on the saved login state, either to photo history or to a login/membership prompt, and
 * another button opens the collage screen for a result. The back key is intercepted so leaving the
 * app needs confirmation.
 */
package kr.co.draralia.photostudio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Random;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.common.GoogleAnalyticsV4;
import kr.co.draralia.photostudio.constant.PSConstant;
import kr.co.draralia.photostudio.util.AlbaLog;
import kr.co.draralia.photostudio.util.AlbaSharedPref;
import kr.co.draralia.photostudio.util.Utils;

public class PSMainActivity extends Activity{

	private String TAG="PSMainActivity";
	private ImageView imgIntroBack;		// 인트로 배경이미지 
	/**
	 * Holds the application context captured in onCreate, and is used by the click listeners for
	 * analytics calls.
	 */
	private Context context;
	/**
	 * 메뉴 버튼
	 */
	private ImageView imgIdentiPhoto,imgPassPhoto, imgDriverPhoto, imgEditPhoto, imgAddPhoto;
	private ProgressBar progressPSMain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ps_main);
		
		context = getApplicationContext();
		
		randomBackground();
		
		setEventListener();
		
	}
	
	private void randomBackground() {
		Random generator = new Random();
		// nextInt(2) yields 0 or 1, which indexes the two-element drawable array; for example 1
		// selects ps_main_back2. A third image needs both a larger bound and a new array entry.
		int backgroundType = generator.nextInt(2);
		int [] backResourIDs = new int [] { R.drawable.ps_main_back1, R.drawable.ps_main_back2
				};
		imgIntroBack = findViewById(R.id.imgIntroBack);
		imgIntroBack.setBackgroundResource(backResourIDs[backgroundType]);
		AlbaLog.print(TAG, "onPageScrollStateChanged", "backgroundType ="+backgroundType);		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to super, so results from the collage and history screens are not acted
		// on here.
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	private void setEventListener() {
		/**
		 * 증명사진 등록
		 */
		imgIdentiPhoto = findViewById(R.id.imgIdentiPhoto);
		imgIdentiPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Utils.setGoogleAnalytics(context, "M_0001_증명사진");
				
				// The guide type travels as the enum's ordinal, so the receiving activity has to
				// map it back with the same constant order. Reordering CHANGEMODE_RADIO changes
				// which guide each button opens.
				int type = PSConstant.CHANGEMODE_RADIO.IDENTITY.ordinal();
				startPhotoGraphyActivity(type);	
				
			}
		});
		
		/**
		 * 여권사진 등록
		 */
		imgPassPhoto = findViewById(R.id.imgPassPhoto);
		imgPassPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Utils.setGoogleAnalytics(context, "M_0002_여권사진");
				int type = PSConstant.CHANGEMODE_RADIO.PASS.ordinal();
				startPhotoGraphyActivity(type);
				
			}
		});
		
		/**
		 * 운전면허 증명사진 등록
		 */
		imgDriverPhoto = findViewById(R.id.imgDriverPhoto);
		imgDriverPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Utils.setGoogleAnalytics(context, "M_0003_운전면허증사진");

				int type = PSConstant.CHANGEMODE_RADIO.LICENCE.ordinal();
				startPhotoGraphyActivity(type);	
				
			}
		});
		
		/**
		 * 사진 수정
		 */
		imgEditPhoto = findViewById(R.id.imgEditPhoto);
		imgEditPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Logged-in users go straight to photo history, with the analytics view sent
				// before the launch; everyone else gets PSPhotoEditMainActivity, which offers
				// login or membership.
				if(AlbaSharedPref.getPref(getApplicationContext()).isLogin() == true){
					GoogleAnalyticsV4 googleAnalyticsV4 
					= GoogleAnalyticsV4.getInstance(getApplicationContext());
					googleAnalyticsV4.getTracker("UA-00000000-0").sendView("M_0004_사진수정요청");
					startPhotoHistoryActivity();	
				}else{
					startPhotoEditMainActivity();
				}
			}
		});
		
		/**
		 * 사진 합치기
		 */
		imgAddPhoto = findViewById(R.id.imgAddPhoto);
		imgAddPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Utils.setGoogleAnalytics(context, "M_0005_사진합치기");

				startCollageActivity();
				
			}
		});
	}	
	
	private void startPhotoGraphyActivity(int guideType){
		Log.d(TAG, "[startPhotoGraphyActivity+guideType ="+guideType);
		Intent intent = new Intent(this, PSPhotoGraphyActivity.class);
		// The extra key "tagPhotoGuideType" must match the key PSPhotoGraphyActivity reads.
		intent.putExtra("tagPhotoGuideType",guideType);
		startActivity(intent);
	}
	private void startCollageActivity(){
		Intent intent = new Intent(this, PSCollageActivity.class);
		startActivityForResult(intent, PSConstant.TAG_REQUEST_COLLAGE_ACTIVITY);

	}
	
	private void startPhotoHistoryActivity()
	{
		
		Intent intent = new Intent(this, PSPhotoHistoryActivity.class);
		// Uses the literal request code 355 rather than a PSConstant value.
		startActivityForResult(intent, 355);
		
	}
	private void startPhotoModifyTipActivity(){
		Intent intent = new Intent(this, PSPhotoModifyTipActivity.class);
		startActivityForResult(intent, PSConstant.TAG_REQUEST_PHOTO_MODIFY_TIP_ACTIVITY);
	}
	private void startPhotoEditMainActivity(){
		Intent intent = new Intent(this,PSPhotoEditMainActivity.class);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Log.d(TAG, "[onKeyDown+KEYCODE_BACK");
			showEndAlert();
			// consume back so the activity waits for the confirmation dialog
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * The positive button finishes this activity and the negative one only closes the dialog.
	 * Because onKeyDown consumed back, this dialog is the only way back leaves the menu.
	 */
	private void showEndAlert(){
		AlertDialog alert = new AlertDialog.Builder(PSMainActivity.this)
		.setTitle(R.string.app_name)
		.setMessage(R.string.msg_app_end)
		.setPositiveButton(R.string.msg_app_end_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which_button) {
				PSMainActivity.this.finish();
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.msg_app_end_cancel, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		})
		.create();
		alert.show();
	}
}
