/*
 * Binds each appointment category to an item_appoint_cg row showing the category icon and name,
 * plus a preview of up to three users taken from data_list. The whole users block is hidden when
 * the list is null or empty, and the second and third slots appear only when the list holds that
 * many entries. item.type must be non-null, and so must each previewed entry's user.
 */
package com.zalleren.appointment.ui.feed.adapter;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.AppointCategoryInfo;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<AppointCategoryInfo, BaseViewHolder> {
    public CategoryAdapter(List<AppointCategoryInfo> data) {
        super(R.layout.item_appoint_cg, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AppointCategoryInfo item, int position) {
        bindCategory(holder, item, position);
    }

    protected void bindCategory(BaseViewHolder holder, AppointCategoryInfo item, int position) {
        holder.setImageUrl(R.id.icon, item.type.icon)
                .setText(R.id.name, item.type.name);
        // A null or empty list hides the users block and leaves every slot untouched.
        if (item.data_list == null || item.data_list.size() == 0) {
            holder.setVisible(R.id.users, false);
        } else {
            holder.setVisible(R.id.users, true);
            holder.setText(R.id.nickname1, item.data_list.get(0).user.nickname)
                    .setImageUrl(R.id.sdv1, item.data_list.get(0).user.avatar);
            // Each extra slot is switched on or off in both branches, because a row view may be
            // reused. For example, a two-entry list shows slots one and two and hides image3, even
            // if it was left visible by an earlier three-entry row.
            if (item.data_list.size() > 1){
                holder.setVisible(R.id.image2, true).setText(R.id.nickname2, item.data_list.get(1).user.nickname)
                        .setImageUrl(R.id.sdv2, item.data_list.get(1).user.avatar);
            } else {
                holder.setVisible(R.id.image2, false);
            }
            if (item.data_list.size() > 2){
                holder.setVisible(R.id.image3, true).setText(R.id.nickname3, item.data_list.get(2).user.nickname)
                        .setImageUrl(R.id.sdv3, item.data_list.get(2).user.avatar);
            } else {
                holder.setVisible(R.id.image3, false);
            }
        }
    }
}
