/*
 * Checks that SDKActivity reports each lifecycle, key and back event to the listener a module sets
 * on it, and that an activity result is rebroadcast. The activity is created with a data bundle
 * whose from is PayCore, then driven from start to destroy by a Robolectric controller while the
 * listener records every code.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.uc.paysdk.face.listener.CallbackListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SDKActivityTest {

    @Test
    public void forwardsLifecycleAndWeChatResult() throws Exception {
        Application app = TestDevice.prepare();
        TestDevice.initedGame();
        Bundle data = new Bundle();
        data.putString("from", "PayCore");
        ActivityController<SDKActivity> controller = Robolectric.buildActivity(SDKActivity.class,
                new Intent(app, SDKActivity.class).putExtra("data", data)).create();
        final List<Integer> codes = new ArrayList<Integer>();
        // Set after create, so the recorded codes begin with start; the listener answers TRUE to
        // every event.
        controller.get().setListener(new CallbackListener<Boolean, Bundle>() {
            public Boolean callback(int what, Bundle bundle) {
                codes.add(what);
                return Boolean.TRUE;
            }
        });

        controller.start().resume();
        // A MENU key-down must be reported as handled.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        controller.get().onBackPressed();
        // These extras become the broadcast: respCode goes to WECHAT_PAY_ERRCODE, and errorCode
        // and respMsg are joined with a colon as "E1:fail".
        controller.get().onActivityResult(1, 0, new Intent().putExtra("respCode", "0")
                .putExtra("errorCode", "E1").putExtra("respMsg", "fail"));
        controller.pause().stop().destroy();
        // start, resume, key down, back, finish (after the WeChat result), pause, stop, destroy
        assertEquals("[1, 9, 11, 14, 6, 10, 8, 2]", codes.toString());

        // The first broadcast the shadow application recorded in this test.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(SDKActivity.WECHAT_PAY_BROADCAST, broadcast.getAction());
        assertEquals("0", broadcast.getStringExtra(SDKActivity.WECHAT_PAY_ERRCODE));
        assertEquals("E1:fail", broadcast.getStringExtra(SDKActivity.WECHAT_PAY_ERRSTR));
    }
}
