/*
 * Lists stored notices for the signed-in user and lets the user open a moment or a sender's feed.
 * The page_id extra chooses the mode: 1 shows every notice, any other value shows only unread
 * ones, and only 2 marks the shown notices read when the screen is destroyed. Tapping a row opens
 * MomentDetailActivity with the notice's moment id; tapping the avatar opens UserFeedActivity for
 * the sender.
 */
package com.zalleren.appointment.ui.feed.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.NoticeInfo;
import com.zalleren.appointment.model.repository.NoticeStore;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.feed.adapter.NoticeAdapter;
import com.zalleren.appointment.ui.homepage.UserFeedActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Notice list for moments
 */
public class NoticeActivity extends BaseTitleActivity {

    /**
     * Defaults to 1, showing all notices, when the extra is absent.
     */
    private int pageId;
    @BindView(R.id.rv) RecyclerView mRv;
    private NoticeAdapter adapter;
    /**
     * Kept so onDestroy marks exactly the notices that were shown.
     */
    private List<NoticeInfo> notices;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ButterKnife.bind(this);
        setToolbarMoreVisible(false);
        setToolbarTitle("动态消息");
        applyToolbarBackground();

        pageId = getIntent().getIntExtra("page_id", 1);
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts with no data; loadNotices supplies the list.
        adapter = new NoticeAdapter(null);
        mRv.setAdapter(adapter);
        mRv.setHasFixedSize(true);
        mRv.addOnItemTouchListener(new OnItemClickListener() {
            @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                NoticeInfo notice = NoticeActivity.this.adapter.getData().get(position);
                Intent intent = new Intent(NoticeActivity.this, MomentDetailActivity.class);
                intent.putExtra("moment_id", notice.momentId);
                startActivity(intent);
            }

            @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NoticeInfo notice = (NoticeInfo) NoticeActivity.this.adapter.getItem(position);
                switch (view.getId()) {
                    // Only the avatar child is handled; other child clicks do nothing.
                    case R.id.avatar: {
                        Intent intent = new Intent(NoticeActivity.this, UserFeedActivity.class);
                        intent.putExtra("nickname", notice.senderNickName);
                        intent.putExtra("avatar", notice.senderAvatar);
                        intent.putExtra("user_id", notice.senderUserId);
                        intent.putExtra("page_id",
                            TextUtils.equals(notice.senderUserId, UserSession.getUser().user_id) ? 80000005 : 80000004);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.empty_view, mRv, false);
        // -1 is MATCH_PARENT, so the empty message fills the list area.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        ((TextView) view.findViewById(R.id.empty_tv)).setText("暂无动态消息");
        adapter.setEmptyView(view);
        loadNotices();
    }

    private void loadNotices() {
        notices = NoticeStore.getInstance(this).getNotices(UserSession.getUser().user_id);
        if (pageId == 1) {
            adapter.setNewData(notices);
        } else {
            // Removes read notices in place through the iterator, which avoids a
            // concurrent-modification failure from removing while looping.
            Iterator<NoticeInfo> iterator = notices.iterator();
            while (iterator.hasNext()) {
                NoticeInfo next = iterator.next();
                if (next.isRead) {
                    iterator.remove();
                }
            }
            adapter.setNewData(notices);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Page 1 never marks anything read, so opening the full list leaves unread counts
        // unchanged.
        if (pageId == 2) {
            NoticeStore.getInstance(this).markAsRead(notices, true);
        }
    }
}
