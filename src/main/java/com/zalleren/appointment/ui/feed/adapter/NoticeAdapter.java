/*
 * Binds NoticeInfo rows into item_notice: cover, sender avatar and name, content, and the creation
 * time relative to now. Avatar clicks are reported as child clicks, and convert forwards each row
 * to bind.
 */
package com.zalleren.appointment.ui.feed.adapter;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.TimeFormat;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.NoticeInfo;

import java.util.List;

public class NoticeAdapter extends BaseQuickAdapter<NoticeInfo, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NoticeInfo o, int i) {
        bind(baseViewHolder, (NoticeInfo) o, i);
    }

    public NoticeAdapter(List list) {
        super(R.layout.item_notice, list);
    }

    protected void bind(BaseViewHolder holder, NoticeInfo info, int position) {
        // The video icon shows only for type 2. Every other type hides it, which also resets a
        // recycled holder that showed it before.
        holder.setImageUrl(R.id.cover, ImageLoader.formatUrl(info.cover))
                .setImageUrl(R.id.avatar, ImageLoader.formatUrl(info.senderAvatar))
                .setText(R.id.tv_nickname, info.senderNickName)
                .setVisible(R.id.iv_video, info.type == 2)
                .setText(R.id.tv_content, info.content)
                .setText(R.id.tv_time, TimeFormat.formatRelative(info.createTime, System.currentTimeMillis()))
                .addOnClickListener(R.id.avatar);
    }
}
