/*
 * Public fields only, with no behaviour; isOK is false until something sets it.
 */
package com.belnonor.ciyuanbi.model.bean;

/**
 * A wallpaper category (channel): key is the id used in feed requests, name and icon are shown in
 * the channel grid.
 */
public class ChannelInfo {

    public String key;
    public String name;
    public String icon;
    public boolean isOK;
}
