/*
 * Posts the installed app's version name to a fixed version-check endpoint and forwards the
 * outcome to the CompelVersionModel given at construction. getVersion builds the form parameters
 * and calls requestAsncData, which sends the POST without blocking; the response handler later
 * passes the UTF-8 body to updateData or reports failure through updateFailed.
 */
package kr.co.draralia.photostudio.network.compelCheck;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import kr.co.draralia.photostudio.util.AlbaLog;
import kr.co.draralia.photostudio.util.Utils;

public class AppCompelUpgradeController {
	private final static String TAG = "AppCompelUpgradeController";

	/**
	 * Receives every response; the constructor stores it and both callbacks dereference it, so it
	 * must be non-null.
	 */
	private CompelVersionModel model = null;

	//버전 체크
	private final String URL = "https://app.service.example/photostudio/init/appCheck.asp";

	public AppCompelUpgradeController (CompelVersionModel inmodel) {
		this.model = inmodel;
	}

	public void getVersion (Context context) {

		RequestParams paramsSet = new RequestParams();
		// 버전
		String nverName = Utils.getVersionName(context);
		// Sent as form field code, holding the bare version name with no prefix.
		paramsSet.put("code",nverName);

		AlbaLog.print(TAG, "getVersion()", "nverName :" + nverName );

		requestAsncData(URL, paramsSet);

	}

	private void requestAsncData(final String url, RequestParams params) {
		synchronized (this) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setEnableRedirects(true);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String sBody = new String(responseBody , "UTF-8");
						model.updateData(sBody);
					} catch (UnsupportedEncodingException e) {
						model.updateFailed("error:"+url);
					} 
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Any non-success response or network error becomes error: plus the URL, the
					// same text as a decoding failure, so listeners cannot tell them apart.
					model.updateFailed("error:"+url);

				}
			});
		}
	}

}
