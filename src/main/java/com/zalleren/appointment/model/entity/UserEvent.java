package com.zalleren.appointment.model.entity;

import java.util.Map;

/**
 * 用户行为事件
 */

public class UserEvent {
    // android_id设备ID
    public String androidId;
    // 行为参数
    public Map<String, Object> param;
    // 用户行为
    public String event;
    // sessionId
    public String sessionId;
    // 时间
    public long time;
    // 地址
    public Position position;
    /**
     * lon and lat default to 0.0 when unset. param values are typed only as Object.
     */
    public static class Position {
        // 经度
        public double lon;
        //纬度
        public double lat;
    }

}
