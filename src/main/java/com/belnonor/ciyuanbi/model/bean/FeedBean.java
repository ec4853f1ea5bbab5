/*
 * Groups a category with its hot feed list and its main feed list.
 */
package com.belnonor.ciyuanbi.model.bean;

import java.util.List;

public class FeedBean {

    public String category;
    public List<FeedInfo> hot;
    public List<FeedInfo> data;
}
