/*
 * Pairs the hot-user list presenter, which loads pages by feed type and can be re-attached to a
 * view, with its view. The view reports loading and load-more state, shows users or errors per
 * refresh flag, shows toasts and exposes getUser.
 */
package com.zalleren.appointment.ui.feed.contract;

import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.base.Callback;
import com.zalleren.appointment.ui.base.Refreshable;

import java.util.List;

public interface HotUserContract {

    interface HotUserPresenter extends Refreshable {
        void loadHotUsers(boolean isRefresh, int feedType);

        void attachView(HotUserContract.HotUserView view);
    }

    interface HotUserView extends Callback<HotUserPresenter> {

        void setLoading(boolean loading);

        void setLoadMoreEnabled(boolean enable);

        UserInfo getUser();

        void showUsers(boolean isRefresh, List<UserInfo> userInfoList);

        void showError(boolean isRefresh, String err);

        void showToastWithDuration(String content, int duration);
    }
}
