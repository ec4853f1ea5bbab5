/*
 * Shares common.JsonUtils.GSON. Only the Class overload inspects the text; the Type overload
 * parses with exactly the type given.
 */
package com.caishi.astraealib.util;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import static com.caishi.astraealib.common.JsonUtils.GSON;

/**
 * Untyped Gson conversion (callers cast). A JSON array read with an element class gives a List
 * of that class. Empty input gives null.
 */
public class JsonUtils {
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static Object fromJson(String json, Class<?> clazz) {
        if (TextUtils.isEmpty(json)) return null;
        // Leading whitespace is trimmed for this check. "[{...}]" with User.class yields a List of
        // User, while User[].class or ArrayList.class is used as given.
        if (json.trim().startsWith("[") && !clazz.isArray() && !Collection.class.isAssignableFrom(clazz)) {
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        }
        return GSON.fromJson(json, clazz);
    }

    public static Object fromJson(String json, Type type) {
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, type);
    }
}
