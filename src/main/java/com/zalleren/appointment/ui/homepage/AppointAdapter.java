/*
 * Binds each UserAppointInfo into an item_user_appoint row, showing the skill's name, icon, price
 * and unit with the order count, and alternates row background colours.
 */
package com.zalleren.appointment.ui.homepage;

import android.graphics.Color;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.UserAppointInfo;

import java.util.Locale;

public class AppointAdapter extends BaseQuickAdapter<UserAppointInfo, BaseViewHolder> {
	/**
	 * Background colours picked by position parity, so neighbouring rows never share a colour.
	 */
	public static final int[] ROW_COLORS = new int[]{
			Color.parseColor("#FCFCFF"),
			Color.parseColor("#FFFCFC"),
	};

	public AppointAdapter() {
		super(R.layout.item_user_appoint, null);
	}

	@Override
	protected void convert(BaseViewHolder helper, UserAppointInfo item, int position) {
		bindAppointItem(helper, item, position);
	}

	protected void bindAppointItem(BaseViewHolder holder, UserAppointInfo item, int position) {
		// price is divided by 100 and printed with two decimals, so 1999 shows as 19.99; row 0
		// takes the first colour, row 1 the second, row 2 the first again.
		holder.setText(R.id.name, item.skill.name)
				.setImageUrl(R.id.icon, item.skill.icon)
				.setText(R.id.count, String.format(Locale.getDefault(), "接单%s次", item.orders))
				.setText(R.id.price, String.format(Locale.getDefault(), "%.2f", item.skill.price / 100f))
				.setText(R.id.unit, "/ " + item.skill.units)
				.setBackgroundColor(R.id.root, ROW_COLORS[position % 2]);
	}
}
