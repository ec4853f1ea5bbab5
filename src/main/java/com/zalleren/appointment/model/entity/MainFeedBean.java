/*
 * Holds two lists of users for the main feed: avatar entries and banner entries.
 */
package com.zalleren.appointment.model.entity;

import java.util.List;

public class MainFeedBean {
    public List<UserInfo> hot_avatar_users;
    public List<UserInfo> hot_banner_users;
}
