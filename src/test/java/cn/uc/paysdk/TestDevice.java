/*
 * Sets up the Robolectric device the SDK tests share. prepare gives the application storage stats
 * and a connected Wi-Fi network, and clears static SDK state so each test starts as on a fresh
 * install. initedGame builds an activity and blocks until SDKCore.initSDK answers through a
 * Result. Result turns the SDK's asynchronous callback into a blocking wait, so a test reads code,
 * response and error only after await returns true. Call prepare before initedGame so init runs
 * against cleared statics.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.dex.DexLoader;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Robolectric device the tests run the SDK on: storage and a Wi-Fi network, and a game
 * activity that the SDK was initialised from.
 */
public class TestDevice {

    /** Storage and network for a fresh app; forgets the SDK state a previous test left. */
    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the files directory 100000 blocks, with 50000 free and 50000 available, so code
        // that checks free space before writing finds room.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow has no type name of its own, so it is set through reflection for code that
        // reads getTypeName.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // These statics outlive a single test in the same JVM. Clearing the context, the
        // preference singleton, the upgrade controller and the loaded dex keeps one test's SDK
        // state from leaking into the next.
        CommonVars.context = null;
        ReflectionHelpers.setStaticField(cn.uc.paysdk.setting.SdkPreference.class, "_sdkPref", null);
        ReflectionHelpers.setStaticField(SDKCore.class, "sUpgradeCtrl", null);
        DexLoader.destroy();
        return app;
    }

    public static Intent initParams() {
        return new Intent().putExtra("channel_id", "2").putExtra("game_id", "119474")
                .putExtra("user_id", "u1").putExtra("game_sdk_ver", "1.0");
    }

    /** A game activity on which initSDK has succeeded. */
    public static Activity initedGame() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();
        SDKCore.initSDK(game, initParams(), result);
        // await gives false after 20 seconds without an answer, so a hung init fails here instead
        // of blocking the whole run.
        assertTrue("init answered", result.await());
        assertTrue("init succeeded: " + result.error, result.error == null);
        return game;
    }

    /** Records the one answer of an SDK call. */
    public static class Result implements SDKCallbackListener {
        /**
         * Count of one: the first answer releases await. A later answer would overwrite the fields
         * but cannot count below zero.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        public int code;
        public Response response;
        public SDKError error;

        public void onSuccessful(int responseCode, Response rsp) {
            code = responseCode;
            response = rsp;
            done.countDown();
        }

        public void onErrorResponse(SDKError e) {
            error = e;
            // code mirrors the error's code, so a test can check success and failure through the
            // same field.
            code = e.getCode();
            done.countDown();
        }

        public boolean await() throws InterruptedException {
            return done.await(20, TimeUnit.SECONDS);
        }
    }
}
