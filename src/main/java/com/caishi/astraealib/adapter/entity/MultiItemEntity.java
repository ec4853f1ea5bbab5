/*
 * Implemented by data items that need a different row layout per type.
 */
package com.caishi.astraealib.adapter.entity;

/** An item of a {@link com.caishi.astraealib.adapter.BaseMultiItemQuickAdapter}: its type picks the row layout. */
public interface MultiItemEntity {
    int getItemType();
}
