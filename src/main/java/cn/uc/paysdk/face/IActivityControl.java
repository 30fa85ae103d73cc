package cn.uc.paysdk.face;

import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

/**
 * An activity whose lifecycle events a module listens to (see ActivityEvents for the codes).
 */
public interface IActivityControl {
	public void setListener(CallbackListener<Boolean, Bundle> listener);
}
