/*
 * Runs a camera capture screen with an alignment guide overlay, a self-timer, flash, front/back
 * switching, exposure and zoom controls. onCreate either starts a tutorial and waits for its
 * result or calls init directly. init wires the views, picks the guide image set by display class,
 * sets up the PopupWindowManager instance and the click listeners, then starts CameraTask, which
 * checks permissions and builds one of two preview views. Popup state lives in isPopupWindow;
 * close requests arrive through the handler and start a PopupCloseTimer that holds off new popups
 * until it ends. A shot goes through the optional pictureTimer; the JPEG callback saves, rotates
 * and re-saves the file, then returns the path or opens the photo view.
 */
package kr.co.draralia.photostudio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.callback.CameraCallBack;
import kr.co.draralia.photostudio.camera.CameraHardwareException;
import kr.co.draralia.photostudio.camera.CameraPreviewCustom;
import kr.co.draralia.photostudio.camera.CameraPreviewSupported;
import kr.co.draralia.photostudio.constant.PSConstant;
import kr.co.draralia.photostudio.constant.PSConstant.CAMERA_FUNC;
import kr.co.draralia.photostudio.constant.PSConstant.CHANGEMODE_RADIO;
import kr.co.draralia.photostudio.manager.PopupWindowManager;
import kr.co.draralia.photostudio.util.Utils;
import kr.co.draralia.photostudio.widget.PSViewGroup;
import kr.co.draralia.photostudio.widget.VerticalSeekBarZoom;

/**
 * Implements Camera.PictureCallback for the JPEG bytes, CameraCallBack for events from the
 * previews and popups, and Handler.Callback for messages sent to its own handler.
 */
@SuppressWarnings("deprecation")
public class PSPhotoGraphyActivity extends Activity implements PictureCallback, CameraCallBack, Handler.Callback{
	
	private String TAG = "PSPhotoGraphyActivity";

	/**
	 * Request code for the runtime permission request; onRequestPermissionsResult passes any other
	 * code to super.
	 */
	private static final int RC_HANDLE_CAMERA_PERM = 2;
	/**
	 * Static, so the preview objects outlive one activity instance; closeCamera nulls them, and
	 * CameraTask closes and replaces the one for its branch.
	 */
	private static  CameraPreviewCustom cameraCustom;
	private static CameraPreviewSupported cameraSupported;
	
	private Context context;
	private LayoutInflater mInflater;
	private PopupWindowManager pm;
	private CameraCallBack cameraCallBack;
	private PictureCallback pictureCallback;
	private Activity activity;
	
	/**
	 * Used directly as an index into the three-entry guide arrays, so it must be 0, 1 or 2.
	 */
	private int type;
	private int dispWidth;
	private int dispHeight;
	private int cameraId;
	/**
	 * An empty string means the normal flow with the tutorial and photo view; "photoeditcamera"
	 * skips both and returns the saved path to the caller.
	 */
	private String mphotoEditCamera = "";

	private VerticalSeekBarZoom seekBarCamZoom;
	private pictureTimer pictureTimer;		// 포토샵 전용 타이머
	private PopupCloseTimer popupCloseTimer;
	private boolean isFrontCamera;
	private boolean isFlashOn = false;
	/**
	 * One flag per CAMERA_FUNC value, all false at first; openPopupWindow keeps at most one true
	 * and hands the whole array to the manager.
	 */
	private boolean[] isPopupWindow;
	/**
	 * Holds the type opened last; a second tap on the same type toggles its popup instead of
	 * reopening it.
	 */
	private int oldPopupType = CAMERA_FUNC.TIMER.ordinal();
	
	//===========================================================[포토샵 메인 화면 용]
	private PSViewGroup viewGroupTimer;				// 타이머 
	private PSViewGroup viewGroupFlash;				// 플래시
	private PSViewGroup viewGroupDirect; 			// 전면/후면
	private PSViewGroup viewGroupBright; 			// 밝기
	private PSViewGroup viewGroupChangeMode;		// 모드
	private ImageView imgPhotoGallery;				// 갤러리
	private ImageView imgGuideOnOff;
	private ImageView imgCameraFlash;				// flash 
	private ImageView imgTopBarBack;
	private ImageView imgTimerCnt;
	private ImageView imgPhotoGuide;
	private boolean isGuideOnOff = false;
	private FrameLayout frameCameraCustom;
	private FrameLayout frameCameraSupported;
	private TextView textProgress;
	//===========================================================
	
