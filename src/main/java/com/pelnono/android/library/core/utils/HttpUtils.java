/*
 * Collects the Set-Cookie headers from a request to url into the WebView CookieManager on a
 * separate thread. setCookie returns at once. Nothing reports when the cookies are stored or
 * whether the request failed, so a caller cannot wait for them.
 */
package com.pelnono.android.library.core.utils;

import android.webkit.CookieManager;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http helpers.
 */
public class HttpUtils {

    /**
     * Requests url (address plus encoded query) on a background thread and keeps every cookie of
     * its Set-Cookie headers in the WebView CookieManager under url, so web views and requests whose
     * HttpInfo has setCookie (Cookie header from CookieManager) carry them.
     */
    public static void setCookie(final String url) {
        // A new thread is started per call, and the Runnable reads only the final url argument.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Cookie acceptance is switched on before storing, so setCookie on the manager
                    // is not ignored when acceptance was off.
                    cookieManager.setAcceptCookie(true);
                    // header 0 is the status line; names are compared ignoring case
                    for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
                        if ("Set-Cookie".equalsIgnoreCase(connection.getHeaderFieldKey(i))) {
                            // Each Set-Cookie header is stored separately under the same url, so a
                            // response with three cookies makes three setCookie calls.
                            cookieManager.setCookie(url, connection.getHeaderField(i));
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a malformed url or an I/O error, is only logged, and
                    // the thread ends without storing the remaining cookies.
                    DLog.e("core", "setCookie : " + e);
                } finally {
                    if (connection != null) {
                        // The connection is released on every path, including after an exception.
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
