/*
 * Builds the base field set for action logs. It appends time, business, user, game, package,
 * channel, SDK, device, SIM and network fields to a LogBuilder. The inherited formatter then adds
 * the class, message and detail fields and wraps the result in JSON.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.PackageUtil;
import cn.uc.paysdk.log.LogBuilder;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogType;

public class ActionLogFormatter extends MessageDetailLogFormatter {

    public ActionLogFormatter() {
        super(LogType.ACTION);
    }

    @Override
    public void formatBaseParams(LogBuilder sb, LogEvent event, LogContext.SystemProxy proxy) {
        // Fields are appended in this fixed order. The apn value joins the network type and the
        // subtype name in the form type(subtype).
        sb
                .append("ct", event.getLogTime())
                .append("biz_id", proxy.getBizId())
                .append("userid", proxy.getUserId())
                .append("gameid", proxy.getGameId())
                .append("gamesdkver", proxy.getGameSDKVersion())
                .append("pkgname", PackageUtil.getPkgName(proxy.getContext()))
                .append("chid", proxy.getChannelId())
                .append("sdkver", proxy.getSDKVersion())
                .append("imei", proxy.getIMEI())
                .append("mac", proxy.getMac())
                .append("model", proxy.getModel())
                .append("os", proxy.getOSName())
                .append("osver", proxy.getOSVersion())
                .append("phone", proxy.getPhoneNumber())
                .append("imsi", proxy.getIMSI())
                .append("simoper", proxy.getSimOperator())
                .append("apn", proxy.getNetworkType() + "(" + NetWorkInfoUtil.getSubTypeName(proxy.getContext()) + ")");
    }

    @Override
    protected String getType() {
        // The parent formatter uses this as the key for the event message, so action messages
        // appear under acts.
        return "acts";
    }

}
