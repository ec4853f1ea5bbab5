/*
 * Holds URL entries, each pairing a long URL with its short form, a result flag and a type.
 */
package com.zalleren.appointment.social.bean;

public class WBUrlsInfo {
    public DATA[] urls;

    public static class DATA {
        public boolean result;
        public String url_short;
        public String url_long;
        public int type;
    }
}
