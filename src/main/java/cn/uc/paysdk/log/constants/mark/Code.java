/*
 * String constants naming the stage codes of logged events; Logger compares an event's code slot
 * against INIT.
 */
package cn.uc.paysdk.log.constants.mark;

public interface Code {

	/**
	 * A mark for module "init" carries this value as its code, which turns on the merging of init
	 * errors.
	 */
	public static final String INIT = "init";
	public static final String UPGRADE = "upgrade";
	public static final String PAY_START = "pay.start";
	public static final String PAY_CREATE_ORDER = "pay.order.proc";
	public static final String PAY_DOPAY = "pay.dopay";
	public static final String PAY_QUERY = "query.order.proc";
	public static final String PAY_SYNC_PAY_RESULT = "sync.order.proc";
	public static final String PAY_NOTIFY_CP = "notifycp";
	public static final String PAY_SYNC_NOTIFY_CP_RESULT = "sync.notifycp";

}
