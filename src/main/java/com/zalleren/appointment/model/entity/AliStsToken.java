package com.zalleren.appointment.model.entity;

/**
 * @description 阿里云oss 临时token
 **/

public class AliStsToken {

    /**
     * expiration is kept as text while expire_time is a long; the two are stored separately and
     * nothing here keeps them in step.
     */
    public String bucket;
    public String endpoint;
    // STS临时AccessKeyId
    public String access_key_id;
    // STS临时AccessKeySecret
    public String access_key_secret;
    // 本次Token到期时间
    public String expiration;
    // 安全令牌
    public String token;
    //过期时间
    public long expire_time;

}
