/*
 * Connects ConnectionChecker to one SessionState: on a network change of type 100 or 101 it starts
 * a login with no callback, but only while that session's loginState is 0. Instances are made only
 * through of.
 */
package com.zalleren.appointment.bootstrap;

import com.caishi.astraealib.common.ConnectionChecker;

final class SessionStateListener implements ConnectionChecker.Listener {


    private final UserSession.SessionState state;

    private SessionStateListener(UserSession.SessionState state) {
        this.state = state;
    }

    public static ConnectionChecker.Listener of(UserSession.SessionState state) {
        return new SessionStateListener(state);
    }

    @Override
    public void onNetworkChanged(int type) {
        // retry login on these connection states while not logged in
        if (type == 100 || type == 101) {
            if (state.loginState == 0) state.loginWithCallback(null);
        }
    }
}
