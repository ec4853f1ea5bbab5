/*
 * Binds each UserInfo to an item_avatar row: it loads the avatar image and registers the avatar
 * view through addOnClickListener for the adapter's child-click handling.
 */
package com.zalleren.appointment.ui.feed.adapter;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.util.ImageLoader;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.UserInfo;

import java.util.List;

public class AvatarAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
    public AvatarAdapter(List<UserInfo> data) {
        super(R.layout.item_avatar, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserInfo item, int position) {
        // convert only delegates, so a subclass can override bindAvatar and still keep the layout
        // set in the constructor.
        bindAvatar(holder, item, position);
    }

    protected void bindAvatar(BaseViewHolder holder, UserInfo item, int position) {
        // The stored avatar value passes through ImageLoader.resolveUrl before it is handed to the
        // image view.
        holder.setImageUrl(R.id.sdv_avatar, ImageLoader.resolveUrl(item.avatar))
                .addOnClickListener(R.id.sdv_avatar);
    }
}
