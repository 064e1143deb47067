/*
 * Holds the listeners waiting for a forced-update check and turns the server's reply into
 * callbacks on them. The controller calls updateData with the raw body on success, or updateFailed
 * on transport errors. updateData parses the body with Gson into CompelVersionModelData, then
 * reports either completion with the update flag and message, or failure with a short reason.
 * Registration and every notification lock the listener list.
 */
package kr.co.draralia.photostudio.network.compelCheck;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import kr.co.draralia.photostudio.util.AlbaLog;

public class CompelVersionModel {

	public interface CompelVersionListener {
		void onCompelVersionCheckCompleted(boolean isupdate , String msg);
		void onCompelVersionCheckFailed(String sError);
	}

	/**
	 * Set only by updateFailed; parse failures in updateData leave it as it was.
	 */
	private String merrorMsg = null;

	/**
	 * UI 리스너 리스트
	 */
	private final List<CompelVersionListener> mlisteners = new ArrayList<CompelVersionListener>();

	/**
	 * 마지막 오류 메시지를 꺼내온다.
	 */
	public final String getErrorMsg() {
		synchronized (this) {
			return merrorMsg;
		}
	}

	public final void updateFailed(String sError) {
		synchronized (mlisteners) {
			merrorMsg = sError;

			// Listeners are called while the list lock is held, so a callback must not add or
			// remove listeners; changing the list mid-loop throws ConcurrentModificationException.
			for (CompelVersionListener listener :	mlisteners) {
				listener.onCompelVersionCheckFailed(sError);
			}
		}
	}

	public final void updateData (String updatedata) {
		synchronized (mlisteners) {
			CompelVersionModelData data = null;

			try {
				Gson gson = new Gson();
				data = gson.fromJson(updatedata, CompelVersionModelData.class);

			} catch (JsonSyntaxException e) {
				AlbaLog.print("==================== < 버전 정보 가져오기 성공 (json error)===================");
				AlbaLog.print(updatedata);
				for (CompelVersionListener listener : mlisteners) {
					listener.onCompelVersionCheckFailed("Json error");
				}
				return ;
			} catch (Exception e) {
				AlbaLog.print("==================== < 버전 정보 가져오기 성공 (error)===================");
				for (CompelVersionListener listener : mlisteners) {
					listener.onCompelVersionCheckFailed("Exception");
				}
				return ;
			}

			// Gson returns null rather than throwing for an empty body, which lands here.
			if (data == null) {
				AlbaLog.print("==================== < 버전 정보 가져오기 성공 (data null)===================");
				for (CompelVersionListener listener : mlisteners) {
					listener.onCompelVersionCheckFailed("data null");
				}
			} else {
				AlbaLog.print("==================== < 버전 정보 가져오기 성공 ===================");
				for (CompelVersionListener listener : mlisteners) {
					listener.onCompelVersionCheckCompleted(data.isUpdate(), data.getmsg());
				}
			}
		}
	}


	public final void addListener(CompelVersionListener listener) {
		synchronized (mlisteners) {
			mlisteners.add(listener);
		}
	}

	public final void removeListener(CompelVersionListener listener) {
		synchronized (mlisteners) {
			mlisteners.remove(listener);
		}
	}

}
