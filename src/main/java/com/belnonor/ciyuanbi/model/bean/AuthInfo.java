/*
 * Carries a mobile number, password and optional code; the two-argument constructor leaves the
 * code null.
 */
package com.belnonor.ciyuanbi.model.bean;

public class AuthInfo {

    public String     mobile;
    public String     pwd;
    public String     code;

    public AuthInfo(String mobile, String pwd) {
        this(mobile, pwd, null);
    }

    public AuthInfo(String mobile, String pwd, String code) {
        this.mobile = mobile;
        this.pwd = pwd;
        this.code = code;
    }
}
