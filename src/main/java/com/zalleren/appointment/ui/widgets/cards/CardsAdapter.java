/*
 * Adapter that builds one card view per booking entry for the card stack: a centre-cropped picture
 * filling the card, with a translucent bar at the bottom holding the nickname and the button text.
 * It keeps the list passed to its constructor and changes it in place, so setItems and appendItems
 * change what getData returns. The stack must be rebuilt, for example with CardsView.refresh, to
 * show the change.
 */
package com.zalleren.appointment.ui.widgets.cards;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caishi.astraealib.common.ImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.AppointShowInfo;
import com.zalleren.appointment.model.entity.MomentInfo;

import java.util.List;

/**
 * Cards of users to book: the first picture of the user's latest moment (or the avatar), the
 * nickname and a "约TA" button (id date).
 */
public class CardsAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppointShowInfo> items;

    public CardsAdapter(Context context, List<AppointShowInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** null outside the list. */
    @Override
    public AppointShowInfo getItem(int position) {
        // Unlike items.get, this never throws on a position out of range.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the items are replaced.
        return position;
    }

    public AppointShowInfo getLastItem() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public List<AppointShowInfo> getData() {
        return items;
    }

    public void setItems(List<AppointShowInfo> list) {
        // Replaces the contents of the shared list, not the reference.
        items.clear();
        items.addAll(list);
    }

    public void appendItems(List<AppointShowInfo> list) {
        items.addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Expects a position in range and a non-null item.user; a new view tree is built on every
        // call.
        AppointShowInfo item = items.get(position);
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout card = new FrameLayout(context);
        card.setBackgroundColor(Color.WHITE);
        SimpleDraweeView image = new SimpleDraweeView(context);
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        image.getHierarchy().setPlaceholderImage(R.color.place_holder);
        MomentInfo moment = item.user.last_moment;
        // The picture is the first small image of the user's last moment when there is one,
        // otherwise the avatar; every link in that chain may be null or empty.
        String url = moment != null && moment.images != null && moment.images.small != null && !moment.images.small.isEmpty()
                ? moment.images.small.get(0).image_url : item.user.avatar;
        ImageLoader.load(image, url);
        card.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // ARGB with alpha 0x80: half-transparent black, so the white text stays readable over the
        // picture.
        bar.setBackgroundColor(0x80000000);
        int padding = (int) (8 * density);
        bar.setPadding(padding, padding, padding, padding);
        TextView nickname = new TextView(context);
        nickname.setTextColor(Color.WHITE);
        nickname.setText(item.user.nickname);
        // Width 0 with weight 1 lets the nickname take whatever space the date text leaves.
        bar.addView(nickname, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView date = new TextView(context);
        // CardsView looks up this id to give the button the same click handler as the card.
        date.setId(R.id.date);
        date.setTextColor(Color.WHITE);
        date.setText("约TA");
        date.setPadding(padding, 0, 0, 0);
        bar.addView(date);
        card.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return card;
    }
}
