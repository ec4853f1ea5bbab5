/*
 * Runs private chats end to end through RongIMClient and the app's screens. meAndPeer signs in the
 * peer and then the user, gives the peer an avatar path in Backend, and waits for IM to connect as
 * the user. Tests then build ConversationActivity either from an intent captured on another screen
 * or from one carrying only the target id. The static helpers flatten a view tree and pick out
 * shown texts, the first view of a type, or a button by label; MessageProvidersTest and
 * CustomerServiceChatTest use them too. Results are checked both on screen and in Backend's stored
 * objects.
 */
package com.zalleren.appointment.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.SharedPrefs;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.entity.VideoBean;
import com.zalleren.appointment.ui.HomeActivity;
import com.zalleren.appointment.ui.homepage.UserFeedActivity;
import com.zalleren.appointment.ui.publish.view.VideoGalleryActivity;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Private chat through the IM stand-in: from a user's homepage, incoming messages, the video plugin. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClockScroller.class)
public class PrivateChatTest {

    /** Signs the peer and then the user in, and lets the app connect IM with the token from v1/im/user/token. */
    private static UserInfo[] meAndPeer(String myMobile, String peerMobile) {
        AppTestSupport.idleUntil(() -> SharedPrefs.getGuestUserId(RuntimeEnvironment.getApplication()) != null);
        UserInfo peer = AppTestSupport.signIn(peerMobile, "小红" + peerMobile.substring(7));
        // The avatar is set before the user signs in, so the portrait checked later must be
        // BASE_URL + img/<peer id>.jpg.
        Backend.get().user(peer.user_id).avatar = "img/" + peer.user_id + ".jpg";
        UserInfo me = AppTestSupport.signIn(myMobile, "我" + myMobile.substring(7));
        // Starts IM for the user signed in last, which is the user and not the peer.
        UserSession.completeLogin();
        assertTrue(AppTestSupport.idleUntil(() -> me.user_id.equals(RongIMClient.getInstance().getCurrentUserId())));
        return new UserInfo[]{me, peer};
    }

    private static Activity openChat(Intent intent) {
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    @Test
    public void userOpensChatFromHomepageAndSentTextShowsInChatAndMessageList() {
        UserInfo peer = meAndPeer("13916000001", "13916000002")[1];
        Intent homepage = new Intent(RuntimeEnvironment.getApplication(), UserFeedActivity.class)
                .putExtra("page_id", 80000004).putExtra("user_id", peer.user_id).putExtra("nickname", peer.nickname);
        UserFeedActivity feed = Robolectric.buildActivity(UserFeedActivity.class, homepage).setup().get();
        // The chat button records a start for ConversationActivity, and that intent is used to
        // open the chat.
        feed.findViewById(R.id.chat).performClick();
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());

        Activity chat = openChat(started);
        List<View> views = views(chat.getWindow().getDecorView());
        // The first EditText in tree order is taken as the message input.
        EditText input = first(views, EditText.class);
        input.setText("你好，在吗");
        button(views, "发送").performClick();
        assertTrue(AppTestSupport.idleUntil(() -> texts(chat).contains("你好，在吗")));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(5).performClick();
        // The list row must show both the peer's nickname and the last text sent.
        assertTrue(AppTestSupport.idleUntil(() -> texts(home).contains("你好，在吗") && texts(home).contains(peer.nickname)));
    }

