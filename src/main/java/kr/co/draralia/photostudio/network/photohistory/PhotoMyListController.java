/*
 * Sends the photo-list request for one user and hands the outcome to a PhotoMyListModel. The
 * public requestPhotoList posts the user ID as the form field userid to PHOTO_LIST_URL, with
 * redirects enabled. The response body is decoded as UTF-8 and passed to updateData, while an HTTP
 * failure or a decode error goes to updateFailed with the URL in the message.
 */
package kr.co.draralia.photostudio.network.photohistory;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

public class PhotoMyListController {

	private static final String TAG = PhotoMyListController.class.getSimpleName();
	private PhotoMyListModel model;

	public static final String PHOTO_LIST_URL = "https://app.photo-service.example/photostudio/app_1.0/PhotoServiceMyListDataLoader.asp";

	public PhotoMyListController(PhotoMyListModel model) {
		this.model = model;
	}

	public void requestPhotoList(String userID, Context context) {
		RequestParams requestparams = new RequestParams();
		requestparams.put("userid", userID);
		requestPhotoList(PHOTO_LIST_URL, requestparams);
	}

	private void requestPhotoList(final String url, final RequestParams requestParams) {
		synchronized (this) {
			// A new client is built for each call, so two list requests never cancel each other;
			// the lock covers only building and starting the request, not the callbacks that come
			// later.
			AsyncHttpClient client = new AsyncHttpClient();
			client.setEnableRedirects(true);

			client.post(url, requestParams, new AsyncHttpResponseHandler() {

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
