/*
 * Opens a user's paper grid from the user_id extra, flagging it as the user's own when the id
 * equals the session user's id; an empty id closes the activity.
 */
package com.belnonor.ciyuanbi.ui;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

public class UserPapersActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_papers);
        ButterKnife.bind(this);
        String id = getIntent().getStringExtra("user_id");
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, UserPapersFragment.newInstance(id, id.equals(UserSession.getUser().user_id)))
                .commit();
    }
}
