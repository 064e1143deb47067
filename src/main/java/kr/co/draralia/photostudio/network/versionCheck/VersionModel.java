/*
 * Turns the version-check reply into listener calls. updateData parses the JSON into
 * CompelVersionModelData with Gson and calls onVersionCheckCompleted with its update flag and
 * message. Otherwise it calls onVersionCheckFailed with "Json error", "Exception" or "data null".
 * Every dispatch and addListener lock mlisteners, so listeners run in registration order and
 * cannot be added mid-dispatch.
 */
package kr.co.draralia.photostudio.network.versionCheck;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import kr.co.draralia.photostudio.network.compelCheck.CompelVersionModelData;
import kr.co.draralia.photostudio.util.AlbaLog;

/**
 * Parses the optional-update reply ({"flag":"Y"|"N","msg":...}, the forced check's shape) and
 * tells every registered listener the outcome.
 */
public class VersionModel {

	public interface VersionListener {
		void onVersionCheckCompleted(boolean isupdate , String msg);
		void onVersionCheckFailed(String sError);
	}

	/**
	 * UI 리스너 리스트
	 */
	private final List<VersionListener> mlisteners = new ArrayList<VersionListener>();

	/**
	 * Passes the controller's error text, for example "error:" plus the address, unchanged to
	 * every listener.
	 */
	public final void updateFailed(String sError) {
		synchronized (mlisteners) {
			for (VersionListener listener : mlisteners) {
				listener.onVersionCheckFailed(sError);
			}
		}
	}

	public final void updateData (String updatedata) {
		synchronized (mlisteners) {
			CompelVersionModelData data = null;

			try {
				// Gson returns null for an empty body instead of throwing, which leads to the
				// "data null" branch below.
				data = new Gson().fromJson(updatedata, CompelVersionModelData.class);
			} catch (JsonSyntaxException e) {
				AlbaLog.print("==================== < 업데이트 버전 정보 가져오기 성공 (json error)===================");
				AlbaLog.print(updatedata);
				for (VersionListener listener : mlisteners) {
					listener.onVersionCheckFailed("Json error");
				}
				return ;
			} catch (Exception e) {
				for (VersionListener listener : mlisteners) {
					listener.onVersionCheckFailed("Exception");
				}
				return ;
			}

			if (data == null) {
				for (VersionListener listener : mlisteners) {
					listener.onVersionCheckFailed("data null");
				}
			} else {
				AlbaLog.print("==================== < 업데이트 버전 정보 가져오기 성공 ===================");
				for (VersionListener listener : mlisteners) {
					listener.onVersionCheckCompleted(data.isUpdate(), data.getmsg());
				}
			}
		}
	}

	/**
	 * Duplicates are not checked, so a listener added twice is notified twice.
	 */
	public final void addListener(VersionListener listener) {
		synchronized (mlisteners) {
			mlisteners.add(listener);
		}
	}

}
