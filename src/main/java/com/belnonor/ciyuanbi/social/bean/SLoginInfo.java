/*
 * Plain holder for a social login result: account id, profile fields and tokens.
 */
package com.belnonor.ciyuanbi.social.bean;

public class SLoginInfo {
    public String openid;
    public String avatar;
    public String nickname;
    public String access_token;
    public String refresh_token;
    public long expires_in;
    public int gender;
}
