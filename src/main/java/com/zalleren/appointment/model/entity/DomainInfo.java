package com.zalleren.appointment.model.entity;

import java.util.List;

/**
 * @description 域名结构
 **/

public class DomainInfo {
    /**
     * 域名
     */
    public String domain;
    /**
     * 域名过期时间
     */
    public long expire;
    /**
     * 策略类型 0 直连  1 先直连后备份 2 备份失败后直连
     */
    public int policy;
    /**
     * 域名对应的ip列表
     */
    public List<String> ip_list;

    /**
     * These record times sit next to expire but take no part in the policy values listed above.
     */
    public long create_time;
    public long update_time;
}
