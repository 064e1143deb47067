/*
 * Asks the server whether the service is available and passes the reply to a ServiceCheckModel.
 * startServiceCheck posts an empty form to SERVICE_CHECK_URL through requestAsncData. That method
 * first cancels any request still pending on the shared static client for the same context. A
 * successful body is decoded as UTF-8 and given to updateData, while a failure or a decode error
 * goes to updateFailed.
 */
package kr.co.draralia.photostudio.network.serviceCheck;

import android.content.Context;

import com.pelnono.android.library.core.utils.DLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

public class ServiceCheckController {
	private ServiceCheckModel model;
	/** Shared by every check, so a new check cancels the one still pending for its context. */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	final String SERVICE_CHECK_URL = "https://app.photo-service.example/photostudio/init/ServiceCheck.asp";

	public ServiceCheckController(ServiceCheckModel model) {
		this.model = model;
	}

	public void startServiceCheck(Context context) {

		// no parameters are sent with the service check
		RequestParams requestparams = new RequestParams();
		requestAsncData(context, SERVICE_CHECK_URL, requestparams);
	}

	public void requestAsncData(Context context, final String url, final RequestParams requestParams) {
		synchronized (this) {
			DLog.d("debug", "url = " + url + "?" + requestParams.toString());
			// This flag is set on the shared client, so it also holds for any other request that
			// client carries.
			client.setEnableRedirects(true);
			// Passing true lets a request that is already running be interrupted, not just one
			// still queued.
			client.cancelRequests(context, true);

			client.post(context, url, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] data) {
					try {
						String json = new String(data, "UTF-8");
						model.updateData(json);
					} catch (UnsupportedEncodingException e) {
						model.updateFailed("error:" + url);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
					model.updateFailed("error:" + url);
				}
			});
		}
	}

}
