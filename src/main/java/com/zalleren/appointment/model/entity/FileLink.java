/*
 * Pairs a remote url with a local path, checks and deletes the local copy, and parses the file
 * name and extension from the url.
 */
package com.zalleren.appointment.model.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.caishi.astraealib.util.FileHelper;

import java.io.File;

/**
 * @description 文件路径管理
 **/

public class FileLink {

    /*链接地址*/
    public String url;
    /*本地地址*/
    public String path;

    /**
     * -1 means the size is not yet known; realSize counts downloaded bytes from 0.
     */
    public long fileSize = -1;

    public long realSize = 0; //已经下载的内容长度

    public FileLink() {

    }

    public FileLink(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /**
     * 本地缓存是否可用
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(path) && FileHelper.exists(path);
    }

    /**
     * 删除本地文件
     */
    public void delete() {
        if (path != null) {
            File pathFile = new File(path);
            if (pathFile.exists()) {
                pathFile.delete();
            }
        }
    }

    /**
     * 名称
     */
    public String extractName() {
        String decodeUrl = Uri.decode(url);
        // Takes what follows the last slash of the decoded url, e.g. "a/b%20c.mp3" gives "b
        // c.mp3"; a url with no slash comes back whole.
        return decodeUrl.substring(decodeUrl.lastIndexOf('/') + 1);
    }

    /**
     * 后缀
     */
    public String extractExt() {
        // Uses the raw url: "x/y.jpg" gives ".jpg", while no dot or a dot only at index 0 gives
        // "".
        int index = url.lastIndexOf('.');
        if (index > 0) {
            return url.substring(index);
        }
        return "";
    }
}
