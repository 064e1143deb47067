/*
 * Sends the provider's request as GET or POST on the shared AsyncHttpClient, logs each stage
 * through DLog, and passes the UTF-8 response text to the provider. Each controller keeps one
 * response handler, which reads mHttpUrl. Because request sets mHttpUrl and reads the provider,
 * setHttpProvider must come before request. Before sending, request sets up the client from the
 * provider's flags: a cookie store below Lollipop, URL encoding, the user agent and the Cookie
 * header.
 */
package com.pelnono.android.library.core.http;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.pelnono.android.library.core.Core;
import com.pelnono.android.library.core.provider.HttpProvider;
import com.pelnono.android.library.core.utils.DLog;
import com.pelnono.android.library.core.utils.DataUtils;
import com.pelnono.android.library.core.utils.HttpUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * HttpAsyncController
 */
public class HttpAsyncController extends HttpController {
  /**
   * URL of the last request, used by the handler for logging, the cookie URL and the failure
   * report.
   */
  private String mHttpUrl;
  private AsyncHttpResponseHandler mAsyncHttpResponseHandler =
      new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

          try {
            String response = new String(bytes, "UTF-8");
            // Only the first 4000 characters are logged, so a 10000-character response logs
            // characters 0 to 3999.
            DLog.d(Core.TAG, "onSuccess form server = " +
                (response.length() > 4000 ? response.substring(0, 4000) : response));
            mProvider.onSuccess(response);

            // After the provider has the response, the URL is rebuilt with getParams(true) as its
            // query string and passed to HttpUtils.setCookie.
            if (mProvider.needToCookie()) {
              String url =
                  mHttpUrl + "?" + new RequestParams(mProvider.getParams(true)).toString();
              HttpUtils.setCookie(url);
            }

          } catch (Exception e) {
            // Errors from decoding, from the provider or from the cookie step are reported through
            // onFailure with the same status code and body.
            onFailure(statusCode, headers, bytes, e);
          }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
          DLog.d(Core.TAG, " url = " + mHttpUrl);

          DLog.d(Core.TAG, " onFailure message = " + error.getMessage());
          DLog.d(Core.TAG, " onFailure cause = " + error.getCause());
          // Header text is built only when DLog is enabled, as name:value pairs joined by commas,
          // e.g. "Content-Type:text/html,Server:x".
          if (DLog.isEnabled() && headers != null) {
            String headerText = "";
            for (Header header : headers) {
              String key = header.getName();
              String value = header.getValue();

              if (!TextUtils.isEmpty(headerText)) {
                headerText += ",";
              }
              headerText += key;
              headerText += ":" + value;
            }
            DLog.d(Core.TAG, " onFailure Header = " + headerText);
          }

          try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("statusCode", String.valueOf(statusCode));

            // A null body is reported as "no data".
            params.put("JSONVALUE", bytes != null ? new String(bytes, "UTF-8") : "no data");
            mProvider.onFailure(mHttpUrl, DataUtils.toJson(params), error);
          } catch (Exception e) {
            // Exceptions from decoding or from the provider's onFailure are only printed.
            e.printStackTrace();
          }
        }

        @Override
        public void onStart() {
          super.onStart();
          DLog.d(Core.TAG, " onStart");
        }

        @Override
        public void onRetry(int retryNo) {
          super.onRetry(retryNo);
          DLog.d(Core.TAG, " onRetry retryNo = " + retryNo);
        }

      };

  @Override
  public void setHttpProvider(HttpProvider provider) {
    mProvider = provider;
  }

  @Override
  public void request() {
    AsyncHttpClient client = getAsyncHttpClient();

    mHttpUrl = mProvider.getHttpUrl();
    RequestParams params = new RequestParams(mProvider.getParams(false));
    DLog.d(Core.TAG, "requestParams : url = " + mHttpUrl + "?" + params.toString());

    // KitKat version : PersistentCookieStore : Check version
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && mProvider.needToCookie()
        && mProvider.getContext() != null) { //needToCookie
      // This runs only below Lollipop, when the provider wants cookies and has a context. A
      // persistent cookie store is built from that context, pending requests tied to the context
      // are cancelled with interruption allowed, and the store is attached to the client.
      mCookieStore = new PersistentCookieStore(mProvider.getContext());
      client.cancelRequests(mProvider.getContext(), true);
      // setUserAgent below puts the full agent back on the client.
      client.setUserAgent(mProvider.getContext().getPackageName());
      client.setCookieStore(mCookieStore);
    }

    // URL encoding follows the provider's encodeURL flag.
    client.setURLEncodingEnabled(mProvider.isEncodeURL());

    // This must come after getAsyncHttpClient, since setUserAgent writes to the shared client. It
    // also replaces the package-name agent set above.
    setUserAgent(mProvider.getContext());

    // Cookie를 같이 전달 해야 하는 경우. 현재 지원하는 기능은 WebView의 Cookie를 동기화 하여 서버에 전달 하는 것 (Header의 Cookie 필드)
    if (mProvider.isSetCookieURL()) {
      CookieManager cookieManager = CookieManager.getInstance();
      String cookies = cookieManager.getCookie(mHttpUrl);
      client.addHeader("Cookie", cookies);
    } else {
      // The client is shared, so a Cookie header left by an earlier request must be removed when
      // this one sends no cookies.
      client.removeHeader("Cookie");
    }

    // get or post
    if ("get".equalsIgnoreCase(mProvider.getHowTo())) {
      client.get(mHttpUrl, params, mAsyncHttpResponseHandler);
    } else {
      // Any howTo other than "get", in any letter case, sends a POST.
      client.post(mHttpUrl, params, mAsyncHttpResponseHandler);
    }
  }


}
