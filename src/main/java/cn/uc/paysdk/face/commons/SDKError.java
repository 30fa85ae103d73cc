/*
 * Checked exception for SDK failures that may carry an integer code; getCode returns -1 unless the
 * message-and-code constructor set one.
 */
package cn.uc.paysdk.face.commons;

public class SDKError extends Exception {

	private static final long serialVersionUID = 5356015896608173582L;
	
	private int code = -1;
	
	public SDKError() {
		super();
	}
	
	public SDKError(String detailMessage, int code) {
		super(detailMessage);
		this.code = code;
	}

	public SDKError(String detailMessage) {
		super(detailMessage);
	}
	
	public int getCode(){
	    return this.code;
	}

	public SDKError(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SDKError(Throwable throwable) {
		super(throwable);
	}

}
