/*
 * Plain public-field holder for upload credentials: endpoint, bucket, key pair, token and expiry
 * values.
 */
package com.belnonor.ciyuanbi.model.bean;

public class AliyunToken {

    public String     endpoint;
    public String     bucket;
    public String     access_key_id;
    public String     access_key_secret;
    public String     token;
    public String     expiration;
    public long       expire_time;
}
