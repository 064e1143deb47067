/*
 * A vertical touch strip on the right edge of the screen that zooms a camera as the finger is
 * dragged up or down from the centre, and takes a picture when the centred thumb is tapped.
 * init(Activity, ...) must run before any touch or draw, because it loads the thumb bitmaps,
 * stores the progress TextView and then calls init(), which sizes the view and places the thumb.
 * Touch handling updates curZoom and thumbY. It reports each zoom change to the CameraCallBack and
 * the optional SeekBarChangeListener, then onDraw paints the thumb, kept within the middle half of
 * the screen height.
 */
package kr.co.draralia.photostudio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.callback.CameraCallBack;
import kr.co.draralia.photostudio.constant.PSConstant;
import kr.co.draralia.photostudio.util.Utils;

/**
 * @ClassName : VerticalSeekBarZoom.java
 * @Description : 세로 Zoom Seekbar
 */
public class VerticalSeekBarZoom extends ImageView {

	private final String TAG = "VerticalSeekBar";

	private Bitmap thumb;
	private Bitmap thumbOn;
	private Bitmap thumbOff;
	
	private Paint paint;
	private Resources resources;
	private Activity activity;
	private DisplayMetrics displayMetrics;
	private int seekWidth;
	private int increaseMove;
	private float increaseZoom;
	private float pressedY = 0;;

	private int thumbHalfHeight;
	private int thumbHalfWidth;
	private int thumbX;
	private int thumbY;
	private int dispQuaterfHeight;
	private int dispQuaterfWidth;
	private int dispWidth;
	private int dispHeight;
	private float curZoom = 0;
	private int maxZoom = 0;
	private int centerZoom = 0;
	private int absDistance = 0;
	private Context context;
	private RectF centerThumbRect = new RectF();
	private boolean isAbsDistance = false;

	private CameraCallBack cameraCallBack;

	private SeekBarChangeListener scl;

	interface SeekBarChangeListener {
		public void SeekBarValueChanged(float curZoom);
	}

	private TextView textProgress;

	public VerticalSeekBarZoom(Context context) {
		super(context);
	}

	public VerticalSeekBarZoom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBarZoom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Loads the off and on thumb bitmaps before init() runs, because init() reads the thumb size
	 * to centre it.
	 */
	public void init(Activity activity, int maxZoom
			, CameraCallBack cameraCallBack, TextView textProgress) {

		this.activity = activity;
		this.maxZoom = maxZoom;
		this.cameraCallBack = cameraCallBack;
		this.textProgress = textProgress;

		resources = this.getResources();
		context = activity.getApplicationContext();

		// thumb bitmap
		thumbOff = BitmapFactory.decodeResource(getResources(), R.drawable.photoshoot_btn);
		thumbOn = BitmapFactory.decodeResource(getResources(), R.drawable.photoshoot_btn_on);
		
		this.init();
	}

