/*
 * Holds the latest service-check result and tells registered listeners how each check ended.
 * updateData parses the reply text into a ServiceCheckModelData with Gson. On success it stores
 * the object for getData and calls onServiceCheckCompleted; on failure it calls
 * onServiceCheckFailed with "json error", "Exception" or "data null". updateFailed records a
 * network error for getErrorMsg and forwards it. getData returns null until a check has succeeded.
 */
package kr.co.draralia.photostudio.network.serviceCheck;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import kr.co.draralia.photostudio.util.AlbaLog;

public class ServiceCheckModel {
	private ServiceCheckModelData mdata = null;
	private String merrorMsg = null;
	private final List<ServiceCheckListener> mlisteners = new ArrayList<ServiceCheckListener>();

	public interface ServiceCheckListener {
		void onServiceCheckCompleted(ServiceCheckModelData result);

		void onServiceCheckFailed(String errorMsg);
	}

	public final ServiceCheckModelData getData() {
		synchronized (this) {
			return mdata;
		}
	}

	public final String getErrorMsg() {
		synchronized (this) {
			return merrorMsg;
		}
	}

	public final void updateFailed(String sError) {
		synchronized (mlisteners) {
			merrorMsg = sError;
			for (ServiceCheckListener listener : mlisteners) {
				listener.onServiceCheckFailed(sError);
			}
		}
	}

	public final void updateData(String updatedata) {
		synchronized (mlisteners) {
			ServiceCheckModelData data = null;
			try {
				Gson gson = new Gson();
				data = gson.fromJson(updatedata, ServiceCheckModelData.class);
			} catch (JsonSyntaxException e) {
				AlbaLog.print("==================== < 서비스 체크  가져오기 성공(json error) ===================");
				AlbaLog.print(updatedata);
				for (ServiceCheckListener listener : mlisteners) {
					listener.onServiceCheckFailed("json error");
				}
				return;
			} catch (Exception e) {
				AlbaLog.print("==================== < 서비스 체크  가져오기 성공(error) ===================");
				for (ServiceCheckListener listener : mlisteners) {
					listener.onServiceCheckFailed("Exception");
				}
				return;
			}
			// Gson returns null for empty input, for example an empty body, which ends up here
			// rather than in a catch.
			if (data == null) {
				AlbaLog.print("==================== < 서비스 체크  가져오기 성공(data null) ===================");
				for (ServiceCheckListener listener : mlisteners) {
					listener.onServiceCheckFailed("data null");
				}
				return;
			}

			// mdata is guarded by this, the monitor getData reads under, so it is written in a
			// nested lock while the listener lock is still held; a failed parse leaves the earlier
			// result in place.
			synchronized (this) {
				mdata = data;
			}
			for (ServiceCheckListener listener : mlisteners) {
				listener.onServiceCheckCompleted(data);
			}
		}
	}

	public final void addListener(ServiceCheckListener listener) {
		synchronized (mlisteners) {
			mlisteners.add(listener);
		}
	}

	public final void removeListener(ServiceCheckListener listener) {
		synchronized (mlisteners) {
			mlisteners.remove(listener);
		}
	}
}
