/*
 * Holds app-wide mutable values in static fields that any code can read and write. Only scale,
 * pageSize, appointTypes and showTips start with non-default values.
 */
package com.zalleren.appointment.config;

import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.model.entity.NoticeInfo;

import com.belnonor.ciyuanbi.model.bean.ChannelInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * App全局状态
 */
public class AppState {



    public static double                           latitude;
    public static double                           longitude;
    public static String currentCity;

    public static NoticeInfo notice;

    public static boolean notificationsEnabled;
    public static boolean           showTips;

    public static float scale = 1.1f;
    public static int pageSize = 12;
    public static volatile int pendingCount;

    /**
     * Declared as HashMap but built as LinkedHashMap, so iteration follows insertion order.
     */
    public static HashMap<String, AppointType> appointTypes = new LinkedHashMap<>();
    public static List<ChannelInfo> channelList;


    static {
        showTips = true;
    }
}
