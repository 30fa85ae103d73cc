package cn.uc.paysdk.face.listener;

/**
 * A callback by code: R is what the callback returns, P what it is given.
 */
public interface CallbackListener<R, P> {
	public R callback(int what, P data);
}
