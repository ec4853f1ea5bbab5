package com.zalleren.appointment.model.entity;

/**
 * 第三方登陆实体类
 */

public class PartnerLoginInfo {
    public String openId;//openId
    public String partnerTypeId;//类型
    public String partnerUId;//partnerUId
    public String sessionKey;//token
    public String nickName;
    public String portrait;
    public String sex;
    /**
     * For Apple sign-in, these three fields carry the values named in the side notes instead.
     */
    public String refreshToken; // apple: codeToken
    public String accessToken; // apple: CodeAutorization
    public long expireTime; // apple: token有效期
}
