package com.zalleren.appointment.model.event;

/**
 * 用户被踢下线
 */

public class KickOffEvent {
}
