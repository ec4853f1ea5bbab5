/*
 * One report reason with label, key and an isChecked selection flag; the one-argument constructor
 * leaves key null.
 */
package com.zalleren.appointment.model.entity;

/**
 * 举报实体
 */

public class ReportReason {

    public String label;          //标题
    public String key;           //选项键
    public boolean isChecked; //是否选中

    public ReportReason() {
    }

    public ReportReason(String label) {
        this.label = label;
    }
}
