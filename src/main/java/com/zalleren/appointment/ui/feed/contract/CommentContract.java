/*
 * Pairs the comment screen's presenter with its view. The presenter, which is also Refreshable,
 * exposes comment paging, liking, red-packet payment, like-user loading, sending and deleting. The
 * view, a Callback of that presenter, takes results through setters for the moment, like and paid
 * users, comment lists, progress, empty and failure states. It also offers getInputText and
 * getComment for reading its current input and comment.
 */
package com.zalleren.appointment.ui.feed.contract;

import com.zalleren.appointment.model.entity.CommentInfo;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.base.Callback;
import com.zalleren.appointment.ui.base.Refreshable;

import java.util.List;

public interface CommentContract {

    interface CommentPresenter extends Refreshable {
        /**
         * loadComments, appendComments and showFailure all carry the same isRefresh flag, so a
         * refresh and a later page stay distinguishable end to end.
         */
        void loadComments(boolean isRefresh);

        void toggleLike(boolean liked);

        void payRedPacket();

        void loadLikeUsers();

        void loadLikeUsersPage();

        void sendComment(String type, String content, String id);

        void deleteComment(CommentInfo comment);
    }

    interface CommentView extends Callback<CommentPresenter> {

        void setMoment(MomentInfo moment);

        String getInputText();

        void showToast(String msg);

        void setLikeUsers(List<UserInfo> result);

        void updateLikeUsers(int action);

        void updateMoment(MomentInfo moment);

        void setInputEnabled(boolean enable);

        void clearInput();

        void setLoadMoreEnabled(boolean enabled);

        void setPayedUsers(List<UserInfo> result);

        void appendComments(boolean isRefresh, List<CommentInfo> result);

        void showProgress(boolean showLoading, String msg);

        void addComment(CommentInfo comment);

        void removeComment(CommentInfo comment);

        void showEmpty(boolean show);

        void showFailure(boolean isRefresh, String msg);

        CommentInfo getComment();
    }
}
