// Stand-in for RongCloud IMKit: the list of the logged-in user's stored conversations; a row opens the conversation screen; not the vendor's library.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements Runnable {
    private final List<Conversation.ConversationType> types = new ArrayList<>();
    private final List<Conversation> conversations = new ArrayList<>();
    private BaseAdapter adapter;

    /** Shows the conversation types named as query parameters (rong://pkg/conversationlist?private=false&group=true); all types when none is named. */
    public void setUri(Uri uri) {
        types.clear();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            // Only whether each parameter is present counts here, unlike IMKit, which also reads
            // its true or false value to choose whether that type's conversations are merged into
            // one row.
            if (uri != null && uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ListView listView = new ListView(context);
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(empty);
        listView.setEmptyView(empty);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Conversation conversation = conversations.get(position);
            RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(), conversation.getTargetId(), titleOf(conversation));
        });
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

    /** Reloads the list from the local store (empty while not connected). */
    @Override
    public void run() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                conversations.clear();
                conversations.addAll(list);
                if (adapter != null) adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) { onSuccess(new ArrayList<Conversation>()); }
        }, types.toArray(new Conversation.ConversationType[0]));
    }

    private static String titleOf(Conversation conversation) {
        UserInfo user = conversation.getConversationType() == Conversation.ConversationType.PRIVATE
                ? RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId()) : null;
        return user == null || user.getName() == null ? conversation.getTargetId() : user.getName();
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() { return conversations.size(); }

        @Override
        public Object getItem(int position) { return conversations.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            if (row == null) {
                Context context = parent.getContext();
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(padding, padding, padding, padding);
                TextView title = new TextView(context);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                TextView summary = new TextView(context);
                summary.setSingleLine(true);
                layout.addView(title);
                layout.addView(summary);
                row = layout;
            }
            Conversation conversation = conversations.get(position);
            int unread = conversation.getUnreadMessageCount();
            ((TextView) ((ViewGroup) row).getChildAt(0)).setText(titleOf(conversation)
                    + (unread > 0 && RongIM.getInstance().isUnreadMessageIconEnabled() ? " (" + unread + ")" : ""));
            IContainerItemProvider.MessageProvider provider = conversation.getLatestMessage() == null ? null
                    : RongIM.getMessageProvider(conversation.getLatestMessage().getClass());
            ((TextView) ((ViewGroup) row).getChildAt(1)).setText(provider == null ? "[" + conversation.getObjectName() + "]"
                    : provider.getContentSummary(conversation.getLatestMessage()));
            return row;
        }
    }
}
