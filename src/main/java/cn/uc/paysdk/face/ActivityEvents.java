/*
 * Integer codes for Activity lifecycle and input events, numbered 0 through 14, plus a separate
 * result code of 101; the class holds only constants.
 */
package cn.uc.paysdk.face;

public class ActivityEvents {
	public final static int ON_CREATE = 0;
	public final static int ON_START = 1;
	public final static int ON_DESTORY = 2;
	public final static int ON_NEW_INTENET = 3;
	public final static int ON_SAVE_INSTANCE_STATE = 4;
	public final static int ON_RESTORE_INSTANCE_STATE = 5;
	public final static int FINISH = 6;
	public final static int ON_LOW_MEMORY = 7;
	public final static int ON_STOP = 8;
	public final static int ON_RESUME = 9;
	public final static int ON_PAUSE = 10;
	public final static int ON_KEY_DOWN = 11;
	public final static int ON_CONFIGURATION_CHANGED = 12;
	public final static int ON_ACTIVITY_RESULT = 13;
	public final static int ON_BACK_PRESSED = 14;
	/**
	 * 101 sits outside the 0 to 14 event range, so it cannot be mistaken for an event code.
	 */
	public final static int FILECHOOSER_RESULTCODE = 101;
}
