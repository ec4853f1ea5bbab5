/*
 * Adds the feed fragment only on a fresh start and otherwise reuses the one the fragment manager
 * restored. It then fetches the user named by the user_id extra and passes the profile to that
 * fragment. The page_id extra falls back to 80000004 when it is absent. request is cancelled in
 * onDestroy, so an answer that arrives late is dropped.
 */
package com.belnonor.ciyuanbi.ui.homepage;

import android.os.Bundle;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.ui.feed.views.MomentFeedsFragment;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.ui.base.BaseActivity;

import rx.Subscription;

/**
 * A user's page in the wallpaper flavour: hosts MomentFeedsFragment for the intent's page_id
 * (80000004 another user, built from the extras the opener passes; 80000005 oneself) and hands it
 * the user's full profile (skills, papers) once the server answers.
 */
public class UserFeedActivity extends BaseActivity {
    private Subscription request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        if (savedInstanceState == null) {
            // commitNow adds the fragment at once, so the lookup below also finds it on the first
            // start.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MomentFeedsFragment.newInstance(
                            getIntent().getIntExtra("page_id", 80000004), "主页", getIntent()))
                    .commitNow();
        }
        final MomentFeedsFragment page = (MomentFeedsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        request = ServiceLocator.getOtherService()
                .getUserInfoById(getIntent().getStringExtra("user_id"))
                .compose(RxUtils.schedulersForQuery())
                .subscribe(new HttpCallback<Messages.USER_OBJ>() {
                    @Override
                    public void onResult(Messages.USER_OBJ userObj, int errorCode) {
                        // Incomplete answers are ignored, which leaves the fragment with what it
                        // built from the intent.
                        if (userObj != null && userObj.data != null && userObj.data.result != null) {
                            page.updateUser(userObj.data.result);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribe(request);
    }
}
