/*
 * Binds each OrderDetail to item_order_detail with its publish time, a money figure, status text
 * and title.
 */
package com.zalleren.appointment.ui.usercenter.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.TimeFormat;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.OrderDetail;

import java.util.List;
import java.util.Locale;

public class OrderDetailAdapter extends BaseQuickAdapter<OrderDetail, BaseViewHolder> {
    private final Context context;

    public OrderDetailAdapter(Context context, List<OrderDetail> data) {
        super(R.layout.item_order_detail, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrderDetail item, int i) {
        bindOrderDetail(baseViewHolder, item, i);
    }


    protected void bindOrderDetail(BaseViewHolder helper, OrderDetail item, int i) {
        helper.setText(R.id.tv_time, TimeFormat.format(item.publish_time, "yyyy/MM/dd HH:mm:ss"));
        // fee_reward is divided by 100 and printed with two decimals, so 1234 becomes 12.34 and 5
        // becomes 0.05. Locale.getDefault decides the decimal separator.
        String money = String.format(Locale.getDefault(), "%.2f", item.fee_reward / 100f);
        // The status view is hidden when style_desc is empty or null, after its text has been set.
        helper.setText(R.id.tv_status, item.style_desc)
                .setText(R.id.tv_money, money)
                .setVisible(R.id.tv_status, !TextUtils.isEmpty(item.style_desc))
                .setText(R.id.tv_title, item.trade_title);
    }
}
