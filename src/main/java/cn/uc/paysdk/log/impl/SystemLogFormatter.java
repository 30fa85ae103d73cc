/*
 * Builds the base fields for system logs. These are severity, error code, time, device build
 * details, game, device identity and network fields. The message is stored under the msg key.
 */
package cn.uc.paysdk.log.impl;

import android.os.Build;

import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.log.LogBuilder;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogType;

public class SystemLogFormatter extends MessageDetailLogFormatter {

    public SystemLogFormatter() {
        super(LogType.SYSTEM);
    }

    /**
     * Level 3 maps to warning and level 4 to error. Any other level gives unknown followed by the
     * number, so 5 gives unknown5.
     */
    static String logLevelToErrorCode(int level) {
        switch (level) {
            case 3:
                return "warning";
            case 4:
                return "error";
            default:
                return "unknown" + level;
        }
    }

    @Override
    public void formatBaseParams(LogBuilder sb, LogEvent event, LogContext.SystemProxy proxy) {
        // Here ct carries the severity word, while the action formatter puts the log time in ct
        // and this formatter puts the time in errtime.
        sb.append("ct", logLevelToErrorCode(event.getLogLeve()))
                .append("code", event.getCode())
                .append("errtime", event.getLogTime())
                .append("model",proxy.getModel())
                .append("os",proxy.getOSName())
                .append("osver",proxy.getOSVersion())
                .append("sdkver",proxy.getSDKVersion())
                .append("devname", Build.DEVICE)
                .append("prdname", Build.PRODUCT)
                .append("display", Build.DISPLAY)
                .append("brand", Build.BRAND)
                .append("gameid", proxy.getGameId())
                .append("gamesdkver", proxy.getGameSDKVersion())
                .append("imei", proxy.getIMEI())
                .append("apn", proxy.getNetworkType() + "(" + NetWorkInfoUtil.getSubTypeName(proxy.getContext()) + ")")
                .append("imsi", proxy.getIMSI())
                .append("simoper", proxy.getSimOperator());
    }

    @Override
    protected String getType() {
        return "msg";
    }
}
