/*
 * Parses the photo-list JSON from the controller and passes the result to every registered
 * listener. updateData turns the text into a PhotoModelListData with Gson and calls
 * onPhotoListCompleted, or onPhotoListFailed with "Json error", "Exception" or "data null".
 * updateFailed forwards a network error and also stores it for getErrorMsg. Parse failures in
 * updateData do not touch that stored message. Both methods hold the listener-list lock while they
 * call listeners.
 */
package kr.co.draralia.photostudio.network.photohistory;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import kr.co.draralia.photostudio.util.AlbaLog;

public class PhotoMyListModel{

	private String merrorMsg = null;
	private final List<PhotoListListener> mlisteners = new ArrayList<PhotoListListener>();

    public interface PhotoListListener {
		void onPhotoListCompleted(PhotoModelListData data);
		void onPhotoListFailed(String errorMsg);
	}

	public final String getErrorMsg() {
		synchronized (this) {
			return merrorMsg;
		}
	}

	public final void updateFailed(String sError) {
		synchronized (mlisteners) {
			merrorMsg = sError;
			for (PhotoListListener listener: mlisteners) {
				listener.onPhotoListFailed(sError);
			}
		}
	}

	public final void updateData(String updatedata) {
        PhotoModelListData data = null;
		synchronized (mlisteners) {
			try {
				Gson gson = new Gson();
				data = gson.fromJson(updatedata, PhotoModelListData.class);
			} catch (JsonSyntaxException e) {
				AlbaLog.print("==================== < 버전 정보 가져오기 성공 (json error)===================");
				AlbaLog.print(updatedata);
				for (PhotoListListener listener : mlisteners) {
					listener.onPhotoListFailed("Json error");
				}
				return;
			} catch (Exception e) {
				AlbaLog.print("==================== < 버전 정보 가져오기 성공 (error)===================");
				for (PhotoListListener listener : mlisteners) {
					listener.onPhotoListFailed("Exception");
				}
				return;
			}
			// Gson returns null for empty input, so an empty body lands here rather than in a
			// catch.
			if (data == null) {
				AlbaLog.print("==================== < 버전 정보 가져오기 성공 (data null)===================");
				for (PhotoListListener listener : mlisteners) {
					listener.onPhotoListFailed("data null");
				}
				return;
			}
			AlbaLog.print("==================== < 버전 정보 가져오기 성공 ===================");
			// Listeners run inside the lock on the caller's thread, so a callback that adds or
			// removes a listener would change the list while it is being iterated.
			for (PhotoListListener listener : mlisteners) {
				listener.onPhotoListCompleted(data);
			}
		}
	}

	public final void addListener(PhotoListListener listener) {
		synchronized (mlisteners) {
			mlisteners.add(listener);
		}
	}

	public final void removeListener(PhotoListListener listener) {
		synchronized (mlisteners) {
			mlisteners.remove(listener);
		}
	}

}
