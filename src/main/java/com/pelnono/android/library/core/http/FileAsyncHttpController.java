/*
 * Downloads the provider's URL into a file with a GET on the shared AsyncHttpClient. The file goes
 * to the provider, and errors are reported back to it. setHttpProvider must come before request,
 * since request reads the URL and the context from the provider.
 */
package com.pelnono.android.library.core.http;

import com.pelnono.android.library.core.provider.HttpProvider;
import com.pelnono.android.library.core.utils.DataUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * FileAsyncHttpController
 */
public class FileAsyncHttpController extends HttpController {

  /**
   * Set by request and read again in onFailure to name the failed URL.
   */
  private String mHttpUrl;


  @Override
  public void setHttpProvider(HttpProvider provider) {
    mProvider = provider;
  }

  @Override
  public void request() {

    AsyncHttpClient client = getAsyncHttpClient();

    mHttpUrl = mProvider.getHttpUrl();

    client.get(mHttpUrl, new FileAsyncHttpResponseHandler(mProvider.getContext()) {
      @Override
      public void onSuccess(int statusCode, Header[] headers, File response) {
        try {
          mProvider.onSuccess(response);
        } catch (Exception e) {
          // An exception from the provider's onSuccess is routed to this handler's onFailure with
          // the success status code, so the provider hears of it as a failure.
          onFailure(statusCode, headers, e, response);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("statusCode", String.valueOf(statusCode));
        // The provider gets a JSON object with statusCode and JSONVALUE, the latter holding the
        // throwable's toString text.
        params.put("JSONVALUE", throwable.toString());

        mProvider.onFailure(mHttpUrl, DataUtils.toJson(params), throwable);
      }
    });


  }

}
