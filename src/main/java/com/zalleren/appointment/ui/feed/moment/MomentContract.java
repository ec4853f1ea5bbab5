/*
 * Pairs the moment feed presenter with its view. The presenter loads moments and hot users, likes,
 * pays for and deletes moments, and reacts to activity results. The view gets the presenter
 * through Callback and receives pages, loading and load-more state, errors, the pay dialog and
 * progress. It also supplies getCurrentMoment so paging can continue from its current moment.
 */
package com.zalleren.appointment.ui.feed.moment;

import android.content.Intent;

import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.base.Callback;
import com.zalleren.appointment.ui.base.Refreshable;

import java.util.List;

public interface MomentContract {

    interface MomentPresenter extends Refreshable {
        void handleActivityResult(int requestCode, int resultCode, Intent data);

        void loadMoments(boolean isRefresh, int feedType, String distance);

        void loadHotUsers(int feedType, boolean isRefresh, int page, long target);

        void payRedPacket(MomentInfo moment);

        void likeMoment(MomentInfo moment, boolean isLike);

        void attachView(MomentContract.MomentView view);

        /**
         * The two user ids are sent as ope_user_id and des_user_id in that order, and position
         * comes back through showCount after a successful delete.
         */
        void deleteMoment(String userId, String userId1, String momentId, int status, int position);

    }

    interface MomentView extends Callback<MomentPresenter> {
        void showToastWithDuration(String content, int duration);

        void appendMoments(boolean isRefresh, List<MomentInfo> result);

        void setLoading(boolean loading);

        void setLoadMoreEnabled(boolean enable);

        void onRefresh();

        void showError(boolean isRefresh, String err);

        void gotoLogin();

        void showPayDialog(boolean isRefresh,MomentInfo moment);

        MomentInfo getCurrentMoment();

        void showProgress(boolean showLoading, String msg);

        void addMoment(MomentInfo moment);

        void removeMoment(MomentInfo moment);

        void showUsers(boolean isRefresh,List<UserInfo> userInfoList);

        void showCount(int position);
    }
}
