/*
 * Shared callback handler that, once init has supplied a Context, turns callback code 0 into
 * starting SDKActivity with the Intent carried in the incoming bundle.
 */
package cn.uc.paysdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

public class SdkListener implements CallbackListener<Bundle, Bundle> {

    private static SdkListener _sdklistener = null ;
    private Context context = null;

    public static SdkListener getSdkListener(){
        if (_sdklistener == null){
            _sdklistener = new SdkListener();
        }
        return _sdklistener;
    }

    public SdkListener init(Context context){
        this.context = context;
        return _sdklistener;
    }

    @Override
    public Bundle callback(int what, Bundle bd) {
        Bundle resultBundle = new Bundle();

        switch (what){
            case 0:
                Intent shopIntent = bd.getParcelable("intent");
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                shopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setClass replaces the target component, so the intent always opens SDKActivity
                // while keeping its extras.
                shopIntent.setClass(context, SDKActivity.class);
                context.startActivity(shopIntent);
                break;
        }

        // Codes other than 0 do nothing and get an empty bundle back.
        return resultBundle;
    }
}
