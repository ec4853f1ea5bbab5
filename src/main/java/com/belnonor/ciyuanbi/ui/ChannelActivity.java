/*
 * Shows one channel's feed: the id extra selects the feed fragment placed in R.id.root, and the
 * name extra becomes the toolbar title. Without an id the activity closes before setting any title
 * or fragment.
 */
package com.belnonor.ciyuanbi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

public class ChannelActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String name = intent.getStringExtra("name");
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }
        setToolbarTitle(name);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, ChannelFeedFragment.newInstance(id)).commit();
    }
}
