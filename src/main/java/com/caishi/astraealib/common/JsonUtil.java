package com.caishi.astraealib.common;

/** As {@link JsonUtils}. */
public class JsonUtil extends JsonUtils {
}
