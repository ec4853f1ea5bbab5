/*
 * Holds a report: the chosen causes, the reported user, the referenced item's type and id, a
 * remark, images and a source.
 */
package com.zalleren.appointment.model.entity;

import java.util.List;

/**
 * 举报信息
 */

public class ReportInfo {

    public List<String> cause;
    public String cause_user_id;
    public String ref_type;
    public String ref_id;
    public String remark;
    public String user_id;
    public List<ImageInfo> images;
    public String source;

    public static enum RefType {
        MOMENT, IM,VIDEO
    }

    public static enum Source {
        MOMENTHOME, PERSONHOME, IMHOME
    }
}
