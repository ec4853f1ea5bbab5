/*
 * Shows the message tab, which holds either the Rong IM conversation list as a child fragment or
 * an empty panel with a login button for guests. The fragment registers on the app event bus in
 * onCreate and unregisters in onDestroy, so the login-status and kick-off handlers run only
 * between those calls. setupConversation runs once the view exists and again on login-status code
 * 10002, while showEmptyState hides the list on code 10000 or a kick-off. Page timing is reported
 * to EventLogger from both visibility changes and onPause.
 */
package com.zalleren.appointment.im.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.caishi.astraealib.common.EventBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.appointment.R;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.event.KickOffEvent;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.ui.base.ToolbarFragment;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class MessageFragment extends ToolbarFragment {

    private ConversationListFragment conversationFragment;
    @BindView(R.id.msg_empty)
    ViewGroup mFrameEmpty;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBackVisible(false);
        setMoreVisible(false);
        setTitle(getString(R.string.msg));
        setupConversation();
    }

    private void setupConversation() {
        conversationFragment = new ConversationListFragment();
        // Each query parameter is keyed by a conversation type's name; only GROUP is set to true,
        // and PRIVATE, DISCUSSION and SYSTEM are set to false.
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话 属性
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话 属性
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话 属性
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话 属性
                .build();
        conversationFragment.setUri(uri);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace swaps out any list fragment added by an earlier call, so a repeated setup after
        // login leaves a single list in the container.
        transaction.replace(R.id.msg_container, conversationFragment);
        // Guests still get the list added, but it is hidden behind the empty panel; signed-in
        // users get the panel removed from the layout.
        if (UserSession.isGuest()) {
            transaction.hide(conversationFragment);
            mFrameEmpty.setVisibility(View.VISIBLE);
        } else {
            mFrameEmpty.setVisibility(View.GONE);
        }
        // commitAllowingStateLoss lets the transaction go through even after the fragment state
        // was saved, as when an event arrives while paused; such a change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @OnClick(R.id.tv_login)
    public void login() {
        // Request code 106 tags the result returned from LoginActivity.
        startActivityForResult(new Intent(getContext(), LoginActivity.class), 106);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventLogger.onPageStart("消息");
        } else {
            EventLogger.onPageEnd("消息");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is sent only if this tab is the visible one, matching the start sent from
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            EventLogger.onPageEnd("消息");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onLogSuccess(LoginStatusEvent event) {
        // Code 10002 rebuilds the list with a fresh ConversationListFragment, code 10000 hides it,
        // and any other code is ignored.
        if (event.code == 10002) {
            setupConversation();
        } else if (event.code == 10000) {
            showEmptyState();
        }
    }

    private void showEmptyState() {
        // The null check covers a call made before setupConversation has created the list
        // fragment.
        if (conversationFragment != null)
            getChildFragmentManager().beginTransaction().hide(conversationFragment).commitAllowingStateLoss();
        mFrameEmpty.setVisibility(View.VISIBLE);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserKickOff(KickOffEvent kickOffEvent) {
        showEmptyState();
    }

}