    @Test
    public void incomingMessageShowsSenderNameAndAvatarFromTheAppsProvider() {
        UserInfo peer = meAndPeer("13916000003", "13916000004")[1];
        // Built with the peer's id and the PRIVATE type, and delivered as an incoming message.
        Message incoming = Message.obtain(peer.user_id, Conversation.ConversationType.PRIVATE, TextMessage.obtain("晚上有空吗"));
        assertTrue(RongIMClient.getInstance().deliverIncoming(incoming));

        Activity chat = openChat(new Intent().putExtra(ConversationActivity.EXTRA_TARGET_ID, peer.user_id));
        assertTrue(AppTestSupport.idleUntil(() -> texts(chat).contains("晚上有空吗") && texts(chat).contains(peer.nickname)));
        // The first AsyncImageView in the tree is the sender's portrait. Its URI must be BASE_URL
        // joined with the avatar path set in meAndPeer.
        AsyncImageView portrait = first(views(chat.getWindow().getDecorView()), AsyncImageView.class);
        assertEquals(Uri.parse(ImageLoader.BASE_URL + "img/" + peer.user_id + ".jpg"), portrait.getResource());
    }

    @Test
    public void videoPickedThroughThePluginIsUploadedSentAndRenderedByTheVideoProvider() throws Exception {
        UserInfo peer = meAndPeer("13916000005", "13916000006")[1];
        Activity chat = openChat(new Intent().putExtra(ConversationActivity.EXTRA_TARGET_ID, peer.user_id));
        // The button labelled 视频 starts VideoGalleryActivity, and the test returns a result to it.
        button(views(chat.getWindow().getDecorView()), "视频").performClick();
        Intent gallery = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoGalleryActivity.class.getName(), gallery.getComponent().getClassName());

        VideoBean video = new VideoBean(); // as the gallery hands it back: a file on the device and its frame
        // Writes an 8-byte video and a 4-byte cover, so the uploads can be checked by length.
        video.path = write(new File(chat.getCacheDir(), "clip.mp4"), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        video.cover = write(new File(chat.getCacheDir(), "clip_1.jpg"), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2});
        video.duration = 3000;
        // Hands the bean back as the gallery's OK result; the test then waits for the sent message
        // to be drawn.
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("video", video));
        // The wait ends once an rc_img view has a resource set, which means the video message row
        // has been drawn.
        assertTrue(AppTestSupport.idleUntil(() -> views(chat.getWindow().getDecorView()).stream().anyMatch(v ->
                v.getId() == R.id.rc_img && ((AsyncImageView) v).getResource() != null)));

        List<Message> sent = new ArrayList<>();
        // Asks for a single history message, starting from id -1. The callback fills the list that
        // the test polls.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, peer.user_id, -1, 1,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override public void onSuccess(List<Message> messages) { sent.addAll(messages); }
                    @Override public void onError(RongIMClient.ErrorCode errorCode) {}
                });
        AppTestSupport.idleUntil(() -> !sent.isEmpty());
        VideoMessage message = (VideoMessage) sent.get(0).getContent();
        // Removing BASE_URL from the URL gives the object path, which Backend stores under media/.
        // BASE_URL + "a.mp4", for example, is looked up as media/a.mp4 and must hold the 8 bytes
        // written.
        assertEquals(8, Backend.get().object("media/" + message.video_url.substring(ImageLoader.BASE_URL.length())).length);
        assertEquals(4, Backend.get().object("media/" + message.cover.substring(ImageLoader.BASE_URL.length())).length);
    }

    /**
     * Writes the bytes, closes the stream through try-with-resources, and returns the path that
     * the VideoBean takes.
     */
    private static String write(File file, byte[] bytes) throws Exception {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getPath();
    }

    /**
     * Depth-first, parent before children, and hidden views are included; callers filter on
     * isShown.
     */
    static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /**
     * Only shown TextViews count. Buttons and EditTexts are TextViews too, so labels and typed
     * text appear in the list.
     */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (View v : views(activity.getWindow().getDecorView())) {
            if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /**
     * Throws AssertionError instead of returning null, so a missing view fails with its type name.
     */
    static <T> T first(List<View> views, Class<T> type) {
        for (View v : views) if (type.isInstance(v)) return type.cast(v);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Button button(List<View> views, String text) {
        // The first Button in tree order whose label equals the text wins; contentEquals compares
        // it with any CharSequence.
        for (View v : views) if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        throw new AssertionError("no button " + text);
    }
}
