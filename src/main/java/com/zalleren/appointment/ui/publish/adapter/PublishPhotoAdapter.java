/*
 * Shows the photos chosen for publishing in item_publish cells, each loaded as an itemSize square
 * with click listeners on the delete icon and the photo. The selectable flag, changed through
 * setSelectable, is passed to the image loader on each bind.
 */
package com.zalleren.appointment.ui.publish.adapter;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.PhotoEntry;

import java.util.List;

public class PublishPhotoAdapter extends BaseQuickAdapter {

    private final int itemSize;
    private boolean selectable;

    public PublishPhotoAdapter(List<PhotoEntry> photos, int itemSize) {
        super(R.layout.item_publish, photos);
        this.itemSize = itemSize;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindPhoto(holder, (PhotoEntry) item, position);
    }

    protected void bindPhoto(BaseViewHolder holder, PhotoEntry item, int position) {
        holder.setImageFile(R.id.publish_sdv_photo, item.path, itemSize, itemSize, selectable)
                .addOnClickListener(R.id.publish_iv_del)
                .addOnClickListener(R.id.publish_sdv_photo);
    }

    /**
     * The flag is read only in bindPhoto, so rows already on screen keep the old value until the
     * adapter rebinds them.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
