/*
 * Builds a red confirm row and a cancel row in a BottomSheetDialog. The confirm row has no action
 * until setOnConfirmListener attaches one, while cancel always dismisses. Callers keep the
 * instance and call dismiss once their action has succeeded.
 */
package com.zalleren.appointment.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet with one confirm row (the text given) and a cancel row. Confirm only runs the
 * listener; the caller dismisses once its action succeeded.
 */
public class DeleteDialog {
    private final BottomSheetDialog dialog;
    private final TextView confirmView;

    public DeleteDialog(Context context, String text) {
        dialog = new BottomSheetDialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Kept so setOnConfirmListener can attach its listener after construction; until then a
        // tap on it does nothing.
        confirmView = addRow(list, text);
        confirmView.setTextColor(Color.RED);
        addRow(list, "取消").setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(list);
    }

    /**
     * Unlike ActionMenu.addRow, this centres the text and takes no listener; callers attach one to
     * the returned row.
     */
    private static TextView addRow(LinearLayout list, String text) {
        TextView row = new TextView(list.getContext());
        int padding = (int) (16 * list.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setText(text);
        list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
