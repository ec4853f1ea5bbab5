/*
 * Payload of REPORT_OBJ: the list of available report reasons.
 */
package com.zalleren.appointment.model.entity;

import java.util.List;

/**
 * 举报信息
 */

public class ReportResult {
    public List<ReportReason> cause_list;
}
