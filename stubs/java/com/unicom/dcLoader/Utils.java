/*
 * STAND-IN for China Unicom's billing library, which a game ships beside the SDK. Only what
 * SDKCore.initUnicom calls by reflection: getInstances() and initSDK. It bills nothing.
 */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
	private static Utils sInstance;

	/** What initSDK was given. */
	public Context context;
	public UnipayPayResultListener listener;

	public static synchronized Utils getInstances() {
		if (sInstance == null) {
			sInstance = new Utils();
		}
		return sInstance;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		this.context = context;
		this.listener = listener;
		System.out.println("[unicom stand-in] initialised");
	}

	public interface UnipayPayResultListener {
	}
}
