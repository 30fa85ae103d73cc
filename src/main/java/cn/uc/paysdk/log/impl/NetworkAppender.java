/*
 * Sends each formatted event on a shared network executor to a remote log endpoint, as a
 * one-element JSON array.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

import java.util.concurrent.Executor;

import org.json.JSONArray;

/**
 * <pre>
 * 写日志到网络
 * </pre>
 */
public class NetworkAppender extends FormatterAppender {
    /**
     * Shared by all instances and replaceable within the package through setExecutor.
     */
    static Executor sNetworkExecutor = LogContext.NETWORK_EXECUTOR;

    static void setExecutor(Executor networkExecutor) {
        sNetworkExecutor = networkExecutor;
    }


    @Override
    public void append(final LogContext ctx, final LogEvent logEvent) {
        sNetworkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String joStr = formatLog(ctx, logEvent);
                    // Empty output, such as when no formatter is set, is not sent.
                    if(TextUtils.isEmpty(joStr)) {
                        return;
                    }
                    JSONArray array = new JSONArray();
                    // Each event is posted on its own as a batch of one, for example ["<encoded
                    // line>"].
                    array.put(0, joStr);
                    LogUploadUtil.postLogToRemoteServerByBatch("https://log.example:8080/psdk/log.htm", array);
                } catch (Throwable th) {
                    // Failures are printed and the event is dropped without a retry.
                    th.printStackTrace();
                }
            }
        });
    }
}
