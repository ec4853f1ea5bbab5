/*
 * One ranking entry: a user and that user's order count.
 */
package com.zalleren.appointment.model.entity;

/**
 * 排行榜
 */

public class RankInfo {
    public UserInfo user;
    public int orders;
}
