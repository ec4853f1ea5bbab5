/*
 * Bundles a user with an order count, next free time, and small and large image lists.
 */
package com.zalleren.appointment.model.entity;

import java.util.List;

//预约展示的另外一种结构
public class AppointShowInfo {
    public UserInfo user;
    public long orders;
    /*下次可陪约时间*/
    public long target_time;

    public List<ImageInfo> small_list; // 小图
    public List<ImageInfo> big_list; // 大图

}
