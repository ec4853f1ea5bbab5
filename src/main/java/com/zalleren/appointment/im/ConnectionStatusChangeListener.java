/*
 * Reacts to connection-state changes reported by RongIMClient, and acts only when another client
 * has kicked this account offline; every other status falls through to the default branch and is
 * ignored. In that case it ends the local session first and then launches the kick-off alert
 * screen from the context captured at creation.
 */
package com.zalleren.appointment.im;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.ui.usercenter.views.KickOffAlertActivity;

import io.rong.imlib.RongIMClient;

final class ConnectionStatusChangeListener implements RongIMClient.ConnectionStatusListener{

    private final Context context;

    private ConnectionStatusChangeListener(Context context) {
        this.context = context;
    }

    /**
     * Factory that keeps the constructor private; the context given here is used later both to
     * build the alert intent and to send it.
     */
    public static RongIMClient.ConnectionStatusListener create(Context context){
        return new ConnectionStatusChangeListener(context);
    }

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                // A failed logout is only logged, so the kick-off alert is still shown.
                try {
                    UserSession.logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, KickOffAlertActivity.class);
                // NEW_TASK is set because the launch can come from a Context that is not an
                // Activity. REORDER_TO_FRONT brings an alert screen that is already open to the
                // front instead of stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The activity is launched by wrapping the intent in a one-shot PendingIntent and
                // sending it. If the send fails, the error is only printed, and the logout above
                // has already taken effect.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingIntent.send(context, 0, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
