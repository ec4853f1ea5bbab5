package com.caishi.astraealib.util;

/** As {@link com.caishi.astraealib.common.ImageLoader}. */
public class ImageLoader extends com.caishi.astraealib.common.ImageLoader {
}
