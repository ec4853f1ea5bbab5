/*
 * Click listener holding one VersionActivity and the VersionInfo captured at creation. A click
 * finishes the activity only when that version is marked force, and does nothing otherwise.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.view.View;

import com.belnonor.ciyuanbi.model.bean.VersionInfo;

final class VersionInfoClickListener implements View.OnClickListener {
    private final VersionActivity activity;
    private final VersionInfo versionInfo;

    private VersionInfoClickListener(VersionActivity versionActivity, VersionInfo versionInfo) {
        this.activity = versionActivity;
        this.versionInfo = versionInfo;
    }

    public static View.OnClickListener create(VersionActivity versionActivity, VersionInfo versionInfo) {
        return new VersionInfoClickListener(versionActivity, versionInfo);
    }

    @Override
    public void onClick(View view) {
        // A non-forced version leaves the activity open; the clicked view is not used.
        if (versionInfo.force) {
            activity.finish();
        }
    }
}
