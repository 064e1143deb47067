/*
 * Posts a multipart form with user id, title, content and an optional photo file to UPLOAD_URL.
 * Callers build the uploader, set the start and stop listeners, then call uploadPicture. Listeners
 * are read only when callbacks fire. The stop listener receives the UTF-8 response body on success
 * and NETWORK_ERROR on failure.
 */
package kr.co.draralia.photostudio.network.imageupload;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

/**
 * 사진 수정 요청 등록: 아이디, 제목, 내용과 사진 파일(upfile)을 multipart 로 전송하고
 * 서버 응답 문자열을 그대로 onResponseComplete 로 넘긴다.
 */
public class MultiPartUploader {

	public static final String UPLOAD_URL = "https://app.photo-service.example/photostudio/app_1.0/PhotoServiceRequestProc.asp";
	/**
	 * Also passed to the stop listener on failure, so callers tell failure from success only by
	 * comparing the result string.
	 */
	public static final String NETWORK_ERROR = "네트워크 오류";

	public interface OnMultiPartStartListener {
		void onStartRequest();
	}

	public interface OnMultiPartStopListener {
		void onResponseComplete(String result);
	}

	private Context mContext;
	private String mUserId;
	private String mTitle;
	private String mContent;
	private OnMultiPartStartListener mStartListener;
	private OnMultiPartStopListener mStopListener;

	public MultiPartUploader(Context context, String userId, String title, String content) {
		mContext = context;
		mUserId = userId;
		mTitle = title;
		mContent = content;
	}

	public void setOnStartMultipart(OnMultiPartStartListener listener) {
		mStartListener = listener;
	}

	public void setOnStopMultipart(OnMultiPartStopListener listener) {
		mStopListener = listener;
	}

	/**
	 * 파일이 없으면 사진 없이 보내고 서버 응답(_ERR_0)을 그대로 전달한다.
	 */
	public void uploadPicture(String path) {
		RequestParams params = new RequestParams();
		params.put("userid", mUserId);
		params.put("title", mTitle);
		params.put("content", mContent);
		try {
			// A missing file throws FileNotFoundException, and the form is then sent without the
			// upfile field.
			params.put("upfile", new File(path));
		} catch (FileNotFoundException e) {
			// 사진 없이 전송
		}

		synchronized (this) {
			// A new client is created on every upload, so concurrent calls do not share a client.
			AsyncHttpClient client = new AsyncHttpClient();
			client.setEnableRedirects(true);
			client.post(mContext, UPLOAD_URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if (mStartListener != null) {
						mStartListener.onStartRequest();
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] data) {
					String result;
					try {
						// UTF-8 is a charset every Java platform must support, so the catch below
						// is not expected to run.
						result = new String(data, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						result = NETWORK_ERROR;
					}
					complete(result);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
					// The status code, body and error are dropped; every failure reaches the
					// listener as the same NETWORK_ERROR text.
					complete(NETWORK_ERROR);
				}
			});
		}
	}

	/**
	 * Results are discarded without notice when no stop listener is set.
	 */
	private void complete(String result) {
		if (mStopListener != null) {
			mStopListener.onResponseComplete(result);
		}
	}
}
