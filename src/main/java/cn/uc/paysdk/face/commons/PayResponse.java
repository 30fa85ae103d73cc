/*
 * Defines result field names, status strings and error codes for payment responses, and
 * formatResponseData wraps one result in a JSON string.
 */
package cn.uc.paysdk.face.commons;

import org.json.JSONObject;

public class PayResponse {

    public static final String PRO_NAME = "PRO_NAME";
    public static final String PRO_TYPE = "PRO_TYPE";
    public static final String CP_ORDER_ID = "CP_ORDER_ID";
    public static final String TRADE_ID = "TRADE_ID";
    public static final String PAY_TYPE = "PAY_TYPE";
    public static final String PAY_MONEY = "PAY_MONEY";
    public static final String ORDER_STATUS = "ORDER_STATUS";
    public static final String ORDER_FINISH_TIME = "ORDER_FINISH_TIME";
    public static final String EXT_INFO = "EXT_INFO";
    public static final String ATTACH_INFO = "ATTACH_INFO";

    public static final String PAY_STATUS_SUCCESS = "ok";
    public static final String PAY_STATUS_ERROR = "error";
    public static final int ERROR_CODE_PARAMS_INVALID = 1000;
    public static final int ERROR_CODE_UNAUTHRIZE = 1001;
    public static final int ERROR_CODE_AUTHRIZE_ERROR = 1002;
    public static final int ERROR_CODE_PRODUCT_ID_INVALID = 1003;

    public static final String PAY_EMPTY_DATA = "{}";

    /**
     * Puts status, errorCode, errorMsg and data into one JSON object. data is stored as a string,
     * so PAY_EMPTY_DATA gives "data":"{}" rather than a nested object. Example: ("ok", 0, "",
     * "{}") yields status "ok", errorCode 0, an empty errorMsg and that string. A null errorMsg or
     * data leaves its key out.
     */
    public static String formatResponseData(String status, int errorCode,
                                            String errorMsg, String data) throws Exception {
        JSONObject response = new JSONObject();
        response.put("status", status);
        response.put("errorCode", errorCode);
        response.put("errorMsg", errorMsg);
        response.put("data", data);
        return response.toString();
    }
}
