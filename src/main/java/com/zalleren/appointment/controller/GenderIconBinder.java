/*
 * Static helpers that pick the gender drawable for an image or for the end of a text, and toggle
 * the vip badge and role label from role_id.
 */
package com.zalleren.appointment.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalleren.appointment.R;

/**
 * Shows a user's gender (2 female, anything else male) and role (role_id above 0) on list rows and
 * profile headers.
 */
public class GenderIconBinder {

    public static void bind(ImageView view, int gender) {
        view.setImageResource(gender == 2 ? R.drawable.ic_female : R.drawable.ic_male);
    }

    /** The gender icon goes at the end of the nickname. */
    public static void bindGender(TextView view, int gender) {
        // Only the end slot is set and the start, top and bottom slots are cleared. For example,
        // gender 1 or 0 shows ic_male there.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, gender == 2 ? R.drawable.ic_female : R.drawable.ic_male, 0);
    }

    /** The vip badge and role label show only for role_id above 0. */
    public static void bindVipAndRole(Context context, View vipView, TextView roleView, int roleId) {
        vipView.setVisibility(roleId > 0 ? View.VISIBLE : View.GONE);
        roleView.setVisibility(roleId > 0 ? View.VISIBLE : View.GONE);
        if (roleId > 0) {
            // The label is one fixed string for any positive role id. With 0 or below, the old
            // text stays but is hidden.
            roleView.setText(context.getString(R.string.role_name));
        }
    }
}
