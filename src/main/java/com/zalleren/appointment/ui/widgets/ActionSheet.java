/*
 * Builds one row per share target, each wired to pass its target value to the listener, plus a
 * cancel row that dismisses, all in a BottomSheetDialog. The rows come from ActionMenu.addRow.
 */
package com.zalleren.appointment.ui.widgets;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.widget.LinearLayout;

import com.zalleren.appointment.social.auth.ShareHelper;

/**
 * Bottom sheet of share targets. A tap hands the target to the listener (the ShareHelper share
 * types, or 10 for "copy link") and leaves the sheet open; the caller closes it.
 */
public class ActionSheet {

    public interface OnSheetSelectListener {
        /**
         * Receives the share target value, not the row index.
         */
        void onTabChanged(int position);
    }

    private final BottomSheetDialog dialog;

    public ActionSheet(Context context, OnSheetSelectListener listener) {
        dialog = new BottomSheetDialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        String[] names = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "微博", "复制链接"};
        // Parallel to names: the row at index i sends targets[i], so the last row sends 10.
        int[] targets = {ShareHelper.SHARE_TYPE_WEB_WECHAT, ShareHelper.SHARE_TYPE_WEB_MOMENT, ShareHelper.SHARE_TYPE_QQ_FRIENDS,
                ShareHelper.SHARE_TYPE_QQ_ZONE, ShareHelper.SHARE_TYPE_WEIBO, 10};
        for (int i = 0; i < names.length; i++) {
            // Copied on each pass so that each row's lambda keeps its own target.
            final int target = targets[i];
            ActionMenu.addRow(list, names[i], v -> listener.onTabChanged(target));
        }
        ActionMenu.addRow(list, "取消", v -> dialog.dismiss());
        dialog.setContentView(list);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
