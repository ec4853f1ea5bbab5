/*
 * Image view that keeps a checked flag and shows a drawable for it, chosen by a type code that the
 * caller passes in. toggle flips the flag and setState applies the new value. The image is swapped
 * only when the flag actually changes, so repeated calls with the same state do nothing.
 */
package com.zalleren.appointment.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v7.widget.AppCompatImageView;

import com.zalleren.appointment.R;

public class ToggleImageView extends AppCompatImageView {

    private boolean checked;

    public void toggle(int type) {
        setState(!checked, type);
    }

    /**
     * The type is not stored, so each call must pass the type this view is used for; a different
     * type would draw another style's icon.
     */
    public void setState(boolean state, int type) {
        if (checked != state) {
            checked = state;

            // type 2: like icon, type 3: gift marker, otherwise gallery selection
            switch (type) {
                case 2:
                    setImageResource(checked ? R.drawable.liked : R.drawable.like);
                    break;
                case 3:
                    // For type 3 the unchecked state hides the view entirely, because GONE takes
                    // no layout space, rather than swapping the image.
                    if (checked) {
                        setVisibility(VISIBLE);
                        setImageResource(R.drawable.gift_choose);
                    } else {
                        setVisibility(GONE);
                    }
                    break;
                default:
                    setImageResource(checked ? R.drawable.gallery_photo_selected : R.drawable.gallery_photo_select);
                    break;
            }

            invalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public ToggleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected ToggleImageView() {
        super(null);
    }

}
