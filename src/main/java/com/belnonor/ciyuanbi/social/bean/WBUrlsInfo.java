/*
 * Holds a list of short and long URL pairs, each with a type and result flag.
 */
package com.belnonor.ciyuanbi.social.bean;

public class WBUrlsInfo {
    public DATA urls[];

    public static class DATA {
        public String url_short;
        public String url_long;
        public int type;
        public boolean result;
    }
}
