/*
 * Picks an HTTP controller for each provider and starts its request. sendAsyncHttp reads the
 * provider class's HttpProviderInfo annotation: the value "file" selects the file download
 * controller, and any other value selects the text controller. A new controller is built for each
 * call. getInstance lazily makes one shared handler using double-checked locking on a volatile
 * field.
 */
package com.pelnono.android.library.core.http;

import com.pelnono.android.library.core.annotation.HttpProviderInfo;
import com.pelnono.android.library.core.provider.HttpProvider;

public class HttpHandler {
  public static volatile HttpHandler mHttpHandler;

  public static HttpHandler getInstance() {
    if (mHttpHandler == null) {
      synchronized (HttpHandler.class) {
        if (mHttpHandler == null) {
          mHttpHandler = new HttpHandler.Builder().build();
        }
      }
    }
    return mHttpHandler;
  }

  public HttpHandler() {
  }

  public void sendAsyncHttp(final HttpProvider provider) {

    // Precondition: the provider's class carries HttpProviderInfo, whose value is read directly.
    final HttpProviderInfo providerInfo = provider.getClass().getAnnotation(HttpProviderInfo.class);
    HttpController controller;
    if (providerInfo.value().equals("file")) {
      controller = new FileAsyncHttpController();
    } else {
      controller = new HttpAsyncController();
    }
    send(controller, provider);
  }

  /**
   * Order matters, because request reads the provider set just before it.
   */
  private void send(HttpController controller, HttpProvider provider) {
    controller.setHttpProvider(provider);
    controller.request();
  }

  public static class Builder {

    public Builder() { /* default constructor */ }

    public HttpHandler build() {
      return new HttpHandler();
    }
  }

}
