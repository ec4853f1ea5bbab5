/*
 * Plain holder for an event's creation time, module name and text content.
 */
package com.belnonor.ciyuanbi.model.bean;

public class EventInfo {

    public long       createTime;
    public String     module;
    public String     content;
}
