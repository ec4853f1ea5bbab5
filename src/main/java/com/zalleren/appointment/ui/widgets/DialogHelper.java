/*
 * Builds dialogs styled with Theme_Dialog, each owned by the given Activity and returned already
 * showing so the caller can dismiss it later. The loading dialog shows only a message. The confirm
 * and two-button dialogs fill the title and message views of dialog_dark. They attach wrapper
 * listeners that call the caller's listener and then dismiss the dialog, so no button leaves a
 * dialog open.
 */
package com.zalleren.appointment.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalleren.appointment.R;

public class DialogHelper {

    /**
     * Nothing here closes the loading dialog; the caller must keep the returned instance and
     * dismiss it when the work ends.
     */
    public static Dialog showLoadingDialog(Activity activity, String msg) {
        Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_dark_loading);
        dialog.setOwnerActivity(activity);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText(msg);
        dialog.show();
        return dialog;
    }

    public static Dialog showConfirmDialog(Activity activity, String title, String msg, View.OnClickListener clickListener, boolean showCancel) {
        Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_dark);
        dialog.setOwnerActivity(activity);
        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        TextView msgView = (TextView) dialog.findViewById(R.id.msg);
        TextView cancelView = (TextView) dialog.findViewById(R.id.cancel);
        TextView confirmView = (TextView) dialog.findViewById(R.id.confirm);
        View divider = dialog.findViewById(R.id.divider);

        titleView.setText(title);
        msgView.setText(msg);
        // Hiding the divider together with the cancel button leaves only the confirm button
        // visible, without a stray separator line.
        if (!showCancel) {
            cancelView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            cancelView.setOnClickListener(DialogDismissClickListener.create(dialog));
        }
        // The confirm button keeps the label defined in the layout; only showTwoButtonDialog
        // replaces button texts.
        confirmView.setOnClickListener(DialogConfirmClickListener.create(clickListener, dialog));
        dialog.show();
        return dialog;
    }


    /**
     * Unlike showConfirmDialog, both button labels come from the caller, and cancelable decides
     * whether the back key or a touch outside may close the dialog. Either listener may be null,
     * and each button dismisses the dialog after its listener runs.
     */
    public static Dialog showTwoButtonDialog(Activity activity, String title, String msg, String confirm, String cancel, View.OnClickListener onClickListener, View.OnClickListener cancelClickListener, boolean cancelable) {
        Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_dark);
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(cancelable);
        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        TextView msgView = (TextView) dialog.findViewById(R.id.msg);
        TextView cancelView = (TextView) dialog.findViewById(R.id.cancel);
        TextView confirmView = (TextView) dialog.findViewById(R.id.confirm);

        titleView.setText(title);
        msgView.setText(msg);
        cancelView.setText(cancel);
        cancelView.setOnClickListener(DialogCancelClickListener.create(cancelClickListener, dialog));

        confirmView.setText(confirm);
        confirmView.setOnClickListener(DialogPositiveClickListener.create(onClickListener, dialog));

        dialog.show();
        return dialog;
    }

}
