package com.zalleren.appointment.ui.widgets;

import android.view.View;

/**
 * Cancel-row handler for ImageSelectPopup that dismisses the popup's sheet dialog directly. It is
 * attached only while showPopup builds that sheet, so the dialog field is set whenever the row can
 * be clicked.
 */
final class PopupCancelClickListener implements View.OnClickListener {
    private final ImageSelectPopup imagePicker;

    private PopupCancelClickListener(ImageSelectPopup imagePicker) {
        this.imagePicker = imagePicker;
    }

    public static View.OnClickListener create(ImageSelectPopup imagePicker) {
        return new PopupCancelClickListener(imagePicker);
    }

    @Override
    public void onClick(View view) {
        imagePicker.sheetDialog.dismiss();
    }
}
