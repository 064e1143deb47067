/*
 * Delivers a result that arrives as an already-built object rather than JSON text: it wraps the
 * object unparsed in a Response and passes it to Provider's shared success delivery.
 */
package com.pelnono.android.library.core.provider;

import android.content.Context;

import com.pelnono.android.library.core.annotation.HttpProviderInfo;
import com.pelnono.android.library.core.response.Response;
import com.pelnono.android.library.core.utils.DLog;

@HttpProviderInfo("file")
public class FileHttpProvider extends HttpProvider {

    public FileHttpProvider(Context context, String requestedClass, Object reqeustData) {
        super(context, requestedClass, reqeustData);
    }

    @Override
    public synchronized void onSuccess(Object response) {
        DLog.d("core", "requestedClass : onSuccess = \n"
                +  response);
        // Unlike the base onSuccess, nothing is parsed or looked up from the response class. The
        // raw object sits under the default extra-data key of a plain Response.
        Response data = new Response();
        data.putExtraData(response);
        super.transferResponseSuccess(data);
    }
}
