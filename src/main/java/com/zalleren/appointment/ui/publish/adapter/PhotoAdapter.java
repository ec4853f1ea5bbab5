/*
 * Binds PhotoEntry items to item_gallery cells. Each photo file is loaded as an itemSize square,
 * child clicks are registered on the checkbox and the photo, and the checkbox is set from the
 * entry's isChecked flag. convert casts the untyped item and delegates to bindPhoto.
 */
package com.zalleren.appointment.ui.publish.adapter;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.ui.widgets.ToggleImageView;

import java.util.List;

public class PhotoAdapter extends BaseQuickAdapter {

    private final int itemSize;

    public PhotoAdapter(List<PhotoEntry> list, int itemSize) {
        super(R.layout.item_gallery, list);
        this.itemSize = itemSize;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindPhoto(holder, (PhotoEntry) item, position);
    }

    protected void bindPhoto(BaseViewHolder holder, PhotoEntry item, int position) {
        holder.setImageFile(R.id.gallery_sdv_photo, item.path, itemSize, itemSize)
                .addOnClickListener(R.id.gallery_cb)
                .addOnClickListener(R.id.gallery_sdv_photo);
        // The checkbox state is set on every bind, so it follows the item rather than whatever the
        // reused row showed before.
        ToggleImageView cb = (ToggleImageView) holder.getView(R.id.gallery_cb);
        cb.setState(item.isChecked, 1);
    }
}
