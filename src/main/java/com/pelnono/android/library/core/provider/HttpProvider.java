/*
 * Describes a request through an info class named by a string. Annotation attributes on that class
 * name its static fields, and those fields' String values give the URL and the class names of the
 * params and response types that Provider uses. The request data object supplies the parameter
 * values, a URL set here replaces the annotated one, and extra entries put before the result
 * arrives are merged into the delivered Response. Without the annotation, the lookups give null
 * and the flags give false.
 */
package com.pelnono.android.library.core.provider;

import android.content.Context;

import com.pelnono.android.library.core.annotation.HttpInfo;
import com.pelnono.android.library.core.annotation.HttpProviderInfo;
import com.pelnono.android.library.core.utils.ClassUtils;
import com.pelnono.android.library.core.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

@HttpProviderInfo()
public class HttpProvider extends Provider {

    private Class<?> mHttpInfo;
    private Object mDataSource; //request or reqeustData : reqeust data
    private HashMap<String, Object> mExtraDataMap = new HashMap<String, Object>();  // optional data
    private String mUrl = null;

    /**
     * The name is resolved to a class once, here; every later lookup reads annotations and fields
     * from that class.
     */
    public HttpProvider(Context context, String httpInfo, Object data) {
        this.mHttpInfo = ClassUtils.fromName(httpInfo);
        this.mDataSource = data;
        this.mContext = context;
    }

    public HttpProvider(String httpInfo, Object data) {
        this(null, httpInfo, data);
    }

    @Override
    protected Class<?> getParamsClass() {
        // Two levels of indirection: params() gives a field name, that field's value on the info
        // class is a class name, and that name is then resolved. The result is null when the
        // annotation is absent.
        Class<?> c = null;
        if (mHttpInfo.isAnnotationPresent(HttpInfo.class)) {
            String tag = mHttpInfo.getAnnotation(HttpInfo.class).params();
            String name = (String) DataUtils.getFieldValue(mHttpInfo, tag);
            c = ClassUtils.fromName(name);
        }
        return c;
    }

    @Override
    protected Class<?> getResponseClass() {
        Class<?> c = null;
        if (mHttpInfo.isAnnotationPresent(HttpInfo.class)) {
            String tag = mHttpInfo.getAnnotation(HttpInfo.class).response();
            String name = (String) DataUtils.getFieldValue(mHttpInfo, tag);
            c = ClassUtils.fromName(name);
        }
        return c;
    }

    @Override
    protected String getUrl() {
        String url = null;
        // A URL given through setURL wins even when the info class also carries one.
        if (mUrl != null) {
            url = mUrl;
        } else {
            if (mHttpInfo.isAnnotationPresent(HttpInfo.class)) {
                String tag = mHttpInfo.getAnnotation(HttpInfo.class).url();
                url = (String) DataUtils.getFieldValue(mHttpInfo, tag);
            }
        }
        return url;
    }

    @Override
    protected String howTo() {
        return mHttpInfo.isAnnotationPresent(HttpInfo.class)
                ? mHttpInfo.getAnnotation(HttpInfo.class).howTo() : null;
    }

    @Override
    protected boolean isEncode() {
        return mHttpInfo.isAnnotationPresent(HttpInfo.class)
                ? mHttpInfo.getAnnotation(HttpInfo.class).encodeURL() : false;
    }

    @Override
    public boolean isSetCookie() {
        return mHttpInfo.isAnnotationPresent(HttpInfo.class)
                ? mHttpInfo.getAnnotation(HttpInfo.class).setCookie() : false;
    }

    @Override
    protected Object getDataSource() {
        return mDataSource;
    }

    @Override
    protected Map getExtraDataMap() {
        // Provider merges these entries into every success, failure and cookie Response, so they
        // must be put before the result arrives.
        return mExtraDataMap;
    }
    public void putExtraData(String key, Object object) {
        mExtraDataMap.put(key, object);
    }

    public void setURL(String url) {
        mUrl = url;
    }

    /**
     * Reads and writes by field name go straight to the request data object, so a value set here
     * is what getParams later reads for that key.
     */
    public void setFieldValue(String field, String value) {
        DataUtils.setFieldValue(mDataSource, field, value);
    }

    public Object getFieldValue(String field) {
        return DataUtils.getFieldValue(mDataSource, field);
    }
}
