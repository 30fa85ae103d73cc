package cn.uc.paysdk.face.commons;

/**
 * Result data handed to the game, as PayResponse.formatResponseData builds it.
 */
public class Response {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
