/*
 * Subclasses register a layout for each item type with addItemType before any rows are created.
 * Each data row then inflates the layout registered for its item's type.
 */
package com.caishi.astraealib.adapter;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.caishi.astraealib.adapter.entity.MultiItemEntity;

import java.util.List;

/** A {@link BaseQuickAdapter} whose row layout follows each item's {@link MultiItemEntity#getItemType()}. */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity> extends BaseQuickAdapter<T, BaseViewHolder> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // An unregistered type looks up layout 0, which cannot be inflated. Item types must also
        // differ from the fixed row types, because those are checked first.
        return createBaseViewHolder(parent, layouts.get(viewType));
    }
}