	public void init() {

		// set default
		this.thumb = thumbOff;
		this.paint = new Paint();
		this.seekWidth = 200;
		this.increaseMove = PSConstant.SEEKBAR_INCREASE_MOVE;
		this.increaseZoom = PSConstant.SEEKBAR_INCREASE_ZOOM;

		displayMetrics = Utils.getDisplayMetrics(this.activity);

		dispWidth = displayMetrics.widthPixels;
		dispHeight = displayMetrics.heightPixels;

		// Scales the 200 px width for a 720 px-high screen, multiplying before the integer divide.
		// For example, a 1080 px height gives 200 * 1080 / 720 = 300.
		this.seekWidth = this.seekWidth * this.dispHeight / 720;

		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(this.seekWidth, this.dispHeight);
		layout.gravity = Gravity.RIGHT;

		// set layout
		this.setLayoutParams(layout);

		thumbHalfWidth = this.thumb.getWidth() / 2;
		thumbHalfHeight = this.thumb.getHeight() / 2;
		dispQuaterfWidth = this.dispWidth / 4;
		dispQuaterfHeight = this.dispHeight / 4;

		// The thumb's resting top edge puts its centre on the screen's vertical middle. Every
		// press and release returns it here.
		this.centerZoom = dispHeight / 2 - thumbHalfHeight;
		thumbY = this.centerZoom;
		thumbX = seekWidth / 2 - thumbHalfWidth;

		curZoom = 0;

		// Resets the camera to zoom 0, truncated to int, each time init runs.
		if (cameraCallBack != null) {
			cameraCallBack.onZoomValueChanged((int) curZoom);
		}
		// A maxZoom of SEEKBAR_DEFAULT_MAX_VALUE marks zoom as unavailable, so ACTION_MOVE then
		// changes nothing.
		if (maxZoom == 0) {
			this.maxZoom = PSConstant.SEEKBAR_DEFAULT_MAX_VALUE;
		}
		this.textProgress.setText(String.valueOf(curZoom));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (isEnabled()) {

			switch (event.getAction()) {
	
			case MotionEvent.ACTION_DOWN:
	
				pressedY = event.getY();
				thumbY = this.centerZoom;
				
				absDistance = 0;
				// The hit rectangle is fixed at press time, and ACTION_UP tests it again to decide
				// whether the touch was a tap on the thumb.
				centerThumbRect = new RectF(thumbX, thumbY, (thumbX+this.thumb.getWidth()), (thumbY+this.thumb.getHeight()));
				
				if(centerThumbRect.contains(event.getX(),event.getY())){
					this.thumb = thumbOn;
					Log.d("dbg","[DOWN:isOn]");
				}else{
					this.thumb = thumbOff;
					Log.d("dbg","[DOWN:isOff]");
				}
				
				if(maxZoom == PSConstant.SEEKBAR_DEFAULT_MAX_VALUE){
					isAbsDistance = true;
				}
				isAbsDistance = true;
				
				Log.d("dbg","[DOWN:Rect+"+centerThumbRect.toString());
				
				
				invalidate();
	
				break;
	
			case MotionEvent.ACTION_MOVE:
	
				float distanceY = 0;
				
				// The distance is measured from the press point, not from the previous move event.
				// So while the finger stays past the limit, each move event adds one more step of
				// increaseZoom, and the zoom rate depends on how many events arrive rather than
				// how far the finger travels.
				distanceY = (pressedY - (event.getY()));
				absDistance = Math.abs((int) (distanceY));
				
				if (maxZoom != PSConstant.SEEKBAR_DEFAULT_MAX_VALUE) {
					
					Log.d("dbg","[MOVE:x+"+event.getX()+",y:"+event.getY());
					
					// Drags shorter than SEEKBAR_DIST_LIMIT snap the thumb back to centre and
					// leave the zoom and text unchanged. That lets a slightly shaky tap still
					// count as a shutter press on release.
					if (absDistance < PSConstant.SEEKBAR_DIST_LIMIT) {
						Log.d("dbg","[MOVE:DIST_LIMIT");
						thumbY = this.centerZoom;
						isAbsDistance=true;
						return false;
					} else {
						isAbsDistance = false;
					}
					if (distanceY > 0) { // Zoom in
						curZoom += this.increaseZoom;
						// thumbY has no bounds here. onDraw clamps only the drawn position.
						thumbY -= this.increaseMove;
						Utils.setGoogleAnalytics(this.context, "P_0020_ZOOM_+");
					} else { // Zoom out
						curZoom -= this.increaseZoom;
						thumbY += this.increaseMove;
						Utils.setGoogleAnalytics(this.context, "P_0020_ZOMM_-");
					}
	
					// 최대 최소값 체크
					if (curZoom < 0)
						curZoom = 0;
	
					// Keeps curZoom within 0..maxZoom. The callback gets the truncated int, so,
					// for example, 2.5 is reported as 2.
					if (curZoom > maxZoom)
						curZoom = maxZoom;
	
					if (cameraCallBack != null) {
						cameraCallBack.onZoomValueChanged((int) curZoom);
					}
	
					if (scl != null) {
						scl.SeekBarValueChanged(curZoom);
					}
	
					this.thumb = thumbOff;
	
					invalidate();
	
				} else { // zoom unavailable (default maxZoom)
					Utils.setGoogleAnalytics(this.context, "P_0020_ZOOM_NO");
					return false;
				}
	
				break;
	
			case MotionEvent.ACTION_UP:
	
				thumbY = this.centerZoom;
				this.thumb = thumbOff;
				pressedY = 0;

				// A picture is taken only if the release point lies in the rectangle from
				// ACTION_DOWN and no move went past the distance limit during this press.
				if(centerThumbRect.contains(event.getX(),event.getY())&&isAbsDistance){
					takePicture();
				}
				
				invalidate();
	
				break;
			}
	
			this.textProgress.setText(String.valueOf(curZoom));
	
			return true;
	
		}
		else{
		
		return false;
		}
	}

	private void takePicture() {

		if (cameraCallBack != null) {
			cameraCallBack.onPictureTaken();
			Utils.setGoogleAnalytics(this.context, "P_0021_촬영");
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 마지노선 체크 하기
		int drawY = thumbY;
		if (thumb != null) {
			// Limits the drawn top edge to between a quarter of the height and three quarters
			// minus the thumb height. For example, with a 1080 px height and a 100 px thumb, that
			// range is 270..710.
			if (dispQuaterfHeight > thumbY) {
				drawY = dispQuaterfHeight;
			} else if (dispQuaterfHeight * 3 - thumb.getHeight() < thumbY) {
				drawY = dispQuaterfHeight * 3 - thumb.getHeight();
			}
			canvas.drawBitmap(thumb, thumbX, drawY, paint);
		}
	}

	/**
	 * Unlike init, this does not replace 0 with the default maximum.
	 */
	public void setMax(int max) {
		this.maxZoom = max;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	public void setSeekBarChangeListener(SeekBarChangeListener scl,
			Activity activity) {

		this.scl = scl;
		// Also replaces the activity that init() uses to read display metrics.
		this.activity = activity;

	}

}
