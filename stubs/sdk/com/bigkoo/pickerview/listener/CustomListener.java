// Stand-in for Android-PickerView's CustomListener (not the vendor's code): lets the app wire its own layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
