/*
 * Carries a result to the receiver as named values: one main object under a private key, any
 * merged map entries, and the Throwable of a failed call. The ResponseFields annotation here or on
 * a subclass tells Provider which receiver methods to call.
 */
package com.pelnono.android.library.core.response;

import com.pelnono.android.library.core.annotation.ResponseFields;

import java.util.HashMap;
import java.util.Map;

@ResponseFields
public class Response {

    // for   JSON data
    public final static String SUCCESS = "SUCCESS"; // data success
    public final static String STATUSCODE = "statusCode"; // status code
    public final static String JSONVALUE = "JSONVALUE"; // json data
    public final static String HEADINFO = "HEADINFO"; // head info

    public final static String YES = "Y";
    public final static String NO = "N";
    public final static String ON = "ON";
    public final static String OFF = "OFF";
    public final static String EMPTY = "";

    public Throwable mThrowable = null;

    protected HashMap<String, Object> mExtra = new HashMap<String, Object>();
    /**
     * Every single-object put lands under this key, so a later put replaces an earlier one.
     */
    private static final String RESPONSE_KEY = "response_key";
    public Response() {
    }

    public Object getExtraData() {
        return getExtraData(RESPONSE_KEY);
    }

    public Object getExtraData(String key) {
        return mExtra.get(key);
    }

    @Deprecated
    public void setExtraData(Object data) {
        putExtraData(data);
    }
    /**
     * The overload is chosen by static type: an argument typed Object goes here even if it is a
     * Map at run time. That is why getDataSource() results are stored whole.
     */
    public void putExtraData(Object data) {
        mExtra.put(RESPONSE_KEY, data);
    }

    /**
     * Entries are added flat and overwrite existing keys of the same name.
     */
    public void putExtraData(Map extraData) {
        mExtra.putAll(extraData);
    }

}
