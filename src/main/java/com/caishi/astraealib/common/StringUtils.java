/*
 * filterEmoji walks the text by code point and copies every code point outside the listed ranges;
 * a null input returns null.
 */
package com.caishi.astraealib.common;

/** Text cleaning for names: emoji and other symbols outside the basic plane are dropped. */
public class StringUtils {
    public static String filterEmoji(String text) {
        if (text == null) return null;
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // Advancing by charCount keeps a surrogate pair together. In "a😀b" the emoji is
            // U+1F600, above 0xFFFF, so both of its chars are dropped and "ab" remains.
            i += Character.charCount(cp);
            boolean emoji = cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || cp == 0x200D || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x20E3;
            if (!emoji) out.appendCodePoint(cp);
        }
        return out.toString();
    }

    public static String filter(String text) {
        return filterEmoji(text);
    }
}
