/*
 * Describes one sharing record from a downstream user: its time, the reward and recharge shares,
 * and that user's profile fields and role.
 */
package com.zalleren.appointment.model.entity;

/**
 * @description 分成列表
 **/

public class InviteBalanceInfo {
    /**
     * 记录时间
     */
    public long create_time;
    /**
     * 下级用户释放收益分成
     */
    public long reward_sharing;
    /**
     * 下级用户充值/消费分成
     */
    public long recharge_sharing;
    /**
     * 下级用户头像
     */
    public String avatar;
    /**
     * 下级性别
     */
    public int gender;
    /**
     * 下级id
     */
    public String user_id;
    /**
     * 下级空间名称
     */
    public String nickname;
    public long target_time;
    /* 角色id */
    public int role_id;
}
