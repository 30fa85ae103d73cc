package cn.uc.paysdk.common.security;

/**
 * RSA签名: held by HttpSecurityUtil.signature; nothing calls a member of it yet.
 */
public class RSASignature {
}
