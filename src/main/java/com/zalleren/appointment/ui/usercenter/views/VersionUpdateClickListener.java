package com.zalleren.appointment.ui.usercenter.views;

import android.view.View;

import com.belnonor.ciyuanbi.model.bean.VersionInfo;

/**
 * Captures the VersionInfo at creation; every click hands that same object and the view to
 * VersionActivity.onVersionUpdateClick.
 */
final class VersionUpdateClickListener implements View.OnClickListener {
    private final VersionActivity activity;
    private final VersionInfo versionInfo;

    private VersionUpdateClickListener(VersionActivity versionActivity, VersionInfo versionInfo) {
        this.activity = versionActivity;
        this.versionInfo = versionInfo;
    }

    public static View.OnClickListener create(VersionActivity versionActivity, VersionInfo versionInfo) {
        return new VersionUpdateClickListener(versionActivity, versionInfo);
    }

    @Override
    public void onClick(View view) {
        VersionActivity.onVersionUpdateClick(activity, versionInfo, view);
    }
}