	private DisplayMetrics displayMetrics;
	
	private Handler handler;
	/**
	 * Seconds of self-timer delay; 0 makes onPictureTaken shoot at once.
	 */
	private int timerSecond;

	/**
	 * Checked and requested together; startCameraTask needs every one of them granted.
	 */
	private final String[] PERMISSIONS = { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
	
	/**
	 * Message code for the deferred popup close handled in handleMessage.
	 */
	public final int TARGET_POPUP_CLOSE = 904;
	
	/**
	 * Each guide set is indexed by type; getPhotoGuidType picks the set that matches the display
	 * resolution.
	 */
	private int[] photoGuidType_720 = {
		R.drawable.photoshoot_guide1_idphoto_720x1280,
		R.drawable.photoshoot_guide2_passport_720x1280,
		R.drawable.photoshoot_guide3_driver_720x1280
	};

	private int[] photoGuidType_768 = {
		R.drawable.photoshoot_guide1_idphoto_768x1280,
		R.drawable.photoshoot_guide2_passport_768x1280,
		R.drawable.photoshoot_guide3_driver_768x1280
	};

	private int[] photoGuidType_800 = {
		R.drawable.photoshoot_guide1_idphoto_800x1280,
		R.drawable.photoshoot_guide2_passport_800x1280,
		R.drawable.photoshoot_guide3_driver_800x1280
	};

	private int[] photoGuidType_1114 = {
			R.drawable.photoshoot_guide1_idphoto_1114x1920,
			R.drawable.photoshoot_guide2_passport_1114x1920,
			R.drawable.photoshoot_guide3_driver_1114x1920
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ps_photography_main);
		
		Intent intent = getIntent();
		// Falls back to the IDENTITY mode ordinal when the caller gives no guide type.
		type = intent.getIntExtra("tagPhotoGuideType", CHANGEMODE_RADIO.IDENTITY.ordinal());
		isFrontCamera = true;
		mphotoEditCamera  = getIntent().getStringExtra("photoeditcamera");
		if(mphotoEditCamera==null){
			mphotoEditCamera = "";
		}
		// Without the photoeditcamera extra, the tutorial is shown first and init waits for its
		// result (request TAG_REQUEST_TUTORIAL_CLOSE). With the extra, the screen starts at once.
		if(mphotoEditCamera.equals("")){
			// 튜토리얼 보여줌
			Intent psTutorialIntent = new Intent(PSPhotoGraphyActivity.this, PSTutorialActivity.class);
			psTutorialIntent.putExtra("tagPhotoGuideType", type);
			startActivityForResult(psTutorialIntent, PSConstant.TAG_REQUEST_TUTORIAL_CLOSE);
		}else {
			init();			
		}
		
	}//onCreate
	
