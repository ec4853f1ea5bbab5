/*
 * Shared constants: integer auth step codes numbered 0 through 6, and string keys whose exact text
 * must match wherever values are stored or read.
 */
package com.belnonor.ciyuanbi.model.bean;

public interface IntentExtra {
    int AUTH_FINISH = 0;
    int AUTH_LOGIN = 1;
    int AUTH_FORGET = 2;
    int AUTH_REGISTER = 3;
    int AUTH_PROFILE = 4;
    int AUTH_RESETPWD = 5;
    int AUTH_NICKNAME = 6;

    String KEY_LOGIN = "login";
    String KEY_UID = "id";
    String KEY_MUTED = "muted";
    String KEY_URL = "url";
    String KEY_FILE_PATH = "filePath";
    String KEY_COVER = "cover";
    String KEY_TRASH = "trash";
}
