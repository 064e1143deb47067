/*
 * Builds and tracks the small popup windows a camera screen opens for its timer, flash, brightness
 * and capture-mode functions, with one slot per CAMERA_FUNC ordinal. openPopupWindow walks a
 * per-function flag array, inflates the layout whose resource id is stored in the anchor view's
 * tag, wires that layout's option images to click handlers and shows it beside the anchor. Each
 * option handler highlights its image, tells CameraCallBack about the choice, records curPopupType
 * and runs onFinishPopupWindow, which sends the callback a close notice and then a finish notice
 * for that type. In this class, windows are dismissed only by the finishPopupWindow overloads;
 * closePopupWindow only notifies the callback. init must run before any other call, because it
 * allocates every view array and the popup slot array.
 */
package kr.co.draralia.photostudio.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.callback.CameraCallBack;
import kr.co.draralia.photostudio.camera.CameraPreviewCustom;
import kr.co.draralia.photostudio.camera.CameraPreviewSupported;
import kr.co.draralia.photostudio.constant.PSConstant;
import kr.co.draralia.photostudio.constant.PSConstant.CAMERA_FUNC;
import kr.co.draralia.photostudio.util.AlbaLog;
import kr.co.draralia.photostudio.util.Utils;
import kr.co.draralia.photostudio.widget.VerticalSeekBarBright;

/**
 * Implements the brightness seekbar's close listener so the seekbar can end the brightness popup
 * through onClose.
 */
