/*
 * Groups failure reason strings by stage: a dotted prefix such as param., module., wxplugin.,
 * auth. or upgrade. marks the step that failed, while the general reasons carry no prefix. The
 * same problem gets a separate string per stage, for example auth.no_network, upgrade.no_network
 * and no_network.
 */
package cn.uc.paysdk.log.constants.mark;

public interface Reason {

	public static final String NO_REASON = "";
	
	//--------------------参数错误----------------------------
	
	public static final String INIT_PARAM_ERROR_CHANNEL_ID_EMPTY = "param.channel_id_empty";
	/**
	 * Init and pay-start parameter checks share the param. prefix; only the field suffix tells
	 * them apart.
	 */
	public static final String INIT_PARAM_ERROR_GAME_ID_EMPTY = "param.game_id_empty";
	public static final String INIT_PARAM_ERROR_USER_ID_EMPTY = "param.user_id_empty";
	public static final String INIT_PARAM_ERROR_GAME_SDK_VER_EMPTY = "param.game_sdk_ver_empty";
	
	/**
	 * Unlike the other init reasons, this value has no dotted group prefix.
	 */
	public static final String INIT_PAY_PNG_ERROR = "pay_png_error";
	
	//--------------------模块错误----------------------------
	public static final String INIT_MODULE_NO_SPACE = "module.no_space";  //空间不足
	
	/**
	 * Values under the module. prefix do not always match the constant names, for example
	 * FILE_NOT_EXISTS maps to module.file_no_exist, so search logs by value.
	 */
	public static final String INIT_MODULE_RELEASE_FAILED = "module.release_failed";  //安装文件释放失败
	
	public static final String INIT_MODULE_XML_PARSE_ERROR = "module.xml_parse_error";  //配置文件解析失败
	
	public static final String INIT_MODULE_MD5_ERROR = "module.md5_error";  //文件md5错误
	
	public static final String INIT_MODULE_FILE_NOT_EXISTS = "module.file_no_exist";  //模块文件不存在
	
	public static final String INIT_MODULE_INSTANCE_FAILED = "module.instance_failure";  //实例化模块失败
	
	public static final String INIT_MODULE_NOT_FIND_ENTRY = "module.not_find_entry";  //未找到入口类
	
	
	//--------------------微信模块错误----------------------------
	
	public static final String INIT_WXPLUGIN_FAILED_RELEASE_FROM_ASSETS = "wxplugin.from_assets_error";  //从assets释放文件失败
	
	/**
	 * Plugin reasons use the wxplugin. prefix; RELEASE_FROM_DOWNLOAD maps to from_upgrade_error.
	 */
	public static final String INIT_WXPLUGIN_FAILED_NOT_IN_ASSETS = "wxplugin.not_in_assets_error";  //assets没有安装文件
	
	public static final String INIT_WXPLUGIN_FAILED_RELEASE_FROM_DOWNLOAD = "wxplugin.from_upgrade_error";  //下载升级包安装出错
	
	public static final String INIT_WXPLUGIN_FAILED_MD5_VERIFY_PLUGIN_FILE = "wxplugin.md5_error";//安装微信插件包Md5校验失败
	
	//--------------------获取授权错误----------------------------
	
	public static final String INIT_AUTH_NO_NETWORK = "auth.no_network"; //无网络
	
	/**
	 * Auth reasons carry the auth. prefix, which keeps them apart from the unprefixed no_network
	 * and parse_error below.
	 */
	public static final String INIT_AUTH_PARSE_ERROR = "auth.parse_error"; //解析错误
	
	public static final String INIT_AUTH_SIGNATURE_ERROR = "auth.signature_error"; //验签失败

	//--------------------启动支付错误----------------------------
	
	public static final String PAY_START_PARAM_ERROR_PRODUCT_NAME_EMPTY = "param.product_name_empty";
	public static final String PAY_START_PARAM_ERROR_AMOUNT_EMPTY = "param.amount_empty";
	public static final String PAY_START_PARAM_ERROR_APP_NAME_EMPTY = "param.app_name_empty";
	public static final String PAY_START_PARAM_ERROR_PAY_CODE_EMPTY = "param.pay_code_empty";
	
	/**
	 * Differs from the init-time module.file_no_exist; the two are separate values.
	 */
	public static final String PAY_START_MODULE_NOT_EXIST = "module.not_exist";
	
	/**
	 * Uses an init. prefix although it sits in the pay-start group.
	 */
	public static final String PAY_START_INIT_NOT_SUCCESS = "init.not_success";

	//--------------------模块错误通用----------------------------
	public static final String NO_NETWORK = "no_network"; //无网络
	
	/**
	 * If used as init error text in Logger, whose dedup is a substring check, parse_error would be
	 * skipped once auth.parse_error, module.xml_parse_error or upgrade.parse_error had already
	 * been collected.
	 */
	public static final String PARSE_ERROR  = "parse_error";
	
	public static final String VERIFY_SIGN_ERROR = "verify_sign_error";

	/**
	 * The database reasons share the db_ start and differ only in the operation word.
	 */
	public static final String DB_INSERT_ERROR = "db_insert_error";
	public static final String DB_DELETE_ERROR = "db_delete_error";

	//--------------------取消支付----------------------------
	
	public static final String CANCELLED = "cancelled";
	
	
	//--------------------升级引擎------------------------------
	
	/**
	 * 获取远程升级控制文件版本失败
	 */
	public static final String UPGRADE_GET_REMOTE_VERSION_ERROR = "upgrade.get_remote_version_error";
	
	/**
	 * 网络错误
	 */
	public static final String UPGRADE_NO_NETWORK = "upgrade.no_network";
	
	/**
	 * 模块数据文件，解析错误
	 */
	public static final String UPGRADE_UPGRADE_DATA_PARSE_ERROR = "upgrade.parse_error";
	
	/**
	 * 文件下载失败
	 */
	public static final String UPGRADE_DOWNLOAD_FAILED = "upgrade.download_error";
	
	/**
	 * 验证下载文件错误
	 */
	public static final String UPGRADE_VERIFY_DOWNLOAD_FILE_FAILED = "upgrade.verify_download_file_failed";
	
	/**
	 * 解压缩下载的升级包文失败
	 */
	public static final String UPGRADE_UNZIP_DOWNLOAD_FILE_FAILED = "upgrade.unzip_failed";
	
}
