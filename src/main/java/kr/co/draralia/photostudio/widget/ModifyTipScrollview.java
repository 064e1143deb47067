/*
 * Turns the ScrollView's scroll changes into two events for the ScrollCallBack given to init. The
 * first change while idle sends onScrollStart, and every change pushes a single pending end check
 * 150 ms further out. onScrollEnd therefore fires once the offsets stop changing for that long.
 * Before init, scroll changes are ignored.
 */
package kr.co.draralia.photostudio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import kr.co.draralia.photostudio.callback.ScrollCallBack;

/**
 * 스크롤이 시작되면 onScrollStart, 스크롤이 멈추면(일정 시간 변화 없음) onScrollEnd 를 알린다.
 */
public class ModifyTipScrollview extends ScrollView {

	/**
	 * Quiet time in milliseconds after the last scroll change before the scroll counts as ended.
	 */
	private static final int SCROLL_END_DELAY = 150;

	private ScrollCallBack mCallBack;
	private boolean mScrolling = false;

	private final Runnable mScrollEndCheck = new Runnable() {
		@Override
		public void run() {
			mScrolling = false;
			if (mCallBack != null) {
				mCallBack.onScrollEnd();
			}
		}
	};

	public ModifyTipScrollview(Context context) {
		super(context);
	}

	public ModifyTipScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ModifyTipScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(ScrollCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallBack == null) {
			return;
		}
		if (!mScrolling) {
			mScrolling = true;
			mCallBack.onScrollStart();
		}
		// Removing before re-posting keeps one pending check, so with a change every 16 ms the end
		// comes 150 ms after the last change.
		removeCallbacks(mScrollEndCheck);
		postDelayed(mScrollEndCheck, SCROLL_END_DELAY);
	}
}
