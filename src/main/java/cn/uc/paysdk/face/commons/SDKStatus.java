/*
 * Integer status and error codes in four groups. General results are NO_INIT -1, FAILURE 0 and
 * SUCCESSFUL 1. SDK-side failures run from -256 down to -262, and server-reported errors from -1
 * down to -10. Payment response codes are hex: 0xFFF is 4095 for an uninitialized SDK, 0x1000 is
 * 4096 for invalid parameters, and each following code adds one, so 0x100a is 4106 and 0x100c is
 * 4108.
 */
package cn.uc.paysdk.face.commons;

/**
 * Interface fields are implicitly public static final. ERROR_CODE_SDK_INVALID_GAME_ID, declared
 * without modifiers, is therefore a constant like the rest, and implementing classes can use every
 * name unqualified.
 */
public interface SDKStatus {

	/**
	 * -1 marks the not-yet-initialized state; FAILURE 0 and SUCCESSFUL 1 are the other general
	 * result values.
	 */
	public static final int NO_INIT							= -1;
	/**
	 * 失败（0）
	 */
	public static final int FAILURE							= 0;
	/**
	 * 成功（1）
	 */
	public static final int SUCCESSFUL						= 1;
	
	// ############################ SDK相关
	/**
	 * 不支持的字符集
	 */
	public static final int UNSUPPORT_ENCODING				= -256;
	/**
	 * 网络错误
	 */
	public static final int NETWORK_ERROR					= -257;
	/**
	 * 解析返回的数据错误
	 */
	public static final int PARSE_DATA_ERROR				= -258;
	/**
	 * 签名错误
	 */
	public static final int SIGNATURE_ERROR					= -258;
	/**
	 * 验证返回信息错误
	 */
	public static final int VERIFY_ERROR					= -259;
	/**
	 * 不支持的签名方式
	 */
	public static final int UNSUPPORT_SIGNATURE_METHOD		= -260;
	/**
	 * 授权body参数未空
	 */
	public static final int AUTHORIZE_BODY_EMPTY			= -261;
	/**
	 * 验证类型为空
	 */
	public static final int AUTHORIZE_TYPE_EMPTY			= -262;
	
	// ###################### 服务器
	/**
	 * 系统错误
	 */
	public static final int SERVER_SYSTEM_ERROR				= -1;
	/**
	 * 无效请求IP
	 */
	public static final int SERVER_INVALID_REQUEST_IP		= -2;
	/**
	 * 无效请求参数
	 */
	public static final int SERVER_INVALID_REQUEST_PARAM	= -3;
	/**
	 * 无效的服务
	 */
	public static final int SERVER_INVALID_SERVICE			= -4;
	/**
	 * 无效的版本
	 */
	public static final int SERVER_INVALID_VERSION			= -5;
	/**
	 * 无效的App
	 */
	public static final int SERVER_INVALID_APP				= -6;
	/**
	 * 无效的联运信息
	 */
	public static final int SERVER_INVALID_OPEN_INFO		= -7;
	/**
	 * 无效的安全模式
	 */
	public static final int SERVER_INVALID_SECURE_MODE		= -8;
	/**
	 * 无效的签名
	 */
	public static final int SERVER_INVALID_SIGN				= -9;
	/**
	 * partner错误
	 */
	public static final int SERVER_PARTNER_ERROR			= -10;
	
	//################### 支付响应信息
	/**
	 * SDK未初始化
	 */
	public static final int ERROR_CODE_UNINITIALIZED					  = 0x00000FFF;
	/**
	 * SDK参数错误
	 */
	public static final int ERROR_CODE_PARAMS_INVALID                    = 0x00001000;
	/**
	 * SDK尚未授权
	 */
	public static final int ERROR_CODE_UNAUTHRIZE                  		  = 0x00001001;
	/**
	 * 验证SDK错误
	 */
	public static final int ERROR_CODE_AUTHRIZE_ERROR                     = 0x00001002;
	/**
	 * 促销的产品编码无效
	 */
	public static final int ERROR_CODE_PRODUCT_ID_INVALID                 = 0x00001003;
	/**
	 * 空的回调接口
	 */
	public static final int ERROR_CODE_NULL_CALLBACK_METHOD               = 0x00001004;
	/**
	 * Context为空
	 */
	public static final int ERROR_CODE_CONTEXT_IS_NULL                    = 0x00001005;
	/**
	 * Intent为空
	 */
	public static final int ERROR_CODE_INTENT_IS_NULL                     = 0x00001006;
	/**
	 * 参数列表为空
	 */
	public static final int ERROR_CODE_PARAMS_IS_NULL                     = 0x00001007;
	/**
	 * 支付失败
	 */
	public static final int ERROR_CODE_PAY_FAIL                           = 0x00001008;
	/**
	 * mcc文件错误
	 */
	public static final int ERROR_CODE_MCC_FILE_ERROR                     = 0x00001009;
	/**
	 * sdk 资源文件错误
	 */
	public static final int ERROR_CODE_SDK_RESOURCE_ERROR                     = 0x0000100a;    
	/**
	 *无效的GAME_ID
	 */
	int ERROR_CODE_SDK_INVALID_GAME_ID                      = 0x0000100b;
    /**
     * 使用重复的订单号进行充值导致失败
     */
    public static final int ERROR_CODE_DUPLICATE_TRADE_ID_ERROR       = 0x0000100c;
    
}
