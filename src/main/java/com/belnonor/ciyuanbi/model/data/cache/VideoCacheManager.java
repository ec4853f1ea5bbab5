/*
 * Keeps a url-to-VideoInfo map in memory, loaded from a JSON file the first time it is needed and
 * written back whole after each save. Downloads are recorded with save, and syncLocalFile lets a
 * caller swap in the local copy of a remote video. The class lock on both public methods also
 * guards the lazy load, because nothing else calls load.
 */
package com.belnonor.ciyuanbi.model.data.cache;

import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.common.JsonUtils;
import com.belnonor.ciyuanbi.model.bean.VideoInfo;
import com.google.gson.reflect.TypeToken;
import com.zalleren.appointment.bootstrap.AppApplication;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Index of downloaded videos, kept by url in the app's files as video_cache.json.
 */
public class VideoCacheManager {
    private static final String INDEX = "video_cache.json";
    private static LinkedHashMap<String, VideoInfo> index;

    /**
     * The file is read at most once per process; when it is absent or fails to parse the result is
     * null and an empty map is used instead.
     */
    private static LinkedHashMap<String, VideoInfo> load() {
        if (index == null) {
            index = JsonUtils.fromJson(FileHelper.read(AppApplication.getAppContext(), INDEX),
                    new TypeToken<LinkedHashMap<String, VideoInfo>>() {
                    }.getType());
            if (index == null) {
                index = new LinkedHashMap<>();
            }
        }
        return index;
    }

    /**
     * Records a downloaded (or partly downloaded) video under its url.
     */
    public static synchronized void save(VideoInfo info) {
        if (info == null || info.url == null) return;
        // An existing url is overwritten in place, so the map's insertion order is unchanged.
        load().put(info.url, info);
        FileHelper.write(AppApplication.getAppContext(), INDEX, JsonUtils.toJson(index));
    }

    /**
     * Copies the local path and byte counts of an indexed video onto info, while its file exists.
     */
    public static synchronized void syncLocalFile(VideoInfo info) {
        if (info == null || info.url == null) return;
        VideoInfo saved = load().get(info.url);
        if (saved != null && saved.path != null && new File(saved.path).exists()) {
            info.path = saved.path;
            info.bytes = saved.bytes;
            info.size = saved.size;
        }
    }
}
