/*
 * Adds no behaviour to AppCompatTextView; it only passes the XML constructor through, so layouts
 * can declare it by this name.
 */
package com.zalleren.appointment.ui.widgets.text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A moment's text in feed rows and the detail header.
 */
public class ContentTextView extends AppCompatTextView {

    public ContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
