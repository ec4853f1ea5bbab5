/*
 * Reacts to RongIM connection status changes, handling only a kick-off caused by a login on
 * another device: it ends the local session and then opens AlertActivity from the stored context.
 * All other statuses are ignored.
 */
package com.belnonor.ciyuanbi.im;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belnonor.ciyuanbi.app.AppSession;
import com.belnonor.ciyuanbi.ui.usercenter.views.AlertActivity;

import io.rong.imlib.RongIMClient;

final class ConnectionStatusHandler implements RongIMClient.ConnectionStatusListener {
    private final Context appContext;

    private ConnectionStatusHandler(final Context context) {
        appContext = context;
    }

    /**
     * 网络连接状态变化时的监听器。
     */

    public static RongIMClient.ConnectionStatusListener create(Context context) {
        return new ConnectionStatusHandler(context);
    }

    /**
     * 网络连接状态变化时的回调
     */
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus) {

            case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线。
                //退出当前登录
                try {
                    // Logout failures are printed and swallowed so the alert screen is still
                    // shown.
                    AppSession.logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //跳到弹窗界面
                Intent intent = new Intent(appContext, AlertActivity.class);
                // The stored context may not be an activity, and starting an activity from such a
                // context needs NEW_TASK; REORDER_TO_FRONT brings an existing AlertActivity
                // forward instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The intent is wrapped in a one-shot PendingIntent with request code 0 and sent
                // at once; a send failure is printed and ignored.
                PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingIntent.send(appContext, 0, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }


    }

}
