/*
 * Carries a social login result: token fields from the token exchange plus profile fields added
 * afterwards.
 */
package com.zalleren.appointment.social.bean;

public class SLoginInfo {
    public long expires_in;
    public String access_token;
    public String refresh_token;
    public String openid;
    public String avatar;
    public String nickname;
    public int gender;
}
