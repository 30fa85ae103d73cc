package cn.uc.paysdk.face.commons;

/**
 * Result of an SDK call, as handed to the game.
 */
public interface SDKCallbackListener {
	public void onSuccessful(int responseCode, Response rsp);

	public void onErrorResponse(SDKError error);
}
