/*
 * Groups users and their target_time values under one appointment type for a category listing.
 */
package com.zalleren.appointment.model.entity;

import java.util.List;

//分类预约
public class AppointCategoryInfo {
    public AppointType type;
    public List<DataList> data_list;

    public static class DataList {
        public UserInfo user;
        public int target_time; //空闲
    }


}
