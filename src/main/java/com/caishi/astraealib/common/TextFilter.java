package com.caishi.astraealib.common;

/** As {@link StringUtils}. */
public class TextFilter extends StringUtils {
}