public class PopupWindowManager implements
		VerticalSeekBarBright.OnPopupBrightCloseListener {

    private static final String TAG = "PopupWindowManager";
	/**
	 * Created lazily by getInstance; after clear, the next getInstance returns a fresh object that
	 * needs init again.
	 */
	private static PopupWindowManager _instance;
	
	private Context context;
	private Activity activity;
    private LayoutInflater inflater;

    private CameraCallBack cameraCallBack;

    private VerticalSeekBarBright seekBarMenuBright;

    private int minExposure;
    private int maxExposure;
    private int cameraId;

    private ImageView imgPhotoGuide;
        
    private enum TIMER_RADIO {
        OFF, S3, S5, S10
    }

    /**
     * Each option has a check image and a clickable overlay image; both arrays are indexed by
     * TIMER_RADIO ordinal, in the same order as timerSecond and googleAnalyTimer.
     */
    private final int[] timerRadio   = {R.id.imgTimerRadioCheck,R.id.imgTimerRadio3S,R.id.imgTimerRadio5S,R.id.imgTimerRadio10S};
    private final int[] timerRadioTrans   = {R.id.imgTimerRadioCheckTrans,R.id.imgTimerRadio3STrans,R.id.imgTimerRadio5STrans,R.id.imgTimerRadio10STrans};
    
    private ImageView[] imgTimerRadio;
    private ImageView[] imgTimerRadioTrans;

    private final String[] googleAnalyTimer = {"P_0002_OFF","P_0003_3S","P_0004_5S","P_0005_10S"};

    /**
     * OFF is stored as -1, and setTimerRadio adds one before passing the value on, so the callback
     * receives 0, 4, 6 or 11.
     */
    private final int[] timerSecond = {-1,3,5,10};
    /**
     * Kept across popup rebuilds so setTimerEventListener can re-mark the previous choice; init
     * resets it to OFF.
     */
    private int idxTimerRadio = TIMER_RADIO.OFF.ordinal();

    private enum FLASH_RADIO {
        ON, OFF
    }

    private final int[] flashRadio = {R.id.imgFlashRadioOn,R.id.imgFlashRadioOff};
    private final int[] flashRadioTrans = {R.id.imgFlashRadioOnTrans,R.id.imgFlashRadioOffTrans};

    private ImageView[] imgFlashRadio;
    private ImageView[] imgFlashRadioTrans;

    private final String[] googleAnalyFlash = {"P_0007_ON","P_0008_OFF"};

    private int idxFlashRadio = FLASH_RADIO.OFF.ordinal();

    // 카메라 모드 변경 타입별 이미지 체크 타입
    private enum CHANGEMODE_RADIO {
        IDENTITY, PASS, LICENCE
    }

    private final int[] changeModeRadio   = {R.id.imgChangeModeRadioIdentity,R.id.imgChangeModeRadioPass,R.id.imgChangeModeRadioLicense};
    private final String[] googleAnalyChangeMode = {"P_0014_증명사진","P_0015_여권사진","P_0016_운전면허증"};

    private ImageView[] imgChangeModeRadio;
    private ImageView[] imgChangeModeRadioTrans;

    private final int CHECK_ON = R.drawable.photoshoot_check_on;
    private final int CHECK_OFF = R.drawable.photoshoot_check_off;

    /**
     * Unlike timer and flash, which swap a shared check image, each mode option has its own off
     * and on image pair, indexed by CHANGEMODE_RADIO ordinal.
     */
    private final int[] changeModeRadioOff = {R.drawable.photoshoot_menu_05_02_,R.drawable.photoshoot_menu_05_03_,R.drawable.photoshoot_menu_05_04_};
    private final int[] changeModeRadioOn  = {R.drawable.photoshoot_menu_05_02_on,R.drawable.photoshoot_menu_05_03_on,R.drawable.photoshoot_menu_05_04_on};
    
    /**
     * Overwritten by selectType in init; it must be 0 to 2, since setChangeModeListener indexes
     * the image arrays with it.
     */
    private int idxChangeModeRadio = CHANGEMODE_RADIO.IDENTITY.ordinal();

    // 포토 가이드 타입 선언
    private final int[] photoGuideType = {R.drawable.photoshoot_guide1_idphoto_720x1280,R.drawable.photoshoot_guide2_passport_720x1280,R.drawable.photoshoot_guide3_driver_720x1280};

    /**
     * A slot is null until its popup is created and again after finishPopupWindow dismisses it.
     */
    private PopupWindow[] popupWindow = null;

    /**
     * Names the function the finish path acts on; each handler sets it before calling
     * onFinishPopupWindow.
     */
    private int curPopupType = CAMERA_FUNC.TIMER.ordinal();

    private boolean isFrontCamera;

    public PopupWindowManager()
    {
    }

    public static PopupWindowManager getInstance() {
        if (_instance == null) {
        	_instance = new PopupWindowManager();
        }
        return _instance;
    }
    
    public static void clear() {
    	_instance = null;
    }
    
    /**
     * Resets the timer and flash choices to OFF on every call, and replaces all view arrays and
     * the popup slot array with empty ones sized to the enum counts.
     */
    public void init(Activity activity, CameraCallBack cameraCallBack, ImageView imgPhotoGuide, Handler handler, int cameraId, int selectType) {
    	this.activity = activity;
        // The application context serves inflation, resources and analytics, while the activity
        // itself is kept for display metrics and the brightness seekbar.
        this.context = activity.getApplicationContext();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        this.cameraCallBack = cameraCallBack;
        
        this.imgPhotoGuide = imgPhotoGuide;

        this.idxFlashRadio = FLASH_RADIO.OFF.ordinal();
        this.idxTimerRadio = TIMER_RADIO.OFF.ordinal();
        this.cameraId = cameraId;
        
        this.idxChangeModeRadio = selectType;
        
        imgTimerRadio = new ImageView[TIMER_RADIO.values().length];
        imgTimerRadioTrans = new ImageView[TIMER_RADIO.values().length];
        
        imgFlashRadio = new ImageView[FLASH_RADIO.values().length];
        imgFlashRadioTrans = new ImageView[FLASH_RADIO.values().length];

        imgChangeModeRadio = new ImageView[CHANGEMODE_RADIO.values().length];
        imgChangeModeRadioTrans = new ImageView[CHANGEMODE_RADIO.values().length];
        
        popupWindow = new PopupWindow[PSConstant.CAMERA_FUNC.values().length];
    }

    public void setFrontCamera(boolean isFrontCamera) {
    	this.isFrontCamera = isFrontCamera;
    }
    
    /**
     * v is one of the imgTimerRadio images, whose tag is its index; the loop marks it on and every
     * other timer image off.
     */
    private void setTimerRadio(View v) {

        int idx = ((Integer)v.getTag()).intValue();
        Log.d("ysw","[setTimerRadio+"+idx);
        for (int i=0 ; i<timerRadio.length ; i++) {
            if (idx == i) {
                v.setBackgroundResource(CHECK_ON);
                if (cameraCallBack != null) {
                	// For example, picking the 3-second option gives idx 1, timerSecond[1] is 3,
                	// and the callback receives 4.
                	cameraCallBack.onSetTimerSecond(timerSecond[idx]+1);
                }
                idxTimerRadio = idx;

            } else {
                imgTimerRadio[i].setBackgroundResource(CHECK_OFF);
            }
        }
        curPopupType = CAMERA_FUNC.TIMER.ordinal();
        
        onFinishPopupWindow();
    }
    
    private void setFlashRadio(View v) {
        int idx = ((Integer)v.getTag()).intValue();
        AlbaLog.print(TAG, "setFlashRadio", "idx :" + idx);
        for (int i=0 ; i<flashRadio.length ; i++) {
            if (idx == i) {
                v.setBackgroundResource(CHECK_ON);
                idxFlashRadio = idx;

            } else {
                imgFlashRadio[i].setBackgroundResource(CHECK_OFF);
            }
        }
        
        // Flash is on only when the ON ordinal is selected; the callback is told either way.
        boolean isFlashOn = false;
        if (idxFlashRadio == FLASH_RADIO.ON.ordinal()) {
        	isFlashOn = true;
        } else {
        	isFlashOn = false;
        }
        
        if (cameraCallBack != null) {
        	cameraCallBack.onFlashOn(isFlashOn);
        }

        curPopupType = CAMERA_FUNC.FLASH.ordinal();
        onFinishPopupWindow();
    }
    
    /**
     * Besides swapping the mode images, the chosen mode also changes the photo guide overlay when
     * one was supplied to init.
     */
    private void setChangeModeRadio(View v)
    {
        int idx = ((Integer)v.getTag()).intValue();
        Log.d("ysw","[setChangeModeRadio+"+idx);
        for (int i=0 ; i<changeModeRadio.length ; i++) {
            if (idx == i) {
                v.setBackgroundResource(changeModeRadioOn[idx]);
                if (imgPhotoGuide != null) {
                    imgPhotoGuide.setBackgroundResource(photoGuideType[idx]);
                }
                idxChangeModeRadio = idx;

            } else {
                imgChangeModeRadio[i].setBackgroundResource(changeModeRadioOff[i]);

            }
        }

        curPopupType = CAMERA_FUNC.MODE.ordinal();
        onFinishPopupWindow();
    }

    /**
     * Finds the timer views in a freshly inflated popup and tags each with its index. Clicks land
     * on the overlay images, which forward to the check image with the same index and then report
     * the analytics event.
     */
    private void setTimerEventListener(View view)
    {
        for (int i=0 ; i<timerRadio.length ; i++) {
            imgTimerRadio[i] = view.findViewById(timerRadio[i]);
            imgTimerRadio[i].setTag(Integer.valueOf(i));
            imgTimerRadio[i].setBackgroundResource(CHECK_OFF);

            imgTimerRadioTrans[i] = view.findViewById(timerRadioTrans[i]);
            imgTimerRadioTrans[i].setTag(Integer.valueOf(i));
            imgTimerRadioTrans[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = ((Integer)v.getTag()).intValue();
                    setTimerRadio(imgTimerRadio[idx]);
        			Utils.setGoogleAnalytics(context, googleAnalyTimer[idx]);
                }
            });
        }

        // After every image is reset to off, the saved choice is marked on again, so reopening the
        // popup shows the last selection.
        imgTimerRadio[idxTimerRadio].setBackgroundResource(CHECK_ON);
    }
    
    private void setFlashEventListener(View view)
    {
        for (int i=0 ; i<flashRadio.length ; i++) {
            imgFlashRadio[i] = view.findViewById(flashRadio[i]);
            imgFlashRadio[i].setTag(Integer.valueOf(i));
            imgFlashRadio[i].setBackgroundResource(CHECK_OFF);

            imgFlashRadioTrans[i] = view.findViewById(flashRadioTrans[i]);
            imgFlashRadioTrans[i].setTag(Integer.valueOf(i));
            imgFlashRadioTrans[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = ((Integer)v.getTag()).intValue();
                    setFlashRadio(imgFlashRadio[idx]);
        			Utils.setGoogleAnalytics(context, googleAnalyFlash[idx]);
                }
            });
        }

        imgFlashRadio[idxFlashRadio].setBackgroundResource(CHECK_ON);
    }
    
    /**
     * Sets up the seekbar with the activity, callback and camera id, and registers this object for
     * its close event. The bounds come from setMinMaxExposure, so that must be called before this
     * popup is opened.
     */
    private void setBrightEventListener(View view)
    {
        seekBarMenuBright = view.findViewById(R.id.seekBarMenuBright);
        seekBarMenuBright.init(activity, cameraCallBack, null, cameraId);
        seekBarMenuBright.setPopupBrightClose(this);

        if (seekBarMenuBright != null) {
            seekBarMenuBright.setMin(minExposure);
            seekBarMenuBright.setMax(maxExposure);
        }

    }
    
    /**
     * Mode options have no overlay images; the click listener sits directly on each mode image.
     */
    private void setChangeModeListener(View view)
    {
        for (int i=0 ; i<changeModeRadio.length ; i++) {
            imgChangeModeRadio[i] = view.findViewById(changeModeRadio[i]);
            imgChangeModeRadio[i].setTag(Integer.valueOf(i));
            imgChangeModeRadio[i].setBackgroundResource(changeModeRadioOff[i]);

            imgChangeModeRadio[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = ((Integer)v.getTag()).intValue();
                    setChangeModeRadio(imgChangeModeRadio[idx]);
        			Utils.setGoogleAnalytics(context, googleAnalyChangeMode[idx]);
                }
            });
        }

        imgChangeModeRadio[idxChangeModeRadio].setBackgroundResource(changeModeRadioOn[idxChangeModeRadio]);
    }
 
    /**
     * isPopupWindow needs at least one entry per CAMERA_FUNC value, and v's tag must be an Integer
     * layout id. A true flag builds a new popup for that type even if one already exists; a false
     * flag only sends a close notice.
     */
    public void openPopupWindow(View v, boolean[] isPopupWindow) {
        for (int type=0 ; type<CAMERA_FUNC.values().length; type++) {
            if (isPopupWindow[type]) {
                createPopupWindow(v, type);
            } else {
                closePopupWindow(type);
            }
        }
    }
    
    /**
     * Only types whose slot is non-null get a close notice; none of them is dismissed here.
     */
    public void closeAllPopupWindow() {
		if (seekBarMenuBright != null) {
        	seekBarMenuBright.setTouchCompel();
        }
        for (int type=0 ; type<CAMERA_FUNC.values().length; type++) {
        	if (popupWindow[type] != null) {
        		closePopupWindow(type);
        	}
        }
    }
    
    /**
     * Sends the callback a close notice only when the type has a popup. The window itself stays up
     * until finishPopupWindow(type) is called.
     */
    public void closePopupWindow(int type) {
    	if (seekBarMenuBright != null) {
        	seekBarMenuBright.setTouchCompel();
        }
    	
    	if (popupWindow[type] != null) {
    		// UI 초기화
    		if (cameraCallBack != null) {
    			cameraCallBack.onClosePopupWindow(type);
    		}
        }
    }

    /**
     * Dismisses and clears the slot, so later close or finish calls for this type do nothing.
     */
    public void finishPopupWindow(int type) {
    	if (popupWindow[type] != null) {
    		popupWindow[type].dismiss();
    		popupWindow[type] = null;
        }
    }

    /**
     * Same as the indexed overload, applied to the function recorded in curPopupType.
     */
    public void finishPopupWindow() {
    	if (popupWindow[curPopupType] != null) {
    		popupWindow[curPopupType].dismiss();
    		popupWindow[curPopupType] = null;
        }
    }

    /**
     * Reports false when the type has no popup object at all.
     */
    private boolean isShowPopupWindow(int type) {
    	boolean isShowing = false;
    	
    	if (popupWindow[type] != null) {
    		isShowing = popupWindow[type].isShowing();
    	}
    	
    	return isShowing;
    }
    
    /**
     * The close notice is sent before the finish notice, both for the same type.
     */
    private void onFinishPopupWindow() {
		closePopupWindow(curPopupType);
		
		// 기능 실행
		if (cameraCallBack != null) {
			cameraCallBack.onFinishPopupWindow(curPopupType);
		}
    }
    
    /**
     * Runs the timer finish path without a click on a timer option.
     */
    public void onFinishTimerWindow() {
    	curPopupType = CAMERA_FUNC.TIMER.ordinal();
        
        onFinishPopupWindow();
    }
    
    /**
     * Computes the anchor's on-screen rectangle and starts from its bottom-right corner. Every
     * known layout then sets x to the anchor's width rather than its screen position, and only y
     * differs by layout. An unknown layout keeps the bottom-right corner.
     */
    private boolean createPopupWindow(View v, int type) {
    	int layoutResId = ((Integer)v.getTag()).intValue();

        View view = inflater.inflate(layoutResId, null);

        if (view == null) {
            Log.d(TAG, "[openPopupWindow] view is null");
            return false;
        }

        popupWindow[type] = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        
        Rect location = new Rect();
        location.left = pos[0];
        location.top = pos[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        
        popupWindow[type].setContentView(view);
        popupWindow[type].setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = Utils.getDisplayMetrics(activity);
        int dispWidth = dm.widthPixels;
        int dispHeight = dm.heightPixels;

        int xpos = location.right;
        int ypos = location.bottom;

        if (layoutResId == R.layout.ps_popup_timer) {
            setTimerEventListener(view);
            
            xpos = v.getWidth();
            ypos = location.bottom;

        } else  if (layoutResId == R.layout.ps_popup_flash) {
            setFlashEventListener(view);
            
            xpos = v.getWidth();
            
            BitmapDrawable flashTitleDrawable = (BitmapDrawable) context.getResources().getDrawable(
            		R.drawable.photoshoot_menu_03_01);
            int width = flashTitleDrawable.getBitmap().getWidth();
            // Example: screen width 720, title bitmap width 100 and anchor bottom 900 give 900 -
            // 180 - 50 = 670.
            ypos = location.bottom - (dispWidth/4) - (width/2);

        } else  if (layoutResId == R.layout.ps_popup_bright) {
            setBrightEventListener(view);
            
            xpos = v.getWidth();
            // Example: screen height 1280 and anchor top 200 give 200 + 64 = 264.
            ypos = location.top + (dispHeight/20);

        } else  if (layoutResId == R.layout.ps_popup_changemode) {
            setChangeModeListener(view);
            
            xpos = v.getWidth();
            ypos = location.top; 

        }
        
        Log.d("ysw","[xpos+"+xpos+",ypos+"+ypos);

		// 전면 카메라시 플래시 사용 금지
		if (type == CAMERA_FUNC.FLASH.ordinal() && isFrontCamera) {
			closePopupWindow(type);
			return false;
		}
		
		// With LEFT|TOP gravity, xpos and ypos are offsets from the top-left corner of the screen.
		popupWindow[type].showAtLocation(v, Gravity.LEFT | Gravity.TOP, xpos, ypos);
		
		return true;
    }

    public void setCameraPreviewCustom(CameraPreviewCustom cameraPreviewCustom) {
    }

    public void setCameraPreviewSupported(CameraPreviewSupported cameraPreviewSupported) {
    }

    /**
     * Stored only; the new bounds reach the seekbar the next time the brightness popup is built.
     */
    public void setMinMaxExposure(int min, int max) {
    	minExposure = min;
    	maxExposure = max;
    }

    /**
     * Used the next time the brightness seekbar is set up.
     */
    public void setCameraId(int cameraId) {
    	this.cameraId = cameraId;
    }

    /**
     * Does nothing until a brightness popup has been built at least once.
     */
    public void removePref() {
    	if (seekBarMenuBright != null) {
    		seekBarMenuBright.removePref();
    	}
    }

    /**
     * Only a true flag runs the finish path, and it does so as the BRIGHT function.
     */
    @Override
    public void onClose(boolean isClose) {
    	if (isClose) {
    		curPopupType = CAMERA_FUNC.BRIGHT.ordinal();
            
            onFinishPopupWindow();
    	}
    }
}