	private void init(){
		
		// activity must be set first, because getPhotoGuidType uses it in its Full HD branch.
		this.activity = this;
		this.context = getApplicationContext();
		this.mInflater = LayoutInflater.from(context);
		this.cameraCallBack = this;
		this.pictureCallback = this;
		this.frameCameraCustom = findViewById(R.id.frameCameraCustom);
		this.frameCameraSupported = findViewById(R.id.frameCameraSupported);
		this.textProgress = findViewById(R.id.textProgress);
		
		// Bound to the thread running init, so popup close messages are handled on the UI thread.
		handler = new Handler(this);
		
		displayMetrics = Utils.getDisplayMetrics(this);
		dispWidth = displayMetrics.widthPixels;
		dispHeight = displayMetrics.heightPixels;
		
		// Sized to the CAMERA_FUNC count so a popup type's ordinal indexes its open flag.
		isPopupWindow = new boolean[CAMERA_FUNC.values().length];
		imgTopBarBack = findViewById(R.id.imgTopBarBack);
		imgPhotoGuide = findViewById(R.id.imgPhotoGuide);
		imgTimerCnt  = findViewById(R.id.imgTimerCnt);
		
		//GUIDE 설정
		int[] photoGuidType = getPhotoGuidType();
		if(imgPhotoGuide!=null){
			imgPhotoGuide.setBackgroundResource(photoGuidType[type]);
		}
		pm = PopupWindowManager.getInstance();	
		// isFrontCamera is true from onCreate, so the screen starts on the front camera and
		// pm.init receives that id.
		this.cameraId = getCameraId();
		pm.init(this, cameraCallBack, imgPhotoGuide, handler, cameraId, type);
		
		// Listeners are set before the preview is built, so the controls exist when the camera
		// callbacks arrive.
		setEventListener();
		startCameraTask();
	}//
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		showProgressCamera(false);
		// init runs for request TAG_REQUEST_TUTORIAL_CLOSE whatever the result code, so leaving the
		// tutorial by any route still starts the camera.
		if(requestCode == PSConstant.TAG_REQUEST_TUTORIAL_CLOSE) {
			init();
		}else if(requestCode == PSConstant.TAG_REQUEST_PHOTOVIEW && resultCode == RESULT_OK){
			openCameraDevice();
			initSeekBarCamZoom();
		}
		
	}

	/**
	 * Checks run in a fixed order and the first match wins: True HD gives the 768 set, WXGA the
	 * 800 set, Full HD the 1114 set, anything else the 720 set.
	 */
	private int[] getPhotoGuidType() {
		boolean isTruHD = Utils.isTrueHD(this);
		if(isTruHD){
			return photoGuidType_768;
		}else{
			boolean isWXGA = Utils.isWXGA(this);
			if (isWXGA) {
				return photoGuidType_800;
			} else {
				boolean isFullHD = Utils.isFullHD(activity);
				if (isFullHD) {
					return photoGuidType_1114;
				} else {
					return photoGuidType_720;
				}
			}
		}
	}
	
	/**
	 * Opens whichever preview objects exist; a hardware failure from the custom preview is only
	 * printed.
	 */
	private void openCameraDevice(){
		if(cameraCustom != null) {
			try {
				cameraCustom.openCameraDevice();
			} catch (CameraHardwareException e) {
				e.printStackTrace();
			}
		}
		
		if(cameraSupported != null) {
			cameraSupported.openCameraDevice();
		}
	}

	private void initSeekBarCamZoom() {
		if(seekBarCamZoom!=null){
			seekBarCamZoom.init();
		}
	}

	/**
	 * The loop stops at the first denied permission, so rc is DENIED if any is missing. Example:
	 * CAMERA granted, WRITE_EXTERNAL_STORAGE denied leads to requestCameraPermission. Below API 23
	 * the task runs without a check.
	 */
	private void startCameraTask(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int rc = 0;
			for(String permission : PERMISSIONS) {
				rc = ActivityCompat.checkSelfPermission(this, permission);
				if (rc == PackageManager.PERMISSION_DENIED) break;
			}

			if(rc == PackageManager.PERMISSION_GRANTED) {
				CameraTask cameraTask= new CameraTask();
				cameraTask.execute();
			}else {
				requestCameraPermission();
			}
		}else {
			CameraTask cameraTask= new CameraTask();
			cameraTask.execute();
		}
	
	}
	/**
	 * Maps isFrontCamera to the PSConstant camera id passed to the popup manager.
	 */
	private int getCameraId(){
		int cameraId = PSConstant.CAMERA_BACK;
		if(isFrontCamera==true){
			cameraId = PSConstant.CAMERA_FRONT;
		}else{
			cameraId = PSConstant.CAMERA_BACK;
		}
		return cameraId;
	}
	private void startPhotoViewActivity(String path, byte[] data) {
		// 후면은 90도, 전면은 270도 회전 후 좌우 반전
		int degree = PSConstant.ROTATE_DEGREE_90;
		boolean mirror = false;
		if(isFrontCamera==true){
			degree = PSConstant.ROTATE_DEGREE_270;
			mirror = true;
		}
		
		//byte[] -> Bitmap
		Bitmap bitmap = Utils.makeBitmap(data, dispWidth*dispHeight);
		Bitmap copy_bitmap = Utils.rotate(bitmap, degree, mirror);
		Utils.SaveBitmapToFileCache(copy_bitmap, path);
		
		// In "photoeditcamera" mode the path goes back to the caller through the launching intent
		// and this screen closes. Otherwise the photo view opens with request code TAG_REQUEST_PHOTOVIEW.
		if(mphotoEditCamera.equals("photoeditcamera")){
			// Reuses the launching intent, so the caller's extras come back along with cameraData.
			Intent rintent = getIntent();
			rintent.putExtra("cameraData", path);
			setResult(Activity.RESULT_OK, rintent);
			finish();
		}else{
			Intent psPhotoViewActivity = new Intent(PSPhotoGraphyActivity.this, PSPhotoViewActivity.class);
			psPhotoViewActivity.putExtra("tagPhotoPath", path);
			psPhotoViewActivity.putExtra("tagFrontCamera", isFrontCamera);
			startActivityForResult(psPhotoViewActivity, PSConstant.TAG_REQUEST_PHOTOVIEW);
		}
	}
	
	/**
	 * Opens the gallery with a flag saying it was started from this camera screen; its result has
	 * no branch in onActivityResult.
	 */
	private void startPortraitGalleryActivity() {
		Intent intent = new Intent(this, PSPortraitGalleryActivity.class);
		intent.putExtra("tagPhotoCameraGallery", true);
		startActivityForResult(intent, PSConstant.TAG_REQUEST_PORTRAIT_GALLERY_ACTIVITY);
	}

	/**
	 * Returns false without changes while a PopupCloseTimer is still running. With the same type
	 * as last time, that flag flips and every other flag clears; with a new type, only that flag
	 * is set. Example: TIMER open, tap BRIGHT, so TIMER false and BRIGHT true; tap BRIGHT again,
	 * so all false. Returns true whenever v is non-null, even if pm is null.
	 */
	private boolean openPopupWindow(View v, int layout, int curPopupType) {
		boolean isOpen = false;

		// 이전 팝업 닫힘 타이머가 끝나기 전에는 열지 않음
		if( popupCloseTimer != null) {
			boolean isFinish  = popupCloseTimer.isFinish();
			if(!isFinish)  return isOpen;
		}
		
		if(this.oldPopupType == curPopupType) {
			for(int i=0; i<CAMERA_FUNC.values().length; i++) {
				if(i == curPopupType) {
	    			isPopupWindow[curPopupType] = !isPopupWindow[curPopupType];
				}else {
					isPopupWindow[i] = false;                      
				}
			}
		}else {
			for(int i=0; i<CAMERA_FUNC.values().length; i++) {
				if(i == curPopupType) {
	    			isPopupWindow[i] = true;
				}else {
	    			isPopupWindow[i] = false;                      
				}
			}
		}
		this.oldPopupType = curPopupType;

		if(v != null) {
			// The layout id travels to the manager as the anchor view's tag.
			v.setTag(layout);

			if(pm != null) {
				pm.openPopupWindow(v, isPopupWindow);
			}
			isOpen = true;
		}
		
		return isOpen;
	}
	
	private void setEventListener() {
		
		/* 타이머 관련 */
		viewGroupTimer = findViewById(R.id.psViewGroupTimer);
		// All popups are anchored on imgTopBarBack, whichever button is tapped.
		viewGroupTimer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){	
				int curPopupType = CAMERA_FUNC.TIMER.ordinal();
				openPopupWindow(imgTopBarBack, R.layout.ps_popup_timer, curPopupType);
				Utils.setGoogleAnalytics(context, "P_0001_\ud0c0\uc774\uba38");
			}
		});

		/* 플래시 관련 */
		viewGroupFlash = findViewById(R.id.psViewGroupFlash);
		viewGroupFlash.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.setGoogleAnalytics(context, "P_0006_\ud50c\ub798\uc2dc");
				int curPopupType = CAMERA_FUNC.FLASH.ordinal();
				// The flash popup opens only for the back camera; on the front camera a tap closes
				// it instead.
				if(isFrontCamera==true){
					// 전면일때는 닫음
					if(pm != null) {
						pm.closePopupWindow(curPopupType);
					}					
				}else{
					openPopupWindow(imgTopBarBack, R.layout.ps_popup_flash, curPopupType);	
				}
			}
		});
		imgCameraFlash = findViewById(R.id.imgCameraFlash);
		// Starts disabled because the screen starts on the front camera; the direction toggle
		// enables it for the back camera.
		imgCameraFlash.setEnabled(false);
		
		/* 전면 /후면 카메라 관련*/
		viewGroupDirect = findViewById(R.id.psViewGroupDirect);
		viewGroupDirect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// Flips the camera, updates cameraId and the flash icon, closes every popup, then
				// reruns CameraTask, which rebuilds the preview for the new camera.
				isFrontCamera = (isFrontCamera == false) ? true : false;
				cameraId = getCameraId();
				if(isFrontCamera==true){
					imgCameraFlash.setEnabled(false);
					Utils.setGoogleAnalytics(context, "P_0009_01_\uce74\uba54\ub77c \uc804\ud658_\uc804\uba74");
				}else{
					imgCameraFlash.setEnabled(true);
					Utils.setGoogleAnalytics(context, "P_0009_02_\uce74\uba54\ub77c \uc804\ud658_\ud6c4\uba74");
				}
				if(pm != null) {
					pm.setFrontCamera(isFrontCamera);
					pm.closePopupWindow(CAMERA_FUNC.FLASH.ordinal());
					pm.closeAllPopupWindow();
				}
				startCameraTask();
			}
		});
		
		viewGroupBright = findViewById(R.id.psViewGroupBright);
		viewGroupBright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){	
				Utils.setGoogleAnalytics(context, "P_0010_\ubc1d\uae30");
				
				int curPopupType = CAMERA_FUNC.BRIGHT.ordinal();
				openPopupWindow(imgTopBarBack, R.layout.ps_popup_bright, curPopupType);		
			}
		});
		
		viewGroupChangeMode = findViewById(R.id.psViewGroupChangeMode);
		viewGroupChangeMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){	
				Utils.setGoogleAnalytics(context, "P_0013_MODE");
				int curPopupType = CAMERA_FUNC.MODE.ordinal();
				openPopupWindow(imgTopBarBack, R.layout.ps_popup_changemode, curPopupType);		
			}
		});
		
		// 포트레이트 갤러리 이동
		imgPhotoGallery = findViewById(R.id.imgPhotoGallery);
		imgPhotoGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.setGoogleAnalytics(context, "P_0017_\uac24\ub7ec\ub9ac");				
			    startPortraitGalleryActivity();
			}
		});
		
		imgGuideOnOff = findViewById(R.id.imgGuideOnOff);
		imgGuideOnOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.setGoogleAnalytics(context, "P_0018_\uac00\uc774\ub4dc ON/OFF");
				// A true value means the guide is hidden.
				isGuideOnOff = (isGuideOnOff == false) ? true : false;
				if(isGuideOnOff){
					imgGuideOnOff.setImageResource(R.drawable.btn_selector_photoshoot_icon_07_off);
					imgPhotoGuide.setVisibility(View.GONE);
				}else{
					imgGuideOnOff.setImageResource(R.drawable.btn_selector_photoshoot_icon_07);
					imgPhotoGuide.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onPictureTaken() {
		showProgressCamera(true);
		// 타이머에 따라서 촬영
		if(timerSecond != 0) {
			showProgressCamera(false);
			showTimerCnt(true);
			onFinishTimerWindow();
			pictureTimer = new pictureTimer(timerSecond*1000, 1000);
			pictureTimer.start();
		}else {
			showTimerCnt(false);
			onFinishTimerWindow();
			takePictureCamera();
			showProgressCamera(true);
		}

	}

	/**
	 * Asks every preview object that exists to shoot, passing the flash state last set by
	 * onFlashOn.
	 */
	private void takePictureCamera() {
		Utils.showToast(context, mInflater, getString(R.string.msg_app_take_photo));
		if(cameraCustom != null) {
			cameraCustom.takePictureCamera(isFlashOn);
		}
		
		if(cameraSupported != null) {
			cameraSupported.takePictureCamera(isFlashOn);
		}
	}

	/**
	 * Cancelling and nulling pictureTimer here means a second shutter press restarts the countdown
	 * rather than running two.
	 */
	private void onFinishTimerWindow() {
		// 타이머 윈도우 종료
		if(pm != null) {
			pm.onFinishTimerWindow();
		}
		if(pictureTimer != null) {
			pictureTimer.cancel();
			pictureTimer = null;
		}
	}

	/**
	 * Reached from PopupCloseTimer.onFinish at the end of the close delay.
	 */
	public void finishPopupWindow(int popupType) {
		// 팝업 윈도우 종료
		if(pm != null) {
			pm.finishPopupWindow(popupType);
		}
	}

	private void showProgressCamera(boolean isShow) {
	}
	
	/**
	 * Shows or hides the countdown image drawn by pictureTimer.
	 */
	private void showTimerCnt(boolean isShow) {
		if(imgTimerCnt == null) return;
		
		if(isShow) {
			imgTimerCnt.setVisibility(View.VISIBLE);
		}else {
			imgTimerCnt.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes the raw JPEG bytes to a new file from Utils.getOutputMediaFile and returns its
	 * absolute path; startPhotoViewActivity later overwrites that file.
	 */
	private static String savePictureToFileSystem(byte[] data) {
		File file = Utils.getOutputMediaFile();
		Utils.saveToFile(data, file);

		return file.getAbsolutePath();
	}
	
	
	@Override
	public void onShowProgressCamera(boolean isShow) {
		showProgressCamera(isShow);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		openCameraDevice();
		initSeekBarCamZoom();
	}
	

	/**
	 * 뒤로가기키 눌렀을때 처리
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Releases the camera and finishes with RESULT_OK and no data; the key event still goes on
		// to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Log.d(TAG, "[onKeyDown+KEYCODE_BACK");
				
		    closeCamera();
		    setResult(Activity.RESULT_OK);
		    finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Runs after any earlier closeCamera from the back key; the nulled fields make that second
		// call do nothing.
		closeCamera();
		if(this.pm != null) {
			this.pm.removePref();
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		// Closes the popups whenever the screen stops being visible.
		onDistroyPopupWindow();
	}
	
	public void onDistroyPopupWindow() {
		if(pm != null) {
			pm.finishPopupWindow();
		}
	}

	@Override
	public void onMinMaxExposure(int minExposure, int maxExposure) {
		if(pm != null) {
			if(cameraCustom != null) {
				pm.setCameraPreviewCustom(cameraCustom);
			}
			
			if(cameraSupported != null) {
				pm.setCameraPreviewSupported(cameraSupported);
			}
			
			pm.setMinMaxExposure(minExposure, maxExposure);
		}
	}

	@Override
	public void onExposureChanged(int value) {
		if(cameraCustom != null) {
			cameraCustom.onExposureChanged(value);
		}
		
		if(cameraSupported != null) {
			cameraSupported.onExposureChanged(value);
		}
	}
	
	@Override
	public void onZoomValueChanged(int p) {
		if(cameraCustom != null) {
			cameraCustom.onZoomValueChanged(p);
		}
		
		if(cameraSupported != null) {
			cameraSupported.onZoomValueChanged(p);
		}
	}
	
	@Override
	public void onSeekBarMaxValue(int maxZoom) {
		
		// The bar is looked up again on each call and is set up only when a preview reports its
		// zoom range.
		seekBarCamZoom = findViewById(R.id.seekBarCamZoom);
		if(seekBarCamZoom!=null){
			seekBarCamZoom.init(this, maxZoom, cameraCallBack, textProgress);
			int bgId;
			// When the camera reports no zoom, the no-zoom background is used and the bar's max is
			// set to SEEKBAR_DEFAULT_MAX_VALUE. init has already received the original 0.
			if(maxZoom == 0) {
				bgId = R.drawable.photoshoot_bottombar_back_nozoom;		
				maxZoom = PSConstant.SEEKBAR_DEFAULT_MAX_VALUE;
			}else {
				bgId = R.drawable.photoshoot_bottombar_back;			
			}
			seekBarCamZoom.setBackgroundResource(bgId);
			seekBarCamZoom.setMax(maxZoom);
		}
	}
	
	@Override
	public void onSetTimerSecond(int second) {
		// Set by the timer popup; read by onPictureTaken at the next shot.
		this.timerSecond = second;
	}

	@Override
	public void onFinishPhotoView() {
	}
	
	@Override
	public void onFlashOn(boolean isFlash) {
		// Stores the flag that takePictureCamera passes on, and swaps the flash icon to match.
		this.isFlashOn = isFlash;
		// 플래시 아이콘 설정
		if(isFlash) {
			imgCameraFlash.setImageResource(R.drawable.btn_selector_photoshoot_icon_02_flash_on);
		}else {
			imgCameraFlash.setImageResource(R.drawable.btn_selector_photoshoot_icon_02);
		}
	}

	@Override
	public void onFinishPopupWindow(int popupType) {
		// Cleared, not flipped: a shot also finishes the timer popup when it is not open.
		isPopupWindow[popupType] = false;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		String path = savePictureToFileSystem(data);
		startPhotoViewActivity(path, data);
	}
	
	/**
	 * Nulling after closing makes repeated calls harmless and lets the other null checks skip a
	 * released camera.
	 */
	private void closeCamera() {
		if(cameraCustom != null) {
			cameraCustom.closeCamera();
			cameraCustom = null;
		}
		if(cameraSupported != null) {
			cameraSupported.closeCamera();
			cameraSupported = null;
		}
	}

	@Override
	public void onCameraException() {
		AlertDialog alert = new AlertDialog.Builder(PSPhotoGraphyActivity.this)
		.setTitle(R.string.app_name)
		.setMessage(R.string.msg_app_take_photo_init_error)
		.setPositiveButton(R.string.msg_app_end_ok, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();
			    finish();
		    }
		}).create();
		
		alert.show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(msg != null) {
			if(msg.what == TARGET_POPUP_CLOSE) {
				int type = (Integer) msg.obj;
				// The popup is finished only after POPUP_CLOSE_MAX_WAIT_TIME ms, with 100 ms ticks that only
				// log. openPopupWindow treats this window as busy.
				popupCloseTimer = new PopupCloseTimer(PSConstant.POPUP_CLOSE_MAX_WAIT_TIME, 100);
				popupCloseTimer.setPopupType( type);
				popupCloseTimer.start();			
			}
		}
		return false;
	}
	
	@Override
	public void onClosePopupWindow(int type) {
		Message msg = Message.obtain();
		msg.what = TARGET_POPUP_CLOSE;
		msg.obj = type;
		handler.sendMessage(msg);	
	}
    
    /**
     * One-shot delay: isFinish stays false until onFinish has finished the stored popup type, and
     * openPopupWindow refuses new popups until then.
     */
    public class PopupCloseTimer extends CountDownTimer {
    	
    	private int popupType;
    	private boolean isFinish = false;
		
		public PopupCloseTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Must be called before start; otherwise onFinish finishes popup type 0.
		 */
		public void setPopupType(int popupType) {
			this.popupType = popupType;
		}
		
		@Override
		public void onFinish() {
			finishPopupWindow(popupType);
			isFinish = true;
			Log.d("dbg", "[PopupCloseTimer:onFinish]");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			long second = millisUntilFinished/1000;
			Log.d("dbg", "[onTick:second+" + second);
		}
		
		public boolean isFinish() {
			return isFinish;
		}
    	
    }
    
    /**
     * Countdown for the delayed shot: each tick shows a count image, and the finish takes the
     * picture.
     */
    public class pictureTimer extends CountDownTimer {

    	/**
    	 * Ten images; onTick picks one by index second - 1, so photoshoot_count1 shows in the last
    	 * full second.
    	 */
    	private final int[] timerCnt = {
    		R.drawable.photoshoot_count1,
    		R.drawable.photoshoot_count2,
    		R.drawable.photoshoot_count3,
    		R.drawable.photoshoot_count4,
    		R.drawable.photoshoot_count5,
    		R.drawable.photoshoot_count6,
    		R.drawable.photoshoot_count7,
    		R.drawable.photoshoot_count8,
    		R.drawable.photoshoot_count9,
    		R.drawable.photoshoot_count10
    	};
    	
    	
		public pictureTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Log.d("dbg", "[onFinish]");
			// Clears the popup manager through its static clear before hiding the count and
			// shooting.
			PopupWindowManager.clear();
			showTimerCnt(false);
			showProgressCamera(true);
			takePictureCamera();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			long second = millisUntilFinished/1000;
			// Maps the remaining whole seconds to a count image: at 2999 ms left, second is 2 and
			// idx is 1, so photoshoot_count2 is shown. Ticks outside timerCnt (the first of the
			// 10 s timer, the last one under a second) keep the image shown.
			int idx = (int)second -1;
			Log.d("dbg", "[onTick]" + second);
			if(imgTimerCnt != null && idx >= 0 && idx < timerCnt.length) {
				imgTimerCnt.setBackgroundResource(timerCnt[idx]);
			}
		}
		
    }
    
    /**
     * All work happens in onPreExecute on the UI thread; doInBackground does nothing, so the task
     * only orders the preview rebuild after execute.
     */
    private class CameraTask extends AsyncTask<Void, Void, Void> {

		public CameraTask() {
			if(pm != null) {
				// Runs when the task is created, so the manager has the new camera id before the
				// preview is rebuilt.
				pm.setCameraId(cameraId);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressCamera(true);
			if(frameCameraCustom!=null){
				// Both frames are emptied so only the preview built below stays attached.
				frameCameraCustom.removeAllViews();
			}
			if(frameCameraSupported!=null){
				frameCameraSupported.removeAllViews();						
			}
			// Only a display exactly 1920 px wide uses the supported-size preview; every other
			// width uses the custom preview. Each branch closes and replaces only its own kind of
			// preview.
			if(displayMetrics.widthPixels == 1920) {
				// 1920인 경우만 SupportedPreviewSize와 비교하여 Preview 설정
				if(cameraSupported != null) {
					cameraSupported.closeCamera();
					cameraSupported = null;
				}
				
				cameraSupported = new CameraPreviewSupported(context);
				cameraSupported.init(activity, cameraCallBack, pictureCallback, isFrontCamera);
				if(frameCameraSupported!=null){
					frameCameraSupported.addView(cameraSupported);						
				}
			}else {
				if(cameraCustom != null) {
					cameraCustom.closeCamera();
					cameraCustom = null;
				}
			
				cameraCustom = new CameraPreviewCustom(context);
				cameraCustom.init(activity, cameraCallBack, pictureCallback, isFrontCamera);
				
				if(cameraCustom != null) {
					try {
						// The custom preview is opened right after init; the supported preview is
						// not opened in this task.
						cameraCustom.openCameraDevice();
					} catch (CameraHardwareException e) {
						e.printStackTrace();
					}
				}
			
				if(frameCameraCustom!=null){
					frameCameraCustom.addView(cameraCustom);						
				}								
			}			
		}
		
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showProgressCamera(false);
		}
		
	}
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Every result must be granted; startCameraTask checks all three permissions again and
        // would ask anew for a refused one.
        boolean granted = grantResults.length != 0;
        // granted starts false for an empty result array, so a cancelled request counts as
        // refused.
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted) {
    		startCameraTask();
        } else {
            Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                    " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                	// The refusal dialog's only button finishes the screen.
                	PSPhotoGraphyActivity.this.finish();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("")
                    .setMessage(R.string.permission_deny_camera)
                    .setPositiveButton(R.string.msg_app_end_ok, listener)
                    .show();
        }

    }

    /**
     * Looks for the first permission, in PERMISSIONS order, that needs a rationale. If none does,
     * all three are requested with RC_HANDLE_CAMERA_PERM. If one does, a dialog offers app
     * settings or cancel, with a message chosen by that permission: CAMERA gives
     * permission_no_camera, either storage permission gives permission_no_access_file.
     */
    private void requestCameraPermission() {
        boolean isNeedPermission = false;
        int id = R.string.permission_no_permission;
        for(String permission : PERMISSIONS) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            	isNeedPermission = true;
            	
            	switch (permission) {
				case "android.permission.CAMERA":
					id = R.string.permission_no_camera;
					break;
				case "android.permission.WRITE_EXTERNAL_STORAGE":
				case "android.permission.READ_EXTERNAL_STORAGE":
					id = R.string.permission_no_access_file;
					break;
				default:
					break;
				}
            	break;
            }
        }

        if (!isNeedPermission) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, RC_HANDLE_CAMERA_PERM);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(id);
            builder.setPositiveButton(R.string.msg_app_setting,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
            		// Opens the system app details screen for this package, then finishes so the
            		// user comes back to a fresh start.
            		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:kr.co.draralia.photostudio"));
            		startActivity(intent);
            		dialog.dismiss();
            		PSPhotoGraphyActivity.this.finish();
                }

            });
            builder.setNegativeButton(R.string.msg_app_end_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
            		PSPhotoGraphyActivity.this.finish();
                }
            });
            // Not cancelable, so the user has to pick one of the two buttons, and both finish the
            // screen.
            builder.setCancelable(false);
            builder.create().show();
        }
    }
}
