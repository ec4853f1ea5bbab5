/*
 * Update button handler that hands the captured version's url to whichever app handles a view
 * intent.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belnonor.ciyuanbi.model.bean.VersionInfo;

/**
 * Captures the VersionInfo at creation; every click opens that object's download URL from
 * the activity.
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
        Intent intent = new Intent();
        // The literal is the value of Intent.ACTION_VIEW; for an http url this normally opens a
        // browser.
        intent.setAction("android.intent.action.VIEW");
        // Uri.parse does not check the url. If no app can handle the resulting intent,
        // startActivity throws ActivityNotFoundException.
        intent.setData(Uri.parse(versionInfo.url));
        activity.startActivity(intent);
    }
}
