/*
 * Parameter names the SDK uses as keys for app, channel, user, order, product and payment details,
 * written in lowercase with underscores; the class holds string constants only.
 */
package cn.uc.paysdk.face.commons;

/**
 * Constant names do not always match their key text: AMOUNT is order_amount and TOOLS_DESC is
 * tools_des. Match server fields by value, not by constant name.
 */
public class SDKProtocolKeys {
    /** 支付完成通知地址 */
    public static final String NOTIFY_URL        = "notify_url";

    /** 游戏名称 */
    public static final String APP_NAME          = "app_name";
    /** 附加信息 */
    public static final String ATTACH_INFO       = "attach_info";
    /** CP订单号 */
    public static final String CP_ORDER_ID       = "cp_order_id";
    /** 渠道ID */
    public static final String CHANNEL_ID        = "channel_id";
    /** 游戏ID */
    public static final String APP_ID            = "app_id";
    /** app key */
    public static final String APP_KEY           = "app_key";
    /** 是否是调试模式 */
    public static final String DEBUG_MODE        = "debug_mode";
    /** 用户ID */
    public static final String USER_ID           = "user_id";
    /** 订单价格 */
    public static final String AMOUNT            = "order_amount";
    /** 商品名称 */
    public static final String PRODUCT_NAME      = "product_name";
    /** 游戏ID */
    public static final String GAME_ID           = "game_id";
    /** 游戏SDK版本号 */
    public static final String GAME_SDK_VER      = "game_sdk_ver";
    /** 业务id */
    public static final String BIZ_ID            = "biz_id";
    /** 原始包名 */
    public static final String ORIGINAL_PACKNAME = "original_packname";
    /** 拓展参数 */
    public static final String TOOLS_DESC        = "tools_des";

    /** 首方计费代码 */
    public static final String PAY_CODE          = "pay_code";
    /** 是否续费包月 */
    public static final String IS_NEXT_CYCLE     = "is_next_cycle";

}
