/*
 * Keeps a url-to-ImageInfo map in memory, read lazily from a JSON file on first use and rewritten
 * in full on every save. Callers record downloads with save and, before using a remote image, call
 * syncLocalFile to pick up a local copy. Both public methods lock on the class, and that lock also
 * covers the lazy load, since load is only called from them.
 */
package com.belnonor.ciyuanbi.model.data.cache;

import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.common.JsonUtils;
import com.belnonor.ciyuanbi.model.bean.ImageInfo;
import com.google.gson.reflect.TypeToken;
import com.zalleren.appointment.bootstrap.AppApplication;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Index of downloaded images, kept by url in the app's files as image_cache.json.
 */
public class ImageCacheManager {
    private static final String INDEX = "image_cache.json";
    private static LinkedHashMap<String, ImageInfo> index;

    /**
     * Reads the file only once per process; a missing or unreadable file gives null, which becomes
     * an empty map.
     */
    private static LinkedHashMap<String, ImageInfo> load() {
        if (index == null) {
            index = JsonUtils.fromJson(FileHelper.read(AppApplication.getAppContext(), INDEX),
                    new TypeToken<LinkedHashMap<String, ImageInfo>>() {
                    }.getType());
            if (index == null) {
                index = new LinkedHashMap<>();
            }
        }
        return index;
    }

    /**
     * Records a downloaded (or partly downloaded) image under its url.
     */
    public static synchronized void save(ImageInfo info) {
        if (info == null || info.url == null) return;
        // Saving a url again replaces its entry but keeps its place in the insertion-ordered map.
        load().put(info.url, info);
        FileHelper.write(AppApplication.getAppContext(), INDEX, JsonUtils.toJson(index));
    }

    /**
     * Copies the local path and byte counts of an indexed image onto info, while its file exists.
     */
    public static synchronized void syncLocalFile(ImageInfo info) {
        if (info == null || info.url == null) return;
        ImageInfo saved = load().get(info.url);
        if (saved != null && saved.path != null && new File(saved.path).exists()) {
            info.path = saved.path;
            info.bytes = saved.bytes;
            info.size = saved.size;
        }
    }
}
