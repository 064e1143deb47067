/*
 * Posts the installed version name as "code" to the version-check address and hands the reply to
 * VersionModel. A decoded body goes to updateData; an HTTP failure goes to updateFailed with
 * "error:" plus the address. The model's listeners must be registered before getVersion, because
 * results are pushed only once.
 */
package kr.co.draralia.photostudio.network.versionCheck;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import kr.co.draralia.photostudio.common.Config;
import kr.co.draralia.photostudio.util.AlbaLog;
import kr.co.draralia.photostudio.util.Utils;

/**
 * Sends the installed version name to the optional-update check and passes the reply to the model.
 */
public class VersionController {
	private final static String TAG = "VersionController";

	/**
	 * Set only by the constructor; the response callbacks dereference it, so it must not be null.
	 */
	private VersionModel model = null;

	//업데이트 버전 체크
	private final String URL = Config.STR_DOMAIN_VER + "/VersionCheck.asp";

	public VersionController (VersionModel inmodel) {
		this.model = inmodel;
	}

	public void getVersion (Context context) {

		RequestParams paramsSet = new RequestParams();
		// 버전
		String nverName = Utils.getVersionName(context);
		// Utils.getVersionName returns "" when the package lookup fails, and "" is sent as the
		// code in that case.
		paramsSet.put("code",nverName);

		AlbaLog.print(TAG, "getVersion()", "nverName :" + nverName );

		requestAsncData(URL, paramsSet);
	}

	private void requestAsncData(final String url, RequestParams params) {
		// The lock covers only creating the client and queueing the request; the response
		// callbacks run later, outside it.
		synchronized (this) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setEnableRedirects(true);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						model.updateData(new String(responseBody , "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						// Decoding as UTF-8 cannot fail on a standard Java platform, so this
						// branch is not expected to run.
						model.updateFailed("error:"+url);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					model.updateFailed("error:"+url);
				}
			});
		}
	}

}
