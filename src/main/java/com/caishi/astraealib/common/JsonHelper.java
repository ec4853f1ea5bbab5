package com.caishi.astraealib.common;

/** As {@link JsonUtils}. */
public class JsonHelper extends JsonUtils {
}
