/*
 * Reads the page id and user id from the intent, falling back to page 80000006 and to the session
 * user. It sets the toolbar title from the page id and, on first creation only, adds a
 * UserShowcaseFragment built from those three values into the container.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.feed.views.UserShowcaseFragment;

/**
 * Follows list: page 80000006 lists the session user's follows, 80000010 those of the "user_id"
 * extra, in a {@link UserShowcaseFragment}.
 */
public class MineInfoActivity2 extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        ButterKnife.bind(this);
        applyToolbarBackground();
        int pageId = getIntent().getIntExtra("page_id", 80000006);
        String userId = getIntent().getStringExtra("user_id");
        // Without a "user_id" extra the list is of the logged-in user, whatever the page id.
        if (userId == null) {
            userId = UserSession.getUser().user_id;
        }
        // Only 80000006 gets the own-follows title; any other page id, such as 80000010, gets the
        // other-user title.
        String title = pageId == 80000006 ? "我的关注" : "TA的关注";
        setToolbarTitle(title);
        setToolbarMoreVisible(false);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, UserShowcaseFragment.newInstance(pageId, title, userId))
                    .commit();
        }
    }
}
