package com.pelnono.android.library.core.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelnono.android.library.core.provider.HttpProvider;
import com.pelnono.android.library.core.provider.Provider;
import com.pelnono.android.library.core.utils.CoreAppUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

/**
 * HttpController
 */
public abstract class HttpController {
  /**
   * Milliseconds. Reapplied to the shared client on every getAsyncHttpClient call.
   */
  private static final int TIMEOUT = 10000;

  public static final int NULL_POINTER_EXCEPTION = -2147483646;
  public static final int UNSUPPORTED_ENCODING_EXCEPTION = -2147483645;
  public static final int JSON_SYNTAX_EXCEPTION = -2147483647;

  /**
   * One client for all controllers, so a setting made for one request stays for the next.
   */
  protected static volatile AsyncHttpClient mAsyncHttpClient;
  protected Provider mProvider;

  protected PersistentCookieStore mCookieStore;

  public abstract void setHttpProvider(HttpProvider provider);

  public abstract void request();

  /**
   * Http 요청을 하기 위한 {@link AsyncHttpClient}를 생성
   *
   * @return {@link AsyncHttpClient}
   */
  protected AsyncHttpClient getAsyncHttpClient() {
    if (mAsyncHttpClient == null) {
      mAsyncHttpClient = new AsyncHttpClient();
      mAsyncHttpClient.setEnableRedirects(true);
    }

    mAsyncHttpClient.setTimeout(TIMEOUT);

    return mAsyncHttpClient;
  }

  private static String mUserAgent;

  /**
   * Builds "Android/<package> /<version> /<manufacturer> /<model>" once per process and sets it
   * on the client each time. A null context changes nothing. It needs mAsyncHttpClient, so call
   * it after getAsyncHttpClient.
   */
  void setUserAgent(final Context context) {
    if (context != null) {
      if (TextUtils.isEmpty(mUserAgent)) {
        mUserAgent = "Android/" + context.getPackageName() + " /" +
            CoreAppUtils.with(context).getVersionName() + " /" + Build.MANUFACTURER + " /" +
            Build.MODEL;
      }
      mAsyncHttpClient.setUserAgent(mUserAgent);
    }
  }

}
