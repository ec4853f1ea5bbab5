/*
 * Carries whether the user is forbidden, with forbid and limit codes and messages, a count and a
 * post description.
 */
package com.zalleren.appointment.model.entity;

/**
 * @description 订单禁止数据
 **/

public class ForbidBean {

    /* 当前用户是否被禁止，true为禁止 */
    public boolean forbid;
    public String forbid_msg;
    public String forbid_code;
    public String limit_code;
    public String limit_msg;
    public int pay_moment_cnt;
    public String post_desc;

    public String user_id;

}
