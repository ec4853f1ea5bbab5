/*
 * Click handler that only dismisses its dialog. DialogHelper.showConfirmDialog attaches it to the
 * cancel button whenever that button is shown.
 */
package com.zalleren.appointment.ui.widgets;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    private DialogDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new DialogDismissClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
