package com.caishi.astraealib.util;

/** Same files as {@link com.caishi.astraealib.common.FileHelper}. */
public class FileHelper extends com.caishi.astraealib.common.FileHelper {
}
