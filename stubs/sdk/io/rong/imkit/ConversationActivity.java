// Stand-in for RongCloud IMKit: the plain conversation screen opened by startPrivateChat and startCustomerServiceChat; not the vendor's library.
package io.rong.imkit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

public class ConversationActivity extends AppCompatActivity {
    public static final String EXTRA_TYPE = "conversationType";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title == null ? targetId : title);
        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra(EXTRA_TYPE);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, ConversationFragment.newInstance(
                    type == null ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.valueOf(type), targetId)).commit();
        }
    }
}
