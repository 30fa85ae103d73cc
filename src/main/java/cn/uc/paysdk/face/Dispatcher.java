/*
 * Base for command handlers. register keeps the application context, a Bundle-to-Bundle callback
 * listener and a map from Commands to IDispatcher. Each subclass implements invoke to run one
 * command with an Activity and an SDK callback. getDispatcher reads the same map, so a lookup
 * before register, or for an unmapped command, returns null.
 */
package cn.uc.paysdk.face;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.listener.CallbackListener;

import java.util.HashMap;

public abstract class Dispatcher implements IDispatcher {
	protected CallbackListener<Bundle, Bundle> listener = null;
	protected Context context = null;
	protected HashMap<Commands, IDispatcher> dispatcherMap = null;

	/**
	 * invoke
	 */
	public abstract Bundle invoke(Commands commnad, Bundle extras,
			Activity activity, SDKCallbackListener callbackListener);
    
	/**
	 * register the params
	 */
	public void register(Context context, final String appId,
			CallbackListener<Bundle, Bundle> listener,
			HashMap<Commands, IDispatcher> dispatcherMap) {
		// The application context is kept rather than the one passed in; a null context throws
		// NullPointerException before any field is set.
		this.context = context.getApplicationContext();
		this.listener = listener;
		this.dispatcherMap = dispatcherMap;
	}

	public CallbackListener<Bundle, Bundle> getCallbackListener() {
		return listener;
	}
	/**
	 * 获取Dispatcher
	 */
	public IDispatcher getDispatcher(Commands command) {
		if (null != dispatcherMap && dispatcherMap.containsKey(command)) {
			return dispatcherMap.get(command);
		}
		return null;
	}
    
	public Context getContext() {
		return context;
	}
}
