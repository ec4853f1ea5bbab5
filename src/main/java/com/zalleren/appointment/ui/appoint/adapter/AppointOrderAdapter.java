/*
 * Shows appointment orders in a list with two layouts. Each row gets the type name and icon looked
 * up in AppState.appointTypes, the user's avatar, VIP badge, nickname, creation time and record
 * count. Type 2 rows show the status text from the server. Other rows build a countdown line and
 * color its duration part. After each bind, a one-shot pre-draw listener sets the description's
 * top margin depending on whether the text wrapped.
 */
package com.zalleren.appointment.ui.appoint.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.caishi.astraealib.adapter.BaseMultiItemQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.TimeFormat;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.AppApplication;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.model.entity.AppointOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppointOrderAdapter extends BaseMultiItemQuickAdapter<AppointOrder> {

    private final int type;
    /**
     * The pattern prints year, month, day and hour:minute with Chinese unit characters between the
     * fields.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
    private final int unverifiedColor;
    /**
     * Pixel sizes read once in the constructor from dimension resources, then applied as the
     * description's top margin for wrapped or single-line text.
     */
    private final int multiLineMargin, singleLineMargin;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AppointOrder item, int position) {
        convertOrder(baseViewHolder, item, position);
    }

    public AppointOrderAdapter(List<AppointOrder> data, int type) {
        super(data);
        this.type = type;
        // AppointOrder.getItemType returns the key that picks the layout: 1 is the countdown
        // layout and 2 is the plain status layout.
        addItemType(1, R.layout.item_appoint_order_counter);
        addItemType(2, R.layout.item_appoint_order_normal);
        multiLineMargin = AppApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.x209);
        singleLineMargin = AppApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.x229);
        unverifiedColor = AppApplication.getAppContext().getResources().getColor(R.color.unverify);
    }

    protected void convertOrder(BaseViewHolder holder, AppointOrder data, int position) {
        // data.type is the key into AppState.appointTypes for both the name and the icon, so an
        // unknown type makes get return null before any text is set.
        holder.setText(R.id.tv_type, AppState.appointTypes.get(data.type).name)
            .setImageUrl(R.id.avatar, ImageLoader.formatUrl(data.user.avatar))
            .setImageUrl(R.id.sdv_type, AppState.appointTypes.get(data.type).icon)
            .setVisible(R.id.iv_vip, data.user.role_id > 0)
            .setText(R.id.tv_nickname, data.user.nickname)
            .setText(R.id.tv_create_time, dateFormat.format(new Date(data.create_time)))
            .setText(R.id.count, data.records +"局");
        if (data.getItemType() == 2) {
            holder.setText(R.id.desc, data.status_desc);
        } else {
            // Status 0 and other statuses use different prefixes. The remaining time is limit_time
            // minus now, formatted by TimeFormat.
            SpannableString string = new SpannableString((data.status == 0 ? "倒计时结束前接单：" : "订单倒计时：")
                + TimeFormat.formatDuration(data.limit_time - data.now));
            // The start index equals the length of the chosen prefix (9 or 6 characters), so only
            // the duration is colored. Changing either prefix text requires changing this number
            // too.
            int start = data.status == 0 ? 9 : 6;
            int end = string.length();
            string.setSpan(new ForegroundColorSpan(unverifiedColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.desc, string);
        }
        final TextView descView = (TextView) holder.getView(R.id.desc);
        // The line count is only known after layout, so the margin is chosen just before the first
        // draw.
        descView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so that it runs once per bind. Recycled rows
                // would otherwise pile up listeners from earlier binds.
                descView.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) descView.getLayoutParams();
                if (descView.getLineCount() > 1) {
                    params.topMargin = multiLineMargin;
                } else {
                    params.topMargin = singleLineMargin;
                }
                descView.setLayoutParams(params);
                // Returning true lets this frame draw; setLayoutParams above requests a new layout
                // with the new margin.
                return true;
            }
        });
    }
}
