/*
 * Hosts a screen that a dynamically loaded dispatcher drives. onCreate reads the launching
 * Intent's "data" bundle and asks DexLoader for the dispatcher named by its "from" value. It then
 * hands that dispatcher the bundle and this activity under ActivityCallback. After that,
 * lifecycle, key, back and configuration events go to the one CallbackListener set through
 * setListener, each tagged with an ActivityEvents code and, where needed, a Bundle of arguments.
 * onActivityResult turns a payment result Intent into a broadcast and closes the screen.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.dex.DexLoader;
import cn.uc.paysdk.face.ActivityEvents;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.utils.SDKLog;

public class SDKActivity extends Activity implements IActivityControl
{
    private static final String CLASS_NAME = "SdkActivity";
    /**
     * Sole receiver of forwarded events; while it is null each hook does only its own logging and
     * framework work, onKeyDown returns false and onBackPressed does nothing.
     */
    private CallbackListener<Boolean,Bundle> listener = null;

    /**
     * Action of the broadcast sent by onActivityResult; the two keys below name its extras, the
     * result code and an "errorCode:respMsg" text.
     */
    public static final String WECHAT_PAY_BROADCAST = "cn.uc.paysdk.core.wxapi.WXPayBroadcast";
    public static final String WECHAT_PAY_ERRCODE = "wechat_errcode";
    public static final String WECHAT_PAY_ERRSTR = "wechat_errstr";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// Fullscreen mirrors the Activity held in CommonVars.context, so that value must already
    	// be set and be an Activity or the cast fails; the title feature and flags are applied
    	// before super.onCreate and before any content exists.
    	if(isFullScreen((Activity) CommonVars.context))
    	{
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    				WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().getDecorView().setDrawingCacheEnabled(true);

        // Only a fresh launch is dispatched; an instance recreated from saved state finishes at
        // once instead of being rebuilt.
        if(savedInstanceState == null)
        {
            Intent intent = this.getIntent();
            Bundle data = intent.getBundleExtra("data");
            // The launching Intent must carry a "data" bundle whose "from" string names the
            // dispatcher; the same bundle is passed on unchanged, and an unknown name closes the
            // screen.
            String from = data.getString("from");
            IDispatcher dispatch = DexLoader.getInstance().getDispatcher(from);
            if(dispatch != null)
            {
                dispatch.invoke(Commands.ActivityCallback,data,this,null);
            }else
            {
                this.finish();
            }
        }else
        {
            this.finish();
        }
    }

	/**
	 * FLAG_FULLSCREEN is a single bit, so masking the window flags with it and comparing to the
	 * flag is true exactly when that bit is set.
	 */
	public static boolean isFullScreen(Activity activity)
	{
	    if ((activity.getWindow()
	            .getAttributes().flags
	            & WindowManager.LayoutParams.FLAG_FULLSCREEN)
	            == (WindowManager.LayoutParams.FLAG_FULLSCREEN))
	    {
	        return true;
	    }else
	    {
	        return false;
	    }
	}

    @Override
    public void setListener(CallbackListener<Boolean, Bundle> listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onDestroy()
    {
        SDKLog.d(CLASS_NAME, "==onDestroy==");
        if (listener != null)
        {
            // ON_DESTORY reports destruction; the listener is cleared so no later callback reaches a
            // finished owner.
            listener.callback(ActivityEvents.ON_DESTORY, null);
            listener = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        SDKLog.d(CLASS_NAME, "==onResume==");
        if (listener != null)
        {
            // Each lifecycle hook forwards its ActivityEvents code.
            listener.callback(ActivityEvents.ON_RESUME, null);
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        SDKLog.d(CLASS_NAME, "==onNewIntent==");
        if (listener != null)
        {
            Bundle inBundle = new Bundle();
            inBundle.putParcelable("intent", intent);
            listener.callback(ActivityEvents.ON_NEW_INTENET, inBundle);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        SDKLog.d(CLASS_NAME, "==onSaveInstanceState==");
        // super runs first, so the framework's own state is already in outState when the listener
        // adds entries to the same bundle.
        super.onSaveInstanceState(outState);
        if(listener != null)
        {
            listener.callback(ActivityEvents.ON_SAVE_INSTANCE_STATE, outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        SDKLog.d(CLASS_NAME, "==onRestoreInstanceState==");
        super.onRestoreInstanceState(savedInstanceState);
        if (listener != null)
        {
            listener.callback(ActivityEvents.ON_RESTORE_INSTANCE_STATE, savedInstanceState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        SDKLog.d(CLASS_NAME, "==onConfigurtionChanged==");
        super.onConfigurationChanged(newConfig);
        if(listener != null)
        {
            Bundle inBundle = new Bundle();
            // Listeners must read the Configuration under this key exactly as written,
            // "configuratin".
            inBundle.putParcelable("configuratin", newConfig);
            listener.callback(ActivityEvents.ON_CONFIGURATION_CHANGED, inBundle);
        }
    }

    @Override
    public void finish()
    {
        SDKLog.d(CLASS_NAME, "==finish==");
        if(listener != null)
        {
            // FINISH is sent before super.finish whenever a listener is set, including the finish
            // calls made from onCreate and onActivityResult.
            listener.callback(ActivityEvents.FINISH, null);
        }
        super.finish();
    }

    @Override
    public void onLowMemory()
    {
        SDKLog.d(CLASS_NAME, "==onLowMemory==");
        super.onLowMemory();
        if (listener != null)
        {
            listener.callback(ActivityEvents.ON_LOW_MEMORY, null);
        }
    }

    @Override
    protected void onPause()
    {
        SDKLog.d(CLASS_NAME, "==onPause==");
        // Pause, stop, start, low-memory, configuration and state hooks call super first and then
        // forward; resume, new intent, finish and destroy forward first.
        super.onPause();
        if(listener != null)
        {
            listener.callback(ActivityEvents.ON_PAUSE, null);
        }
    }

    @Override
    protected void onStop()
    {
        SDKLog.d(CLASS_NAME, "==onStop==");
        super.onStop();
        if (listener != null)
        {
            listener.callback(ActivityEvents.ON_STOP, null);
        }
    }

    @Override
    protected void onStart()
    {
        SDKLog.d(CLASS_NAME, "==onStart==");
        super.onStart();
        if (listener != null)
        {
            listener.callback(ActivityEvents.ON_START, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        SDKLog.d(CLASS_NAME, "==onKeyDown==");
        // The listener's Boolean decides whether the key counts as handled; super.onKeyDown is
        // never called here, and without a listener every key returns false.
        if (listener != null)
        {
            Bundle inBundle = new Bundle();
            inBundle.putInt("keyCode", keyCode);
            inBundle.putParcelable("keyEvent", event);
            Boolean res = listener.callback(ActivityEvents.ON_KEY_DOWN, inBundle);
            return res.booleanValue();
        }
        return false;
    }

    @Override
    public void onBackPressed()
    {
        SDKLog.d(CLASS_NAME, "==onBackPressed==");
        // super.onBackPressed is not called, so back does not close the screen by itself; closing
        // is left to the listener.
        if(listener != null)
        {
            listener.callback(ActivityEvents.ON_BACK_PRESSED, null);
        }
    }

    //微信支付回调
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only results with a "respCode" extra act: the broadcast carries respCode and errorCode +
        // ":" + respMsg, e.g. "E1" and "failed" give "E1:failed", with an absent part shown as
        // "null"; other results leave the screen open.
        if(data != null)
        {
            String respCode = data.getStringExtra("respCode");
            String errCode = data.getStringExtra("errorCode");
            String errMsg = data.getStringExtra("respMsg");
            if(respCode != null)
            {
                Intent intent = new Intent(WECHAT_PAY_BROADCAST);
                intent.putExtra(WECHAT_PAY_ERRCODE, respCode);
                intent.putExtra(WECHAT_PAY_ERRSTR, errCode + ":" + errMsg);
                sendBroadcast(intent);
                finish();
                return;
            }
        }
    }

}
