/*
 * Wraps one Google Analytics v4 Tracker behind a lazily created singleton and uses it to send
 * screen views and events. Callers must call getInstance to store a Context and then getTracker to
 * set the property id before the first sendView or sendEvent. The first send builds the static
 * Tracker from those values, and every later send reuses it. Each send also logs its inputs
 * through AlbaLog.
 */
package kr.co.draralia.photostudio.common;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import kr.co.draralia.photostudio.util.AlbaLog;

/**
 * <pre>
 * 구글 애널리틱스 v4 Class
 * </pre>
 */
public class GoogleAnalyticsV4 {

	// 로그메시지 설정값
	public static final String TAG = "GoogleAnalyticsV4";
	/**
	 * Static and created only once: after the first send, later getTracker calls with another id
	 * change property_id but not this tracker.
	 */
	private static Tracker t;
	private static GoogleAnalyticsV4 _instance = null;
	/**
	 * Overwritten on every getInstance call and read only when the tracker is first created.
	 */
	private static Context mcontext = null;
	String property_id;

	public GoogleAnalyticsV4() {
	}
	
	public static GoogleAnalyticsV4 getInstance(Context context) {
		// Stored before the null check, so the latest context replaces the previous one even when
		// the instance already exists.
		mcontext = context;

		if (_instance == null) {
			_instance = new GoogleAnalyticsV4();
		}
		AlbaLog.print(TAG,"getInstance","getInstance");
		return _instance;
	}
	
	public GoogleAnalyticsV4 getTracker(String property_id) {
		AlbaLog.print(TAG,"getTracker","property_id:"+property_id);
		this.property_id = property_id;
		// Returns the shared instance rather than this; they are the same object when the caller
		// obtained it from getInstance.
		return _instance;
	}	

	/**
	 * GoogleAnalyticsV4 Tracker 전송할 View명 설정
	 * 
	 * 
	 * @Method Name : sendView
	 * @param viewPage
	 */
	public void sendView(String viewPage) {
		// The same lazy creation appears in sendEvent, so whichever send runs first builds the
		// tracker.
		if (t == null) {
			GoogleAnalytics ga = GoogleAnalytics.getInstance(mcontext);
			t = ga.newTracker(property_id);
			t.enableAdvertisingIdCollection(true);
		}

		t.setScreenName(viewPage);
		t.send(new HitBuilders.AppViewBuilder().build());

		AlbaLog.print(TAG, "sendViewToAnalytics", "viewPage:" + viewPage);
	}

	/**
	 * GoogleAnalyticsV4 Tracker 전송할 Event 설정
	 * 
	 * @Method Name : sendEvent
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */
	public void sendEvent(String category, String action, String label, Object value) {
		if (t == null) {
			// 애널리틱스 기본 정보 설정
			GoogleAnalytics ga = GoogleAnalytics.getInstance(mcontext);
			t = ga.newTracker(property_id);
			t.enableAdvertisingIdCollection(true);
			AlbaLog.print(TAG,"sendEvent","t.enableAdvertisingIdCollection(true)");
		}

		HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label);
		// Only Number values set the event value, truncated by longValue: Integer 5 gives 5 and
		// Double 2.9 gives 2, while a String or null sends the event without a value.
		if (value instanceof Number) event.setValue(((Number) value).longValue());
		t.send(event.build());

		AlbaLog.print(TAG, "sendEvent", "category:" + category);
		AlbaLog.print(TAG, "sendEvent", "action:" + action);
		AlbaLog.print(TAG, "sendEvent", "label:" + label);
	}

}
