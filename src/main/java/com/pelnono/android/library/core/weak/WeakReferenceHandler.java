/*
 * Forwards each message the Handler receives to a handleMessage(Message) method on a client object
 * that is held only through a weak reference. The method is found once by reflection in the
 * constructor, from the client's runtime class through ClassUtils.getMethod. After the client has
 * been garbage-collected, messages are dropped.
 */
package com.pelnono.android.library.core.weak;

import android.os.Handler;
import android.os.Message;

import com.pelnono.android.library.core.utils.ClassUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WeakReferenceHandler<T> extends Handler {
	private WeakReference<T> mClientHandler= null;
	private Method mMethod = null;
	
	public WeakReferenceHandler(T clientHandler) {
		mClientHandler = new WeakReference<T>(clientHandler);
		Class<?> args[] = new Class<?>[] {Message.class};
		try {
			mMethod = ClassUtils.getMethod(clientHandler.getClass(), "handleMessage", args);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void handleMessage(Message msg) { // Handle incoming messages here
		T clientHandler = mClientHandler.get();
		
		if (clientHandler != null) {
			try {
				mMethod.invoke(clientHandler, msg);
			} catch (InvocationTargetException e) {
				// An exception thrown by the client's own handleMessage is unwrapped and rethrown
				// unchecked, so it reaches the looper.
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
