/*
 * Checks the invite screen's share url and the invited-users list it opens. An invite relation is
 * recorded straight into the backend. InviteActivity is then built as the inviter, the last to
 * sign in. Its toolbar more button starts MyInviteActivity, which must list the invited user's
 * nickname.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.api.NetworkManager;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.feed.views.FeedViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Invite: the share link carries the user's id, and the invited users are listed. */
@RunWith(RobolectricTestRunner.class)
public class MyInviteActivityTest {

    @Test
    public void inviteShowsShareLinkAndInvitedUsers() {
        UserInfo invited = AppTestSupport.signIn("13915000051", "被邀请的人");
        UserInfo inviter = AppTestSupport.signIn("13915000052", "邀请人");
        // The relation is stored directly, not through any screen.
        Backend.get().invite(inviter.user_id, invited.user_id);

        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The url is the API host, a fixed share page and the user id as a query parameter, so it
        // follows NetworkManager's host.
        assertEquals("http://" + NetworkManager.getHost() + "/static/share.html?userId=" + inviter.user_id, invite.shareUrl);
        invite.findViewById(R.id.toolbar_tv_more).performClick();
        Intent mine = shadowOf(invite).getNextStartedActivity();
        assertEquals(MyInviteActivity.class.getName(), mine.getComponent().getClassName());

        MyInviteActivity list = Robolectric.buildActivity(MyInviteActivity.class, mine).setup().get();
        // The list loads asynchronously, so the nickname is awaited.
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(list, "被邀请的人")));
    }
}
