/*
 * Encodes non-empty log text with SecurityUtil.encodeM9. Null or empty content is returned
 * unchanged.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.log.LogEncoder;

public class M9LogEncoder implements LogEncoder {

    public M9LogEncoder() {

    }

    @Override
    public String encode(String content) {
        if(TextUtils.isEmpty(content)) {
            return content;
        }
        //加密M9
        return SecurityUtil.encodeM9(content);
    }

}
