package cn.uc.paysdk.face;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.listener.CallbackListener;

import java.util.HashMap;

/**
 * A pay core module's entry, as DexLoader registers it and the SDK invokes it.
 */
public interface IDispatcher {
	public Bundle invoke(Commands command, Bundle extras, Activity activity,
			SDKCallbackListener callbackListener);

	public void register(Context context, String appId,
			CallbackListener<Bundle, Bundle> listener,
			HashMap<Commands, IDispatcher> dispatcherMap);
}
