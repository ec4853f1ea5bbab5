/*
 * Adds to the channel fields a model name, record count, feed array and a nested pages/desc/key
 * brief.
 */
package com.belnonor.ciyuanbi.model.bean;

public class ChannelDetails extends ChannelInfo {

    public String model;
    public int records;
    public FeedInfo[] modelData;
    public Brief modelItem;

    public static class Brief {

        public int pages;
        public String desc;
        public String key;
    }
}
