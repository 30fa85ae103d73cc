/*
 * STAND-IN for the loader of China Mobile's protected MM billing jar, which a game ships beside the
 * SDK. Only what SDKCore.initMM calls by reflection: install. It loads nothing.
 */
package com.secneo.sdkp;

import android.app.Application;

public class DexHelper {
	/** The jar name install was given last. */
	public static String installedJar;

	public static void install(Application application, String jarName) {
		installedJar = jarName;
		System.out.println("[DexHelper stand-in] install " + jarName);
	}
}
