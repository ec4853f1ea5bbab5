/*
 * Lets a fragment show or hide its host's refresh indicator.
 */
package com.belnonor.ciyuanbi.ui;

public interface RefreshingCallback {
    void setRefreshing(boolean refreshing);
}
