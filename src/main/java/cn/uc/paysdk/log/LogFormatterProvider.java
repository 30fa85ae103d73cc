/*
 * Returns the formatter for a log type from three instances created once per provider, so every
 * call for a type gets the same object; any type other than ACTION, MARK or SYSTEM yields null.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.impl.ActionLogFormatter;
import cn.uc.paysdk.log.impl.MarkLogFormatter;
import cn.uc.paysdk.log.impl.SystemLogFormatter;

public class LogFormatterProvider {
    LogFormatter mSystemLogFormatter = new SystemLogFormatter();
    LogFormatter mActionLogFormatter = new ActionLogFormatter();
    LogFormatter mMarkLogFormatter = new MarkLogFormatter();
    public LogFormatter get(int type){
        LogFormatter result = null;
        switch(type){
        case LogType.ACTION:
            result = mActionLogFormatter;
            break;
        case LogType.MARK:
            result = mMarkLogFormatter;
            break;
        case LogType.SYSTEM:
            result = mSystemLogFormatter;
            break;
        }
        return result;
    }



}
