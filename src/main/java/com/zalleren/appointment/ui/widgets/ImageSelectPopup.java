/*
 * Shows a bottom sheet with up to four action rows plus a cancel row, inflated from
 * popup_image_select each time it opens. The Activity and Fragment constructors wire the first row
 * to a camera launcher and the second row to a gallery launcher. Each launcher calls dismissPopup
 * after starting its screen. The third constructor supplies only the gallery row's label and
 * action. The sheet dialog is kept in a field so listeners can close it. Calling showPopup while
 * the sheet is showing closes it instead of opening a second one.
 */
package com.zalleren.appointment.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.appointment.R;

public class ImageSelectPopup {

    /**
     * Package-visible because GalleryFragmentClickListener builds its intent from it.
     */
    final Context context;
    private final View.OnClickListener galleryListener;
    private String galleryText;
    private String cameraText;
    private String videoText;
    private String fourthText;
    /**
     * Package-visible so PopupCancelClickListener can dismiss it directly. It stays null until the
     * first showPopup call and is replaced on each reopening.
     */
    BottomSheetDialog sheetDialog;
    private View.OnClickListener cameraListener;
    private View.OnClickListener videoListener;
    private View.OnClickListener fourthListener;

    public ImageSelectPopup(Activity activity, Uri imageUri) {
        context = activity;
        galleryListener = GalleryActivityClickListener.create(this, activity);
        cameraListener = CameraActivityClickListener.create(this, imageUri, activity);
    }

    public ImageSelectPopup(Fragment fragment, Uri imageUri) {
        // The Fragment must be attached when this runs, because getContext returns null otherwise
        // and showPopup needs this context to build the sheet.
        context = fragment.getContext();
        galleryListener = GalleryFragmentClickListener.create(this, fragment);
        cameraListener = CameraFragmentClickListener.create(this, imageUri, fragment);
    }

    /**
     * With this constructor cameraListener stays null, so showPopup hides the camera row and only
     * the gallery row, labelled btnText, is offered.
     */
    public ImageSelectPopup(Context context, String btnText, View.OnClickListener listener) {
        this.context = context;
        this.galleryText = btnText;
        this.galleryListener = listener;
    }

    public void showPopup() {
        // Acts as a toggle: a second call while the sheet is visible dismisses it, and the next
        // call builds a fresh sheet.
        if (sheetDialog != null && sheetDialog.isShowing()) {
            sheetDialog.dismiss();
        } else {
            sheetDialog = new BottomSheetDialog(context);
            // A new view is inflated each time, so current texts and listeners are applied on
            // every opening.
            View contentView = LayoutInflater.from(context).inflate(R.layout.popup_image_select, null);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // cancel
            contentView.findViewById(R.id.popup_tv_cancel).setOnClickListener(PopupCancelClickListener.create(this));

            //first
            TextView firstItem = (TextView) contentView.findViewById(R.id.popup_tv_camera);
            // An empty or null text keeps the label defined in the layout.
            if(!TextUtils.isEmpty(cameraText)){
                firstItem.setText(cameraText);
            }
            // Without a camera action the row is hidden instead of showing an item that does
            // nothing.
            if(cameraListener == null){
                firstItem.setVisibility(View.GONE);
            }
            firstItem.setOnClickListener(cameraListener);

            // second
            TextView secondItem = (TextView) contentView.findViewById(R.id.popup_tv_gallery);
            if(!TextUtils.isEmpty(galleryText)){
                secondItem.setText(galleryText);
            }
            secondItem.setOnClickListener(galleryListener);

            //third
            if(videoListener != null){
                TextView videoView = (TextView) contentView.findViewById(R.id.popup_tv_video);
                if(!TextUtils.isEmpty(videoText)){
                    videoView.setText(videoText);
                }
                // The third row is shown only when a video listener is set; otherwise it keeps the
                // visibility the layout gives it.
                contentView.findViewById(R.id.popup_third_layout).setVisibility(View.VISIBLE);
                videoView.setOnClickListener(videoListener);
            }
            //fourth
            if(fourthListener != null){
                TextView fourthView = (TextView) contentView.findViewById(R.id.tv_fourth);
                if(!TextUtils.isEmpty(fourthText)){
                    fourthView.setText(fourthText);
                }
                // The fourth row follows the same rule as the third: it is made visible only when
                // fourthListener is set.
                contentView.findViewById(R.id.popup_fourth_layout).setVisibility(View.VISIBLE);
                fourthView.setOnClickListener(fourthListener);
            }

            sheetDialog.setContentView(contentView);
            sheetDialog.show();
        }
    }

    /**
     * Does nothing when no sheet was ever built or it is already closed, so the launcher listeners
     * can call it unconditionally after starting their screen.
     */
    public void dismissPopup() {
        if (sheetDialog != null && sheetDialog.isShowing()) {
            sheetDialog.dismiss();
        }
    }

}
