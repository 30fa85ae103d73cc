/*
 * STAND-IN for the maker's pay core (a billing module loaded by DexLoader from assets
 * UCPaySDK/jars), written from the SDK's calls only. It charges nothing: every pay is answered
 * unpaid (SDKStatus.ERROR_CODE_PAY_FAIL) once the pay screen closes.
 */
package cn.uc.paysdk.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.uc.paysdk.face.ActivityEvents;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.Dispatcher;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.commons.PayResponse;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.commons.SDKStatus;
import cn.uc.paysdk.face.listener.CallbackListener;

public class PayCoreDispatcher extends Dispatcher implements CallbackListener<Boolean, Bundle> {
	/** The module name in entry.xml; SDKActivity finds this dispatcher by it. */
	public static final String MODULE = "PayCore";
	private static final String TAG = "PayCoreStub";
	private static PayCoreDispatcher sInstance;

	private SDKCallbackListener payCallback;
	private Activity payScreen;

	public static synchronized PayCoreDispatcher getInstance() {
		if (sInstance == null) {
			sInstance = new PayCoreDispatcher();
		}
		return sInstance;
	}

	@Override
	public Bundle invoke(Commands command, Bundle extras, Activity activity, SDKCallbackListener callback) {
		Log.d(TAG, "invoke " + command);
		switch (command) {
		case CheckAndDownload:
			// 0: nothing new was downloaded
			callback.onSuccessful(0, response("no upgrade"));
			break;
		case InitSdk:
			callback.onSuccessful(SDKStatus.SUCCESSFUL, response("init success"));
			break;
		case Pay:
			payCallback = callback;
			Bundle data = new Bundle();
			data.putString("from", MODULE);
			Intent intent = new Intent();
			intent.putExtra("data", data);
			Bundle open = new Bundle();
			open.putParcelable("intent", intent);
			getCallbackListener().callback(0, open);
			break;
		case ActivityCallback:
			payScreen = activity;
			((IActivityControl) activity).setListener(this);
			break;
		default:
			break;
		}
		return null;
	}

	/** Events of the pay screen: back closes it, and a closed screen answers the pay unpaid. */
	@Override
	public Boolean callback(int what, Bundle data) {
		if (what == ActivityEvents.ON_BACK_PRESSED) {
			payScreen.finish();
		} else if (what == ActivityEvents.FINISH && payCallback != null) {
			SDKCallbackListener callback = payCallback;
			payCallback = null;
			callback.onErrorResponse(new SDKError("unpaid: pay screen closed", SDKStatus.ERROR_CODE_PAY_FAIL));
		}
		return Boolean.FALSE;
	}

	private static Response response(String msg) {
		Response rsp = new Response();
		try {
			rsp.setData(PayResponse.formatResponseData(PayResponse.PAY_STATUS_SUCCESS, 0, msg, PayResponse.PAY_EMPTY_DATA));
		} catch (Exception e) {
			rsp.setData(msg);
		}
		return rsp;
	}
}
