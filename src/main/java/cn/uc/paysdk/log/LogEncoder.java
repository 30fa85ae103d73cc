/*
 * Turns one formatted log text into its encoded string before output.
 */
package cn.uc.paysdk.log;

/**
 * 日志内容编码(加密)
 */
public interface LogEncoder {
    public String encode(String content);
}
