/*
 * Binds each AlbumEntry to an item_album row, showing the bucket name, the number of photos in the
 * album and its cover image loaded as an itemSize square. convert casts the base adapter's untyped
 * item and hands it to bindAlbum, which subclasses can override.
 */
package com.zalleren.appointment.ui.publish.adapter;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.AlbumEntry;

import java.util.List;

public class AlbumAdapter extends BaseQuickAdapter {

    private final int itemSize;

    public AlbumAdapter(List<AlbumEntry> albums, int itemSize) {
        super(R.layout.item_album, albums);
        this.itemSize = itemSize;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindAlbum(holder, (AlbumEntry) item, position);
    }

    protected void bindAlbum(BaseViewHolder holder, AlbumEntry album, int position) {
        // The count is the photo list's size at bind time, so a list that grows shows the new
        // count only after the row is rebound.
        holder.setText(R.id.gallery_album_tv_name, album.bucketName)
                .setText(R.id.gallery_album_tv_count, String.valueOf(album.photos.size()))
                .setImageFile(R.id.gallery_album_sdv_cover, album.coverPhoto.path, itemSize, itemSize);
    }


}
