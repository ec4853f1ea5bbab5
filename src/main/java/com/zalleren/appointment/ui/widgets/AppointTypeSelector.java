/*
 * Wraps a lazily built AlertDialog list over the given AppointType list. The constructor only
 * stores its arguments; the first show() builds the dialog, and later calls reuse it.
 */
package com.zalleren.appointment.ui.widgets;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.zalleren.appointment.model.entity.AppointType;

import java.util.List;

/**
 * Lists a user's bookable skills (name and price); picking one hands it to the listener and
 * closes the list.
 */
public class AppointTypeSelector {

    public interface AppointTypeSelectListener {
        void onAppointTypeSelected(AppointType type);
    }

    private final Context context;
    private final List<AppointType> types;
    private final AppointTypeSelectListener listener;
    private AlertDialog dialog;

    public AppointTypeSelector(Context context, List<AppointType> types, AppointTypeSelectListener listener) {
        this.context = context;
        this.types = types;
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            // Labels are fixed at the first show; later calls show the same dialog.
            String[] items = new String[types.size()];
            for (int i = 0; i < items.length; i++) {
                AppointType type = types.get(i);
                // A type with an empty price_desc shows its name alone; otherwise the name and
                // price_desc are joined by two spaces.
                items[i] = TextUtils.isEmpty(type.price_desc) ? type.name : type.name + "  " + type.price_desc;
            }
            dialog = new AlertDialog.Builder(context)
                    .setTitle("选择预约项目")
                    .setItems(items, (d, which) -> {
                        d.dismiss();
                        // which is a position in types, because the labels were built in list
                        // order.
                        listener.onAppointTypeSelected(types.get(which));
                    })
                    .create();
        }
        dialog.show();
    }
}
