/*
 * Draws a grey vertical track with a round thumb and maps the touch position along the height to
 * an exposure value between minBright and maxBright. Every new value goes to
 * CameraCallBack.onExposureChanged, is stored through AlbaSharedPref and is shown in the optional
 * text view. init must run first: until then paint is null so nothing extra is drawn, and touches
 * are refused. Lifting the finger commits the value, turns the thumb white and asks the listener
 * to close the popup.
 */
package kr.co.draralia.photostudio.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.draralia.photostudio.callback.CameraCallBack;
import kr.co.draralia.photostudio.util.AlbaSharedPref;

/**
 * @ClassName : VerticalSeekBarBright.java
 * @Description : 세로 밝기(노출 보정) Seekbar. 위가 max, 아래가 min. 값은 AlbaSharedPref 에 보관
 */
public class VerticalSeekBarBright extends ImageView {

	private static final int THUMB_OFF = Color.WHITE;
	private static final int THUMB_ON = Color.rgb(255, 170, 0);

	private Paint paint;
	private Activity activity;
	private Context context;
	private CameraCallBack cameraCallBack;
	private TextView textProgress;
	private OnPopupBrightCloseListener popupBrightClose;

	private int cameraId;
	private int minBright = 0;
	private int maxBright = 0;
	private int curBright = 0;
	/**
	 * Orange while a touch is in progress and white otherwise; onDraw paints the thumb in this
	 * colour.
	 */
	private int thumbColor = THUMB_OFF;
	private boolean isTouch = false;

	public interface OnPopupBrightCloseListener {
		public void onClose(boolean isClose);
	}

	public VerticalSeekBarBright(Context context) {
		super(context);
	}

	public VerticalSeekBarBright(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBarBright(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * textProgress may be null. The thumb starts at the saved bright value.
	 */
	public void init(Activity activity, CameraCallBack cameraCallBack, TextView textProgress, int cameraId) {
		this.activity = activity;
		this.cameraCallBack = cameraCallBack;
		this.textProgress = textProgress;
		this.cameraId = cameraId;
		// Preferences are read and written through the application context kept here; removePref
		// does nothing until init has set it.
		this.context = activity.getApplicationContext();

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.thumbColor = THUMB_OFF;
		this.isTouch = false;
		// Not clamped here: until setMin and setMax run, getYFromBright clamps it for drawing, or
		// centres the thumb while max is not above min.
		this.curBright = AlbaSharedPref.getPref(context).getCameraBrightValue();
		setProgressText();
	}

	public void setPopupBrightClose(OnPopupBrightCloseListener popupBrightClose) {
		this.popupBrightClose = popupBrightClose;
	}

	public void setMin(int min) {
		this.minBright = min;
		invalidate();
	}

	public void setMax(int max) {
		this.maxBright = max;
		invalidate();
	}

	private int getThumbRadius() {
		// The track is inset by one radius at the top and bottom, so the thumb circle stays inside
		// the view at both ends.
		return getWidth() / 3;
	}

	// y 좌표 -> 밝기 값 (위쪽일수록 밝음)
	private int getBrightFromY(float y) {
		// y is measured from the top of the track, one radius below the view's top.
		int top = getThumbRadius();
		int range = getHeight() - top * 2;
		// With no height yet or an empty range the current value comes back, so setBright sees no
		// change and notifies nobody.
		if (range <= 0 || maxBright <= minBright) return curBright;
		// Example: width 60 and height 300 give top 20 and range 260; with min -4, max 4 and y 85
		// the ratio is 0.25 and the value is round(4 - 0.25 * 8) = 2. Touches past either end
		// clamp to max or min.
		float ratio = (y - top) / range;
		ratio = Math.max(0f, Math.min(1f, ratio));
		return Math.round(maxBright - ratio * (maxBright - minBright));
	}

	private float getYFromBright() {
		int top = getThumbRadius();
		int range = getHeight() - top * 2;
		// Equal or inverted limits put the thumb at the middle of the track.
		if (maxBright <= minBright) return top + range / 2f;
		int value = Math.max(minBright, Math.min(maxBright, curBright));
		// Inverse of getBrightFromY: with the numbers above, value 2 gives 20 + 260 * 2 / 8 = 85.
		return top + range * (float) (maxBright - value) / (maxBright - minBright);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while disabled or before init leaves the event to the parent.
		if (!isEnabled() || cameraCallBack == null) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// isTouch gates MOVE and UP, so a gesture ended by setTouchCompel changes nothing
			// until the next press.
			isTouch = true;
			thumbColor = THUMB_ON;
			setBright(getBrightFromY(event.getY()));
			break;

		case MotionEvent.ACTION_MOVE:
			if (isTouch) {
				setBright(getBrightFromY(event.getY()));
			}
			break;

		case MotionEvent.ACTION_UP:
			// 손을 떼면 값을 확정하고 팝업을 닫는다
			if (isTouch) {
				setBright(getBrightFromY(event.getY()));
				setTouchCompel();
				if (popupBrightClose != null) {
					popupBrightClose.onClose(true);
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture keeps the value of its last move and does not close the popup.
			setTouchCompel();
			break;
		}
		return true;
	}

	private void setBright(int value) {
		// Only a real change reaches the camera and the preferences, so moves within one step send
		// nothing.
		if (value != curBright) {
			curBright = value;
			cameraCallBack.onExposureChanged(value);
			AlbaSharedPref.getPref(context).setCameraBrightValue(value);
			setProgressText();
		}
		// Always runs, so the thumb's colour change on press is redrawn even when the value stays
		// the same.
		invalidate();
	}

	private void setProgressText() {
		if (textProgress != null) {
			textProgress.setText(String.valueOf(curBright));
		}
	}

	/**
	 * Ends the touch in progress (the popup is being closed); moves before the next press are ignored.
	 */
	public void setTouchCompel() {
		isTouch = false;
		thumbColor = THUMB_OFF;
		invalidate();
	}

	public void removePref() {
		if (context != null) {
			// Drops the stored value; the next init then reads whatever AlbaSharedPref returns
			// when nothing is stored.
			AlbaSharedPref.getPref(context).removeCameraBrightValue();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before init the paint is null and only the ImageView's own content is drawn.
		if (paint == null) return;

		float centerX = getWidth() / 2f;
		int radius = getThumbRadius();
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(4);
		// The track spans the range of thumb centres, one radius from each end.
		canvas.drawLine(centerX, radius, centerX, getHeight() - radius, paint);
		paint.setColor(thumbColor);
		canvas.drawCircle(centerX, getYFromBright(), radius, paint);
	}
}
