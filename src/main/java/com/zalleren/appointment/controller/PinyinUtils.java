/*
 * Maps a pinyin string to the section letter that a city list groups it under.
 */
package com.zalleren.appointment.controller;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Index letter of a city's pinyin: its first letter upper-cased, "热门" for the hot-cities entry
 * (pinyin "1"), "#" for anything else.
 */
public class PinyinUtils {

    public static String getFirstLetter(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        // Locale.ROOT keeps upper-casing the same across device languages. For example, "beijing"
        // gives "B", while "1" falls through to the hot-cities label.
        String letter = pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
        if (letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z') {
            return letter;
        }
        return "1".equals(pinyin) ? "热门" : "#";
    }
}
