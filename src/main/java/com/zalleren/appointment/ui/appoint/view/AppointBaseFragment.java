/*
 * Base for the appointment fragments: lets them send an Action with optional data up to their host
 * activity.
 */
package com.zalleren.appointment.ui.appoint.view;

import com.zalleren.appointment.ui.base.AppFragment;

public abstract class AppointBaseFragment extends AppFragment {
    public enum Action {
        TITLE, CANCEL_FINISH, START_CANCEL, REFRESH_TOOLBAR,
    }

    public interface Callback {
        void onEvent(Action action, Object data);
    }

    /**
     * Does nothing when the fragment is detached or when the host activity does not implement
     * Callback.
     */
    protected void notifyActivity(Action action, Object data) {
        if (getActivity() instanceof AppointBaseFragment.Callback) {
            ((AppointBaseFragment.Callback) getActivity()).onEvent(action, data);
        }
    }

}
