/*
 * Sends a login request to a fixed endpoint as an asynchronous form POST and passes the result to
 * the UserModel supplied at construction. The public login collects the credentials plus the
 * device, version and service fields, then hands them to the private overload. That overload's
 * handler forwards the UTF-8 body to updateLoginData, or reports failure through
 * updateLoginFailed.
 */
package kr.co.draralia.photostudio.network.login;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import kr.co.draralia.photostudio.util.Utils;

/**
 * 
 * 사용자 로그인 요청
 * 
 *
 */
public class UserController {
	private final static String TAG = "UserController";

	private UserModel model = null;

	//로그인  
	public final static String LOGIN_URL = "https://sign.service.example/login/LoginAppProc.asp";

	public UserController (UserModel inmodel) {
		this.model = inmodel;
	}
	
	public void login (String stid, String stpwd, Context context) {
		
		RequestParams paramsSet = new RequestParams();
		//로그인 정보 셋팅
		paramsSet.put("userid", stid);
		paramsSet.put("passwd", stpwd);
		paramsSet.put("device", "android");

		//버전
		String nverName = Utils.getVersionName(context);
		// The version is prefixed with v, so version name 1.2.3 is sent as v1.2.3, unlike the bare
		// value the version check sends.
		paramsSet.put("version", "v"+nverName);

		paramsSet.put("servicenm", "photostudio");

		login(LOGIN_URL, paramsSet);

	}
	
	private void login(final String url, RequestParams params) {
		synchronized (this) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setEnableRedirects(true);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String sBody = new String(responseBody , "UTF-8");
						model.updateLoginData(sBody);
					} catch (UnsupportedEncodingException e) {
						model.updateLoginFailed("error:"+url);
					} 
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Status code and body are dropped; listeners only see error: plus the URL.
					model.updateLoginFailed("error:"+url);

				}
			});
		}
	}


}
