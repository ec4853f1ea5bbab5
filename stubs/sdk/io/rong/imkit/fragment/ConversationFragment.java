// Stand-in for RongCloud IMKit: one conversation's stored messages, each drawn by the app's registered MessageProvider, above the input bar; not the vendor's library.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationFragment extends Fragment implements Runnable {
    private static final int PAGE = 500;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private List<IContainerItemProvider.MessageProvider> providers;
    private ListView listView;
    private TextView newComing;
    private RongExtension extension;
    private BaseAdapter adapter;

    public static ConversationFragment newInstance(Conversation.ConversationType type, String targetId) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putString("type", type.name());
        args.putString("targetId", targetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        conversationType = Conversation.ConversationType.valueOf(getArguments().getString("type"));
        targetId = getArguments().getString("targetId");
        providers = RongIM.getMessageProviders();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            IContainerItemProvider.MessageProvider provider = providerOf(messages.get(position));
            if (provider != null) {
                provider.onItemClick(((ViewGroup) view).getChildAt(1), position, messages.get(position).getContent(), new UIMessage(messages.get(position)));
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            IContainerItemProvider.MessageProvider provider = providerOf(messages.get(position));
            if (provider != null) {
                provider.onItemLongClick(((ViewGroup) view).getChildAt(1), position, messages.get(position).getContent(), new UIMessage(messages.get(position)));
            }
            return provider != null;
        });
        frame.addView(listView);
        newComing = new TextView(context);
        newComing.setText("新消息 ↓");
        newComing.setBackgroundColor(0xDD3F8CFF);
        newComing.setTextColor(0xFFFFFFFF);
        newComing.setPadding(dp(12), dp(6), dp(12), dp(6));
        newComing.setVisibility(View.GONE);
        newComing.setOnClickListener(v -> scrollToBottom());
        frame.addView(newComing, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(context);
        extension.setConversation(this, conversationType, targetId);
        root.addView(extension);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().registerStoreObserver(this);
        run();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.getInstance().unregisterStoreObserver(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    /** Reloads the conversation from the local store and marks it read. */
    @Override
    public void run() {
        // Fetches up to PAGE newest messages in one call and reloads the whole list on every store
        // change; IMKit's conversation screen instead loads history in smaller pages as the user
        // scrolls up, so older messages beyond PAGE never appear here.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                if (listView == null) {
                    return;
                }
                boolean atBottom = listView.getLastVisiblePosition() >= messages.size() - 1;
                int before = messages.size();
                messages.clear();
                messages.addAll(list);
                Collections.reverse(messages);
                adapter.notifyDataSetChanged();
                RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
                if (atBottom || before == 0) {
                    scrollToBottom();
                } else if (messages.size() > before && RongIM.getInstance().isNewComingMessageIconEnabled()) {
                    newComing.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                messages.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        });
    }

    private void scrollToBottom() {
        newComing.setVisibility(View.GONE);
        listView.setSelection(adapter.getCount() - 1);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static IContainerItemProvider.MessageProvider providerOf(Message message) {
        return message.getContent() == null ? null : RongIM.getMessageProvider(message.getContent().getClass());
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() { return messages.size(); }

        @Override
        public Object getItem(int position) { return messages.get(position); }

        @Override
        public long getItemId(int position) { return messages.get(position).getMessageId(); }

        @Override
        public int getViewTypeCount() { return providers.size() + 1; }

        /** 0: no provider known when the screen opened (shown as its object name). */
        @Override
        public int getItemViewType(int position) { return providers.indexOf(providerOf(messages.get(position))) + 1; }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            Message message = messages.get(position);
            int type = getItemViewType(position);
            IContainerItemProvider.MessageProvider provider = type == 0 ? null : providers.get(type - 1);
            Context context = parent.getContext();
            if (row == null) {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(dp(10), dp(6), dp(10), dp(6));
                LinearLayout header = new LinearLayout(context);
                header.setGravity(Gravity.CENTER_VERTICAL);
                header.addView(new AsyncImageView(context), new LinearLayout.LayoutParams(dp(24), dp(24)));
                TextView name = new TextView(context);
                name.setPadding(dp(4), 0, dp(4), 0);
                header.addView(name);
                layout.addView(header);
                layout.addView(provider == null ? new TextView(context) : provider.newView(context, layout),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row = layout;
            }
            LinearLayout layout = (LinearLayout) row;
            ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
            boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
            layout.setGravity(tag != null && tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);
            ViewGroup header = (ViewGroup) layout.getChildAt(0);
            header.setVisibility(tag == null || tag.showPortrait() ? View.VISIBLE : View.GONE);
            UserInfo user = sent && RongIM.getInstance().getCurrentUserInfo() != null ? RongIM.getInstance().getCurrentUserInfo()
                    : RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            Uri portrait = user == null ? null : user.getPortraitUri();
            AsyncImageView portraitView = (AsyncImageView) header.getChildAt(0);
            if (portrait == null || !portrait.equals(portraitView.getResource())) {
                portraitView.setImageDrawable(null);
                portraitView.setResource(portrait);
            }
            ((TextView) header.getChildAt(1)).setText(user == null || user.getName() == null ? message.getSenderUserId() : user.getName());
            View content = layout.getChildAt(1);
            if (provider == null) {
                ((TextView) content).setText("[" + message.getObjectName() + "]");
            } else {
                provider.bindView(content, position, message.getContent(), new UIMessage(message));
            }
            return row;
        }
    }
}
