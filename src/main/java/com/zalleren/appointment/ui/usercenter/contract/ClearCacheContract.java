/*
 * Pairs a presenter that measures and clears cache storage with a view that shows progress, toasts
 * and the cache size as already formatted text.
 */
package com.zalleren.appointment.ui.usercenter.contract;

import com.zalleren.appointment.ui.base.Callback;
import com.zalleren.appointment.ui.base.Refreshable;

public interface ClearCacheContract {
    interface Presenter extends Refreshable {
        void loadCacheSize();

        void clearCache();
    }

    interface View2 extends Callback<Presenter> {
        void showToastWithDuration(String message, int duration);

        void showProgress(boolean visible, String message);

        void showCacheSize(String format);
    }
}
