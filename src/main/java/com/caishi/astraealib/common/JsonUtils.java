/*
 * Wraps one shared Gson instance, GSON, which util.JsonUtils also imports. fromJson checks for
 * null or empty text before parsing, while toJson hands its argument straight to Gson.
 */
package com.caishi.astraealib.common;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Gson conversion; empty input gives null. JsonUtil, JsonHelper and util.JsonUtils hand on to it. */
public class JsonUtils {
    public static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return TextUtils.isEmpty(json) ? null : GSON.<T>fromJson(json, type);
    }
}
