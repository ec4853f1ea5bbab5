/*
 * Binds each InviteBalanceInfo row to item_invite_balance. Each row shows the avatar, the
 * nickname, a registration-time line, the two sharing amounts, and the VIP and role badges set by
 * GenderIconBinder.
 */
package com.zalleren.appointment.ui.usercenter.adapter;

import android.content.Context;
import android.widget.TextView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.TimeFormat;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.model.entity.InviteBalanceInfo;

import java.util.List;

public class InviteBalanceAdapter extends BaseQuickAdapter<InviteBalanceInfo, BaseViewHolder> {
    /**
     * Used to resolve the reg_time string and passed to GenderIconBinder for the badge views.
     */
    private final Context context;

    public InviteBalanceAdapter(Context context, List<InviteBalanceInfo> data) {
        super(R.layout.item_invite_balance, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, InviteBalanceInfo item, int i) {
        // Delegates to bindInviteBalance, which does not read the position i.
        bindInviteBalance(baseViewHolder, item, i);
    }


    protected void bindInviteBalance(BaseViewHolder helper, InviteBalanceInfo item, int i) {
        // create_time is formatted with the pattern yyyyMMdd and inserted into the reg_time
        // resource. Both sharing amounts are shown through String.valueOf, with no unit or decimal
        // formatting.
        helper.setImageUrl(R.id.sdv_avatar, ImageLoader.getUrl(item.avatar))
                .setText(R.id.tv_nickname, item.nickname)
                .setText(R.id.tv_register_time, context.getString(R.string.reg_time, TimeFormat.format(item.create_time, "yyyyMMdd")))
                .setText(R.id.tv_reward_balance, String.valueOf(item.reward_sharing))
                .setText(R.id.tv_pay_balance, String.valueOf(item.recharge_sharing));

        // tv_role is cast to TextView, so the layout must declare it as one.
        GenderIconBinder.bindVipAndRole(context, helper.getView(R.id.iv_vip),
                ((TextView) helper.getView(R.id.tv_role)), item.role_id);
    }
}
