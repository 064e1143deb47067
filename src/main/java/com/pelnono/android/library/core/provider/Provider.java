/*
 * Builds request parameters from metadata that subclasses supply, and delivers outcomes to a
 * receiver by reflection. The network side calls onSuccess, onFailure or onCookie. Each builds a
 * Response and invokes the receiver method whose name sits in the ResponseFields annotation.
 * setReceiver must be called before a result arrives; otherwise the Response is built but no
 * method is called. The callbacks and parser are synchronized on the provider, so one provider
 * delivers its results one at a time.
 */
package com.pelnono.android.library.core.provider;

import android.content.Context;

import com.pelnono.android.library.core.annotation.ResponseFields;
import com.pelnono.android.library.core.response.Response;
import com.pelnono.android.library.core.utils.ClassUtils;
import com.pelnono.android.library.core.utils.DLog;
import com.pelnono.android.library.core.utils.DataUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class Provider {

    protected abstract Class<?> getParamsClass();
    protected abstract Class<?> getResponseClass();
    protected abstract Object getDataSource();
    protected abstract Map getExtraDataMap();
    protected abstract String getUrl();
    protected abstract String howTo();
    protected abstract boolean isEncode();
    protected abstract boolean isSetCookie();

    protected Context mContext;
    protected Object mReceiver;

    public void setReceiver(Object receiver) {
        this.mReceiver = receiver;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Each declared field of the params class holds a key name as its value. An
     * IllegalAccessException stops the loop and returns the keys gathered so far; a null params
     * class gives an empty list.
     */
    public ArrayList<String> getKeys() {
        ArrayList<String> params = new ArrayList<String>();

        Class<?> classOf = getParamsClass();
        if (classOf != null) {
            Field[] fields = ClassUtils.findDeclaredFields(classOf);
            try {
                for (Field field : fields) {
                    params.add((String)field.get(classOf));
                }
            } catch (IllegalAccessException i) {
                i.printStackTrace();
            }
        }
        return params;
    }

    /**
     * For each key, the value is read from the request data field of the same name. It is
     * URL-encoded as UTF-8 when asked; if encoding throws, the raw value is kept. A null data
     * source gives an empty map.
     */
    public HashMap<String, String> getParams(boolean isEncode) {
        Object obj = getDataSource();
        HashMap<String, String> resultMap = new HashMap<String, String>();
        if (obj != null) {
            ArrayList<String> keys = getKeys();
            for (String key : keys) {
                String value = (String) DataUtils.getFieldValue(obj, key);
                if (isEncode) {
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                resultMap.put(key, value);
            }
        }
        return resultMap;
    }

    public String getHttpUrl() {
        return getUrl();
    }

    public String getHowTo() {
        return howTo();
    }

    public boolean isEncodeURL() {
        return isEncode();
    }

    public boolean isSetCookieURL() {
        return isSetCookie();
    }


    /**
     * True only when the response class's ResponseFields annotation names a non-empty cookie
     * method.
     */
    public boolean needToCookie ()
    {
        ResponseFields annotation = getResponseClass().getAnnotation(ResponseFields.class);
        String cookieState = annotation.cookie();
        if (cookieState == null || cookieState.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Extra entries are merged flat into the response. The success method name is read from the
     * annotation on the response's runtime class, so a subclass annotation takes effect.
     */
    void transferResponseSuccess(Response data) {
        Map resExtraData = getExtraDataMap();
        if (!resExtraData.isEmpty()) {
            data.putExtraData(resExtraData);
        }
        if (mReceiver != null) {
            String methodName = data.getClass().getAnnotation(ResponseFields.class).success();
            parser(mReceiver.getClass(), data, methodName);
        }
    }

    /*
     * core:INetworkHandler network library handler
     * if network failed or success will execute onFailure() || onSuccess() method.
     */

    public synchronized void onSuccess(Object response) throws Exception {
        // The response is taken to be JSON text and parsed into the response class. The request
        // data is stored whole under the default key; exceptions propagate to the caller.
        String res = (String) response;
        Response data = (Response) DataUtils.fromJson(res, (Type) getResponseClass());
        data.putExtraData(getDataSource());
        transferResponseSuccess(data);
    }

    public synchronized void onFailure(String url, String errorResponse,
                                       Throwable t) {
        try {
            DLog.d("core", "requestedClass : who = " +  url);
            DLog.d("core", "requestedClass : json = " +  errorResponse);
            DLog.d("core", "requestedClass : Throwable = " +  t);
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            // The error body is parsed as a string map. After putAll, its entries override extra
            // entries with the same key.
            Map jsonMap = (Map) DataUtils.fromJson(errorResponse, type);

            // The response class needs a public no-arg constructor. Any exception in this method
            // is only printed, so the fail handler is then never called.
            Response data = (Response) getResponseClass().newInstance();
            data.putExtraData(getDataSource());

            Map map = new HashMap(getExtraDataMap());
            map.putAll(jsonMap);

            data.putExtraData(map);
            data.mThrowable = t;
            if (mReceiver != null) {
                String methodName = data.getClass().getAnnotation(ResponseFields.class).fail();
                parser(mReceiver.getClass(), data, methodName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void onCookie(Object http) {
        try {
            if (mReceiver != null && http != null) {
                // Runs only with both a receiver and a non-null http object. The http object goes
                // under the default key, and the handler name comes from the annotation's cookie
                // attribute.
                Response data = (Response) getResponseClass().newInstance();
                data.putExtraData(http);

                Map map = getExtraDataMap();
                if (!map.isEmpty()) {
                    data.putExtraData(map);
                }
                String methodName = getResponseClass().getAnnotation(ResponseFields.class).cookie();
                parser(mReceiver.getClass(), data, methodName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * if all created Response Class handler.onSuccess() will execute this method
     */

    private synchronized void parser(Class<?> classOf, Response resData, String methodName) {
        if (methodName != null) {
            try {
                Object obj  = mReceiver;
                Class<?>[] parameters = {Response.class};

                Method method = ClassUtils.findDeclaredMethod(classOf, methodName, parameters);
                if (method != null) {
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }
                    Object[] params = new Object[]{resData};
                    method.invoke(obj, params);
                } else {
                    DLog.e("core", " Can not find " + methodName + " method !");
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
