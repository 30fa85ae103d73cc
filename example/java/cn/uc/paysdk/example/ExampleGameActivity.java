/*
 * Example: a game's activity integrating the pay SDK. It prints each callback to standard output.
 */
package cn.uc.paysdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

/**
 * Chains the SDK calls through callbacks: init starts in onCreate, pay runs only from init's
 * success, and exit follows either pay outcome.
 */
public class ExampleGameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKCore.registerEnvironment(getApplication());
		// Set before initSDK so that the logger's config picks it up; SDKCoreTest checks that a
		// flag set before init reaches the logger.
		SDKCore.setDebugMode(true);
		Intent init = new Intent();
		init.putExtra("channel_id", "2");
		init.putExtra("game_id", "119474");
		init.putExtra("user_id", "player-1");
		init.putExtra("game_sdk_ver", "1.0.0");
		try {
			// initSDK throws SDKError only for a null listener here; a null context, a null intent
			// or a missing game_id is answered through onErrorResponse instead.
			SDKCore.initSDK(this, init, new SDKCallbackListener() {
				@Override
				public void onSuccessful(int responseCode, Response rsp) {
					System.out.println("[game] init success: code=" + responseCode + " data=" + rsp.getData());
					// Pay waits for init to succeed, because pay before init is answered with code
					// 4097.
					pay();
				}

				@Override
				public void onErrorResponse(SDKError error) {
					System.out.println("[game] init failed: code=" + error.getCode() + " msg=" + error.getMessage());
				}
			});
		} catch (SDKError e) {
			System.out.println("[game] init refused: " + e.getMessage());
		}
	}

	private void pay() {
		Intent order = new Intent();
		order.putExtra("product_name", "100 gems");
		order.putExtra("order_amount", "6.00");
		order.putExtra("app_name", "Example Game");
		try {
			SDKCore.pay(this, order, new SDKCallbackListener() {
				@Override
				public void onSuccessful(int responseCode, Response rsp) {
					System.out.println("[game] paid: code=" + responseCode + " data=" + rsp.getData());
					// exitSDK stops the service that init started, so it runs whether or not the
					// payment went through.
					exit();
				}

				@Override
				public void onErrorResponse(SDKError error) {
					System.out.println("[game] pay not done: code=" + error.getCode() + " msg=" + error.getMessage());
					exit();
				}
			});
		} catch (Exception e) {
			System.out.println("[game] pay refused: " + e.getMessage());
		}
	}

	private void exit() {
		SDKCore.exitSDK(this);
		System.out.println("[game] exitSDK done");
	}
}
